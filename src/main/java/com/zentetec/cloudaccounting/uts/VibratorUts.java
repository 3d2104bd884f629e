/*
 * Vibrates for 80 ms only when the "switch_open" preference is true, which defaults to false; any
 * exception, such as a missing vibrator service, is silently ignored.
 */
package com.zentetec.cloudaccounting.uts;

import android.app.Service;
import android.os.Vibrator;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

public class VibratorUts {

    public static void shock() {
        try {
            if(!SPUtils.getInstance().getBoolean("switch_open",false))return;
            Vibrator vibrator = (Vibrator) Utils.getApp().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(80);

        } catch (Exception e) {

        }
    }
}
