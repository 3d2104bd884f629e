/*
 * Gives fragments the same base as the activity: onCreateView inflates contentLayoutId() without
 * attaching it, and onViewCreated registers the UIHandler callback and calls initView() then
 * initData(). It then registers an "android.notification" receiver on the host activity that
 * re-runs notification(). onDestroy cancels HTTP requests tagged with the class name, removes the
 * callback and unregisters that receiver. The loading dialog, click routing, drawable and
 * permission helpers follow the activity versions, and the permission calls need an attached
 * activity.
 */
package com.prisanor.base.fragtment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.prisanor.base.utils.DialogUtils
import com.prisanor.base.utils.IMessage
import com.prisanor.base.utils.UIHandler
import com.km.base.http.HttpUts
import com.tbruyelle.rxpermissions2.RxPermissions

abstract class BaseFragment : Fragment(),View.OnClickListener ,IMessage{
    protected var TAG = this.javaClass.simpleName
    var loadingDialog: Dialog? = null
    private var myBroadcastReceiver: BroadcastReceiver? = null

    protected abstract fun contentLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(contentLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册 UIHandler 消息回调
        UIHandler.getInstence().registerCallBack(this)
        initView()
        initData()

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.notification")
        // onViewCreated can run again when the view is recreated, so a receiver left from an
        // earlier run is unregistered before a new one replaces it.
        myBroadcastReceiver?.let { activity?.unregisterReceiver(it) }
        myBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // With no attached activity, the null-aware calls skip both the finishing check
                // and the UI-thread post, so notification() does not run.
                if (activity?.isFinishing == true) {
                    return
                }
                activity?.runOnUiThread {
                    try {
                        notification()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Run once directly so the view reflects current state before any broadcast arrives.
        notification()
        activity?.registerReceiver(myBroadcastReceiver, intentFilter)
    }

    /**
     * 收到通知广播时回调
     */
    open fun notification(){
    }

    /**
     * 如需隐藏标题栏
     */
    open fun hiddenTitlebar():Boolean {
        return false
    }

    /**
     * 展示弹框
     */
    fun showDialog() {
        // The first call only creates the dialog through DialogUtils; later calls show the cached
        // one, and after dismissDialog clears it the next call creates it again.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.showLoadingDialog(activity)
        } else if (loadingDialog != null) {
            loadingDialog!!.show()
        }
    }

    /**
     * 不展示弹框
     */
    fun dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = null
    }
    /**
     * 初始化view
     */
    protected abstract fun initView()

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * Null entries are skipped; every other view routes its clicks to this fragment's onClick.
     */
    fun setOnclick(vararg vs: View?) {
        if (vs.isNotEmpty()) {
            for (view in vs) {
                view?.setOnClickListener(this)
            }
        }
    }

    override fun onClick(v: View?) {
        
    }
    /**
     * Same corner layout as the activity version: each of the four corners uses radius for both
     * its x and y values.
     */
    fun getRoundRectDrawable(radius: Int, color: Int, innerColor: Int, strokeWidth: Int): GradientDrawable {
        val outerR = floatArrayOf(
            radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat()
        )
        val drawable = GradientDrawable()
        drawable.cornerRadii = outerR
        drawable.setColor(innerColor)
        drawable.setStroke(strokeWidth, color)
        return drawable
    }
    /**
     * 是否需要弹出录音权限
     */
    open fun permission():Boolean{
        return true
    }

    /**
     * 申请存储和相机权限
     */
    @SuppressLint("CheckResult")
    fun permissionDialog() {
        // Throws when the fragment is detached, because RxPermissions is built from the host
        // Activity.
        if (activity == null) {
            throw NullPointerException()
        }
        val rxPermissions = RxPermissions(activity as Activity)
        // The result is ignored: storage and camera are requested with no follow-up, whatever the
        // user answers.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
        ).subscribe {
        }
    }

    @SuppressLint("CheckResult")
    fun permissionDialog(lis:View.OnClickListener) {
        if (activity == null) {
            throw NullPointerException()
        }
        val rxPermissions = RxPermissions(activity as Activity)
        // lis is called with a null view only if all three permissions are granted; otherwise a
        // long toast asks the user to grant them.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
            .subscribe { t ->
                if (t){
                    lis?.onClick(null)
                }else{
                    Toast.makeText(activity,"请先设置必备权限,再使用",Toast.LENGTH_LONG).show()
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        HttpUts.getInstance().cancelTag(TAG)
        UIHandler.getInstence().removeCallBack(this)
        // The call goes to the host activity, so it happens only while the fragment is still
        // attached.
        activity?.unregisterReceiver(myBroadcastReceiver);
    }
    /**
     * UIHandler 消息回调
     */
    override fun message(msg: Message?){
        // A message whose what is 100 re-invokes onResume(); other values and a null message do
        // nothing.
        when (msg?.what) {
            100 -> onResume()
        }
    }
}
