package com.zentetec.cloudaccounting.uts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the installed app store.
 */
public class MarketTools {
    private static final MarketTools tools = new MarketTools();

    private MarketTools() {
    }

    public static MarketTools getTools() {
        return tools;
    }

    /**
     * Shows market://details?id=packageName. The context may be the application context, so the
     * activity starts in a new task. With no store installed nothing happens.
     */
    public void startMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场
        }
    }
}
