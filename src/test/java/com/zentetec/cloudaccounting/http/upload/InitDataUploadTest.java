/*
 * Tests sign-in and the chained data sync run by InitDataUpload.getInstance.dataSynchronizedMain,
 * mostly against the local sync server. Two cases instead point HttpConstants.baseIp at a small
 * in-process HttpServer that answers every path with a fixed JSON body. The tests see how a sync
 * ends through a UIHandler callback that counts msg100 messages as finished syncs and msg113
 * messages as failures.
 */
package com.zentetec.cloudaccounting.http.upload;

import com.blankj.utilcode.util.SPUtils;
import com.prisanor.base.utils.UIHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.fra.MeTab;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.result.LoginData;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.HandlerContants;
import com.zentetec.cloudaccounting.uts.Tool;
import com.zentetec.cloudaccounting.uts.UidUtils;
import com.zentetec.cloudaccounting.uts.VersionUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import syncserver.SyncServer;

/**
 * Sign-in and the sync chain against the sync server from stubs/.
 */
public class InitDataUploadTest extends AppTest {

    /**
     * Started before each test and stopped after it, even when a test also uses the in-process
     * server.
     */
    private SyncServer server;
    /**
     * The counters only grow within a test, so callers compare them with a snapshot taken before
     * the call.
     */
    private final AtomicInteger synced = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    /**
     * Created only by answer(); stop() closes it when it is set.
     */
    private HttpServer stand;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        // Registered anew for each test, so the counters belong to this test instance.
        UIHandler.getInstence().registerCallBack(m -> {
            if (m.what == HandlerContants.msg100) synced.incrementAndGet();
            if (m.what == HandlerContants.msg113) failed.incrementAndGet();
        });
    }

    @After
    public void stop() {
        server.stop();
        if (stand != null) stand.stop(0);
    }

    /**
     * Points the app at a stand-in that answers each path with state "0" and data, and the refused
     * path with state "1".
     */
    private void answer(String refused, String data) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when baseIp is set.
        stand = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stand.createContext("/", exchange -> {
            // The request body is read to its end before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            // refused is matched against the path with a leading slash added. For example, refused
            // "x" makes only "/x" answer state "1", while "" refuses only "/", so every named
            // endpoint gets state "0".
            String state = exchange.getRequestURI().getPath().equals("/" + refused) ? "1" : "0";
            // data is inserted as raw JSON, so "null" yields {"state":"0","data":null}.
            byte[] bytes = ("{\"state\":\"" + state + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        stand.start();
        // Every request built on HttpConstants.baseIp now reaches this server instead of the sync
        // server.
        HttpConstants.baseIp = "http://127.0.0.1:" + stand.getAddress().getPort() + "/";
    }

    private void sync() {
        // Taking the count before starting means a finish message from an earlier sync does not
        // satisfy the wait.
        int before = synced.get();
        InitDataUpload.getInstance.dataSynchronizedMain();
        assertTrue(Wait.until(() -> synced.get() > before));
    }

    @Test
    public void signInSyncUploadsTheLocalDataAndAFreshSignInBringsItBack() {
        assertNotNull(MeTab.login(false, "a@b.cn", "pw1"));
        // A wrong password yields null and leaves the app signed out.
        assertNull(MeTab.login(true, "a@b.cn", "wrong"));
        assertFalse(Tool.isLogin());
        LoginData data = MeTab.login(true, "a@b.cn", "pw1");
        Tool.saveUserInfo(data);
        // saveUserInfo keeps the login token in preferences under user_token.
        assertEquals(data.token, SPUtils.getInstance().getString(Constants.user_token));
        // the app learns from version.json that the server is up (vp "true")
        VersionUpdate.showVersion("t", null, false);
        // The sync is started only after the app reports the server as up, the state the
        // maintenance case in the Me tab tests refuses.
        assertTrue(Wait.until(Tool::isVp));

        // The bill points at this new book, so one sync has rows in two tables to send.
        BillBook book = new BillBook();
        book.bookId = UidUtils.getUid();
        book.name = "旅行";
        book.isSys = "0";
        book.modifyDate = String.valueOf(System.currentTimeMillis());
        BillBookUtils.insertBillBook(book, false);
        BillDetail bill = new BillDetail();
        bill.bdId = UidUtils.getUid();
        bill.btype = "1";
        bill.amount = 42;
        bill.year = 2024;
        bill.month = 3;
        bill.day = 5;
        bill.bookId = book.bookId;
        bill.cid = "c1";
        BillDetailUtils.insertBillDetail(bill, false);

        sync();
        // both went to the server and came back with its ids
        assertNotNull(BillBookUtils.uploadGetBookById(book.bookId).id);
        assertNotNull(BillDetailUtils.getBillById(bill.bdId).id);

        // as on another install: no local data, signed in afresh
        DeleteDBUtils.deleteAllTableData();
        // The local tables are emptied and the user signed out before signing in again; the null
        // check then proves that the bill found after the second sync came from the server.
        Tool.logout();
        assertNull(BillDetailUtils.getBillById(bill.bdId));
        Tool.saveUserInfo(MeTab.login(true, "a@b.cn", "pw1"));
        sync();
        BillDetail back = BillDetailUtils.getBillById(bill.bdId);
        assertNotNull(back);
        // The delta of 0 requires the amount to come back exactly as 42.
        assertEquals(42, back.amount, 0);
        assertEquals("旅行", BillBookUtils.uploadGetBookById(book.bookId).name);
    }

    @Test
    public void anOkAnswerWithNoResultEndsTheSyncWithAnError() throws Exception {
        // Token, user id and version_vp are written straight into preferences, so the sync runs as
        // signed in and with the server up, without a real login.
        SPUtils.getInstance().put(Constants.user_token, "t");
        SPUtils.getInstance().put(Constants.user_userid, "1");
        SPUtils.getInstance().put("version_vp", "true");
        // Every path answers state "0" with null data; the test expects such an answer to end the
        // sync with a failure message.
        answer("", "null");
        InitDataUpload.getInstance.dataSynchronizedMain();
        assertTrue(Wait.until(() -> failed.get() > 0));
    }

    @Test
    public void aRefusedFixedBillChangeStopsTheChainWithAnError() throws Exception {
        // Only the fixed-bill modify path is refused; the others answer with an empty
        // fixBillItemLists.
        answer(HttpConstants.fix_bill_modify, "{\"fixBillItemLists\":[]}");
        AtomicBoolean next = new AtomicBoolean();
        // A single FixBill with no fields set is enough to make the modify request.
        FixBillUpload.mFixBillUpload.fix_bill_modify(Collections.singletonList(new FixBill()), new UploadNext() {
            @Override
            public void next() {
                next.set(true);
            }
        });
        // The wait ends on whichever comes first; the refusal must report a failure and never call
        // next(), so the chain stops there.
        assertTrue(Wait.until(() -> failed.get() > 0 || next.get()));
        assertFalse(next.get());
    }
}
