package com.zentetec.cloudaccounting;

import com.zentetec.cloudaccounting.http.HttpConstants;

import java.io.File;
import java.io.IOException;

import syncserver.SyncServer;

/**
 * Starts the sync server from stubs/ on a free port of this machine and points the app's
 * HttpConstants at it; stop it after the test.
 */
public final class LocalServer {

    public static SyncServer start() throws IOException {
        SyncServer server = new SyncServer(null, new File("stubs/sync-server/version.json"));
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        HttpConstants.baseIp = base;
        HttpConstants.update = base + "version.json";
        HttpConstants.yszc = base + "yszc.html";
        HttpConstants.yhxy = base + "yhxy.html";
        return server;
    }
}
