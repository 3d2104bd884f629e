/*
 * Shows a message as a centered custom toast. Each call inflates toast_layout, puts the text in
 * toast_view with the FontUtil typeface, and shows a new Toast built on the application context. A
 * null message shows nothing, and any exception while building or showing the toast is caught and
 * dropped.
 */
package com.prisanor.base.utils

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.prisanor.base.R

/**
 *  描述：统一Toast
 */
object ToastUtils {

    /**
     * Holds only the most recently created toast; each show call replaces it without cancelling
     * the earlier one.
     */
    var mToast: Toast? = null
    var mHandler: Handler? = Handler(Looper.getMainLooper())

    fun showLongToast(msg: String?) {
        msg ?: return
        try {
            val layout = View.inflate(Utils.getApp(), R.layout.toast_layout, null)
            val content = layout.findViewById<TextView>(R.id.toast_view)
            content.text = msg
            content.typeface = FontUtil.getTypeface()
            mToast = Toast(Utils.getApp())
            mToast?.setGravity(Gravity.CENTER, 0, 0)
            mToast?.duration = Toast.LENGTH_LONG
            mToast?.view = layout
            mToast?.show()
        } catch (e: Exception) {
        }

    }

    /**
     * Same steps as showLongToast, differing only in Toast.LENGTH_SHORT.
     */
    fun showShortToast(msg: String?) {
        msg ?: return
        try {
            val layout = View.inflate(Utils.getApp(), R.layout.toast_layout, null)
            val content = layout.findViewById<TextView>(R.id.toast_view)
            content.text = msg
            content.typeface = FontUtil.getTypeface()
            mToast = Toast(Utils.getApp())
            mToast?.setGravity(Gravity.CENTER, 0, 0)
            mToast?.duration = Toast.LENGTH_SHORT
            mToast?.view = layout
            mToast?.show()
        } catch (e: Exception) {
        }
    }

}
