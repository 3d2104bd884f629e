/*
 * Hosts a four-tab bottom bar that swaps fragments in the bd_content container, along with an add
 * button. initData fills icon, title and fragment lists in the same index order, wraps each index
 * in a CustomTabEntity and hands them to CommonTabLayout. If a token is stored, it then refreshes
 * the user info quietly. notification recolors the bar from stored skin values and runs again on
 * every tab switch. The add button opens a gift or bill editor depending on the last selected tab,
 * and the back key must be pressed twice within one second to leave.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.App
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.fra.HomeChartFragment
import com.zentetec.cloudaccounting.fra.HomeFragment
import com.zentetec.cloudaccounting.fra.HomeGiftFragment
import com.zentetec.cloudaccounting.fra.MyFragment
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpService
import com.zentetec.cloudaccounting.http.result.LoginData
import com.zentetec.cloudaccounting.uts.CycleCalculationUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.VersionUpdate
import com.zentetec.cloudaccounting.uts.VibratorUts
import com.umeng.commonsdk.UMConfigure

class MainActivity : BaseAct() {
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always shows it.
     */
    var firstTime: Long = 0
    override fun initData() {
        CycleCalculationUtils.checkCycleCalculation()
        hiddenTitleBar()
        // The UMeng SDK is set up only when App.isInit is true.
        if (App.isInit) {
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, "")
        }

        // The four lists are index-aligned with tabsFrags. Selected and unselected icons use the
        // same drawables, so the highlight comes only from the tinting in notification.
        selectedIconRes.add(R.mipmap.toolbar_0)
        selectedIconRes.add(R.mipmap.toolbar_1)
        selectedIconRes.add(R.mipmap.toolbar_3)
        selectedIconRes.add(R.mipmap.toolbar_2)

        unselectedIconRes.add(R.mipmap.toolbar_0)
        unselectedIconRes.add(R.mipmap.toolbar_1)
        unselectedIconRes.add(R.mipmap.toolbar_3)
        unselectedIconRes.add(R.mipmap.toolbar_2)

        titleRes.add(getString(R.string.string_home))
        titleRes.add(getString(R.string.string_home_chat))
        titleRes.add(getString(R.string.string_home_li))
        titleRes.add(getString(R.string.string_home_my))

        tabsFrags.add(HomeFragment())
        tabsFrags.add(HomeChartFragment())
        tabsFrags.add(HomeGiftFragment())
        tabsFrags.add(MyFragment())

        setOnclick(findViewById(R.id.bottom_enter))

        // Each entity keeps its own index and reads the lists when the layout asks, so the lists
        // must not be reordered afterwards.
        for (i in 0 until titleRes.size) {
            tabs.add(object : CustomTabEntity {
                override fun getTabTitle(): String {
                    return titleRes.get(i)
                }

                override fun getTabSelectedIcon(): Int {
                    return selectedIconRes.get(i)
                }

                override fun getTabUnselectedIcon(): Int {
                    return unselectedIconRes.get(i)
                }

            })
        }

        // The layout uses this activity and the bd_content container id to swap the fragments, in
        // the same order as tabs.
        findViewById<CommonTabLayout>(R.id.mTabLayout).setTabData(
            tabs,
            this,
            findViewById<FrameLayout>(R.id.bd_content).id,
            tabsFrags
        );
        findViewById<CommonTabLayout>(R.id.mTabLayout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                // notification runs again so the new tab's icon gets the selected tint. tabIndex
                // stores the position for onClick, and the add button is hidden only on the last
                // tab, position 3.
                override fun onTabSelect(position: Int) {
                    notification()
                    VibratorUts.shock()
                    tabIndex = position
                    if (position == 0) {
                        findViewById<View>(R.id.bottom_enter).visibility = View.VISIBLE
                    } else if (position == 1) {
                        findViewById<View>(R.id.bottom_enter).visibility = View.VISIBLE
                    } else if (position == 2) {
                        findViewById<View>(R.id.bottom_enter).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.bottom_enter).visibility = View.GONE
                    }
                }

                override fun onTabReselect(position: Int) {

                }

            })

        // Without a stored token the user-info refresh is skipped.
        if (Tool.isEmpty(SPUtils.getInstance().getString("user_token"))) {
            return
        }

        HttpService.queryUserInfo(TAG, object : HttpCall<Any>() {
            override fun success(code: String?, msg: String?, data: Any?) {
                super.success(code, msg, data)
                // The data arrives untyped, so it is turned back into JSON and parsed as LoginData
                // before saving.
                var userinfo =
                    GsonUtils.fromJson<LoginData>(GsonUtils.toJson(data), LoginData::class.java)
                Tool.saveUserInfo(userinfo)

            }

            // Returning false turns off HttpCall's toast option for this refresh.
            override fun showToast(): Boolean {
                return false
            }
        })

    }

    /**
     * Position of the last selected tab, 0 by default to match the first tab. onClick reads it.
     */
    var tabIndex = 0;
    override fun notification() {
        super.notification()
        // The icons are fetched at fixed indexes 0–3, matching the four tabs built in initData.
        val view1 = findViewById<CommonTabLayout>(R.id.mTabLayout).getIconView(0)
        val v2 = findViewById<CommonTabLayout>(R.id.mTabLayout).getIconView(1)
        val v3 = findViewById<CommonTabLayout>(R.id.mTabLayout).getIconView(2)
        val v4 = findViewById<CommonTabLayout>(R.id.mTabLayout).getIconView(3)
        val imageView = findViewById<CommonTabLayout>(R.id.mTabLayout)
            .getIconView(findViewById<CommonTabLayout>(R.id.mTabLayout).currentTab)

        // These defaults apply when no skin value has been stored.
        val skin_tab_bg_color =
            SPUtils.getInstance().getString("skin_tab_bg_color", "#ffffff")
        val skin_tab_bg_unselect_color =
            SPUtils.getInstance().getString("skin_tab_bg_unselect_color", "#4a4a4a")
        val skin_tab_bg_select_color =
            SPUtils.getInstance().getString("skin_tab_bg_select_color", "#3E8EF7")
        // A non-empty skin_bgColor from BaseAct is given the alpha prefix 55, so "#3E8EF7" becomes
        // "#553E8EF7". Color.parseColor only accepts the result when the stored value has six hex
        // digits.
        if (!TextUtils.isEmpty(skin_bgColor)) {
            findViewById<CommonTabLayout>(R.id.mTabLayout).setBackgroundColor(
                Color.parseColor(
                    "#55" + skin_bgColor.replace(
                        "#",
                        ""
                    )
                )
            )
        } else {
            findViewById<CommonTabLayout>(R.id.mTabLayout).setBackgroundColor(
                Color.parseColor(skin_tab_bg_color)
            )
        }


        findViewById<CommonTabLayout>(R.id.mTabLayout).setTextUnselectColor(Color.parseColor(skin_tab_bg_unselect_color))
        findViewById<CommonTabLayout>(R.id.mTabLayout).setTextSelectColor(Color.parseColor(skin_tab_bg_select_color))

        // All four icons get the unselected color first, then the current one is recolored as
        // selected. Reversing this order would leave no icon highlighted.
        SkinColorUtils.skinColor(
            skin_tab_bg_unselect_color, view1, v2,
            v3, v4
        )
        SkinColorUtils.skinColor(skin_tab_bg_select_color, imageView)
        FontUtil.replaceFont(findViewById(R.id.mTabLayout))
    }

    var tabs: ArrayList<CustomTabEntity> = ArrayList()
    var tabsFrags: ArrayList<Fragment> = ArrayList()

    private val selectedIconRes = ArrayList<Int>()
    private val unselectedIconRes = ArrayList<Int>()
    private val titleRes = ArrayList<String>()
    override fun onClick(v: View?) {
        super.onClick(v)
        // Taps that isFastClick reports as too quick are dropped after the base handling has run.
        if (ToolUtills.isFastClick()) {
            return
        }
        if (v?.id == R.id.bottom_enter) {
            VibratorUts.shock()
            // Tab 2 opens AddGiftActivity and any other tab opens AddBillActivity. The button is
            // hidden on tab 3, so in practice this means tabs 0 and 1.
            if (tabIndex == 2) {
                startActivity(Intent(activity, AddGiftActivity::class.java))
            } else {
                startActivity(Intent(activity, AddBillActivity::class.java))
            }
        }
    }


    /**
     * If presses at 5000 and 5800 ms are 800 ms apart, the activity exits. A press at 6200 ms
     * after the one at 5000 ms is 1200 ms later, so it only shows the toast again and resets
     * firstTime.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - firstTime > 1000) {
            ToastUtils.showShortToast(getString(R.string.string_kill))
            firstTime = currentTimeMillis
        } else {
            super.onBackPressed()
        }
    }

    override fun initView() {
        // Runs VersionUpdate.showVersion with this activity's tag and false as soon as the view is
        // set up.
        VersionUpdate.showVersion(TAG, this, false)
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_main
    }
}
