/*
 * Provides a shared base for screens: onCreate inflates the subclass layout from contentLayoutId()
 * into a common frame with a title bar and applies a transparent status bar. It then calls
 * initView() and initData() in that order, and may request permissions afterwards. A receiver for
 * the "android.notification" action and the UIHandler callback are both set up in onCreate and
 * torn down in onDestroy, which also cancels HTTP requests tagged with the class name. Title-bar
 * helpers look up views by id in the base layout, and one cached loading dialog is created lazily
 * by showDialog and released by dismissDialog.
 */
package com.prisanor.base.act

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.gyf.barlibrary.ImmersionBar
import com.prisanor.base.R
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.DialogUtils
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.IMessage
import com.prisanor.base.utils.UIHandler
import com.km.base.http.HttpUts
import com.tbruyelle.rxpermissions2.RxPermissions

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener, IMessage {
    /**
     * Cached loading dialog; null means none has been built since the last dismissDialog call.
     */
    var loadingDialog: Dialog? = null
    /**
     * Simple class name, used in onDestroy as the tag whose HttpUts requests are cancelled.
     */
    protected var TAG = this.javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册 UIHandler 消息回调
        UIHandler.getInstence().registerCallBack(this)
        // The base layout must provide base_content, title_bar, back_bt, center_title, right_imag,
        // tv_right and empty_view, since every helper here looks them up by id.
        setContentView(R.layout.activity_base)
        val content = findViewById<FrameLayout>(R.id.base_content)
        // The subclass layout is added under base_content, so it shares the screen with the base
        // title bar rather than replacing it.
        View.inflate(this,contentLayoutId(),content)
        setStatusBar()

        // hiddenTitlebar() is read only here; hiddenTitleBar(), spelled differently, hides the bar
        // later on demand.
        if (hiddenTitlebar()){
            val bar = findViewById<RelativeLayout>(R.id.title_bar)
            bar.visibility = View.GONE
        }
        initView()
        initData()
        // When permission() is true, a class whose localClassName contains StartActivity returns
        // here, before the receiver and back button below are set up, so that screen gets neither;
        // any other such class requests permissions and continues.
        if (permission()){
            if (localClassName.contains("StartActivity")){
                return
            }
            permissionDialog()
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.notification")
        // Any broadcast with this action re-runs notification() on the UI thread; an exception
        // there is only printed, not rethrown.
        myBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (activity.isFinishing) {
                    return
                }
                runOnUiThread {
                    try {
                        notification()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        findViewById<View>(R.id.back_bt).setOnClickListener { finish() }
        // Called once directly so the title bar font is applied before any broadcast arrives.
        notification()
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    /**
     * Default replaces the title bar font through FontUtil; an override that skips super loses
     * that step.
     */
    open fun notification() {
        FontUtil.replaceFont(findViewById(R.id.title_bar))
    }

    private var myBroadcastReceiver: BroadcastReceiver? = null

    override fun onResume() {
        super.onResume()
    }

    val activity: Activity
        @JvmName("activity") get() = this

    fun getActivity(): Activity = this

    /**
     * 如需隐藏标题栏
     */
    open fun hiddenTitleBar(){
        val bar = findViewById<RelativeLayout>(R.id.title_bar)
        bar.visibility = View.GONE
    }

    open fun hidBackView(){

        findViewById<ImageView>(R.id.back_bt).visibility = View.GONE
    }

    /**
     * 展示弹框
     */
    fun showDialog() {
        // Reusing the cached dialog means repeated calls show the same single dialog.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.showLoadingDialog(this,true)
        }
        loadingDialog?.show()
    }

    /**
     * 不展示弹框
     */
    fun dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        // Clearing the reference makes the next showDialog build a new dialog.
        loadingDialog = null
    }


    protected abstract fun contentLayoutId(): Int

    open fun hiddenTitlebar(): Boolean {
        return false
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
     * Null entries are skipped; every other view sends its clicks to this activity's onClick.
     */
    fun setOnclick(vararg vs: View?) {
        if (vs.isNotEmpty()) {
            for (view in vs) {
                view?.setOnClickListener(this)
            }
        }
    }

    /**
     * The eight values are x and y radii for each of the four corners, so radius 8 gives all
     * entries 8f: a uniformly rounded rectangle filled with innerColor and outlined strokeWidth
     * pixels wide in color.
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
        // Default false, so onCreate requests nothing unless a subclass overrides this.
        return false
    }


    @SuppressLint("CheckResult")
    fun permissionDialog() {
        val rxPermissions = RxPermissions(this)
        // Requests four permissions together; the emitted Boolean is true only if all of them are
        // granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
            .subscribe {
                if (!it){
                    // On refusal a DialogComm is given a title, a hint and an OK handler that
                    // dismisses it.
                    val dialog = DialogComm(this)
                    dialog.setTitle("提示")
                        .setHintInfo("请打开设备必备权限再使用")
                        .setOnOkClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                dialog.dismissDialog()
                            }

                        })
                }
            }
    }


    @SuppressLint("CheckResult")
    fun permissionDialog(lis:View.OnClickListener) {
        val rxPermissions = RxPermissions(this)
        // Unlike the overload above, location is not requested, and lis is called with a null view
        // only when all three are granted; otherwise a long toast is shown.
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

    /**
     * 设置中间标题
     */
    open fun setCenterTitle(t: String) {
        findViewById<TextView>(R.id.center_title).text = t
    }

    /**
     * 设置右侧图片
     */
    open fun setRightImg(img: Int) {
        findViewById<ImageView>(R.id.right_imag).setImageResource(img)
        findViewById<ImageView>(R.id.right_imag).setOnClickListener(this)
    }

    open fun setRightbitmap(img: Bitmap) {
        findViewById<ImageView>(R.id.right_imag).setImageBitmap(img)
        findViewById<ImageView>(R.id.right_imag).setOnClickListener(this)
    }
    open fun setRightText(text: String) {
        findViewById<TextView>(R.id.tv_right).text = text
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
    }
    fun getRightText(): String {
        return findViewById<TextView>(R.id.tv_right).text.toString()
    }

    /**
     * 设置后退按钮图片
     */
    open fun setBackImg(img: Int) {
        findViewById<ImageView>(R.id.back_bt).setImageResource(img)
    }

    protected fun showEmptyView() {
        findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {

    }

    /**
     * 改变状态栏颜色
     */
    protected fun setStatusBar() {
        // From Lollipop on, the layout extends under a transparent status bar, and ImmersionBar
        // switches the status bar icons to a dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        }
    }

    open fun back(v: View?) {
        this.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests still tagged with TAG are cancelled when the screen goes away.
        HttpUts.getInstance().cancelTag(TAG)
        UIHandler.getInstence().removeCallBack(this)
        // The receiver is null when onCreate returned early, and let then skips the unregister
        // call.
        myBroadcastReceiver?.let { unregisterReceiver(it) }
        ImmersionBar.with(this).destroy()
    }

    /**
     * UIHandler 消息回调
     */
    override fun message(msg: Message?) {
        // A message whose what is 100 calls onResume() directly; any other value, or a null
        // message, is ignored.
        when (msg?.what) {
            100 -> onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存界面状态
    }

}
