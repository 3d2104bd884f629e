package com.zentetec.cloudaccounting

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.km.base.http.HttpUts
import com.zentetec.cloudaccounting.act.PwdActivity
import com.zentetec.cloudaccounting.act.StartActivity
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.DBManager
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.uts.Constants
import com.zentetec.cloudaccounting.uts.ImageIconUtils

/**
 * Sets up the libraries, the database and the http client before any screen runs, writes the
 * system books and default categories on the first launch, and asks for the lock code on launch.
 */
class App : Application() {

    companion object {
        var isInit = false
    }

    /**
     * Set on launch while a lock code is stored, cleared once the unlock screen is shown.
     */
    private var locked = false

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        DBManager.dbInit(this)
        HttpUts.getInstance().init(this, HttpConstants.baseIp)
        if (BillBookUtils.getAllBook().isEmpty()) {
            initBooks()
        }
        if (IconUtils.getInitData().isEmpty()) {
            initIcons("1", ImageIconUtils.getMap(), "km_rqing_songli")
            initIcons("2", ImageIconUtils.getInMap(), "km_sr_lijin")
        }
        locked = !TextUtils.isEmpty(SPUtils.getInstance().getString(Constants.pwd))
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                if (locked && activity !is PwdActivity && activity !is StartActivity) {
                    locked = false
                    activity.startActivity(Intent(activity, PwdActivity::class.java))
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        isInit = true
    }

    /**
     * The sum of all books (bookId ""), the gift book ("1") and the default book ("2").
     */
    private fun initBooks() {
        val names = arrayOf("总账本", "人情账本", "日常账本")
        val ids = arrayOf("", Constants.default_send, Constants.default_book)
        for (i in ids.indices) {
            val book = BillBook()
            book.bookId = ids[i]
            book.name = names[i]
            book.bookLogoImg = "book_" + (i + 1)
            book.isSys = "1"
            book.isShare = "0"
            book.isDefaultBook = if (ids[i] == Constants.default_book) "1" else "0"
            book.createDate = System.currentTimeMillis()
            book.modifyDate = System.currentTimeMillis().toString()
            BillBookUtils.insertBillBook(book, false)
        }
    }

    /**
     * Gift bills (AddGiftActivity) take the category "046" when given and "054" when received: the
     * gift category of each type keeps that id.
     */
    private fun initIcons(btype: String, map: Map<String, String>, giftImgName: String) {
        var order = 0
        for ((imgName, title) in map) {
            val icons = Icons()
            // the same cid on every install: a sync matches the default categories by cid
            icons.cid = if (imgName != giftImgName) btype + order else if (btype == "1") "046" else "054"
            icons.btype = btype
            icons.imgName = imgName
            icons.title = title
            icons.isSysDefault = "1"
            icons.isDelete = "0"
            icons.orderId = (order++).toString()
            icons.createDate = System.currentTimeMillis().toString()
            icons.modifyDate = System.currentTimeMillis().toString()
            IconUtils.insertIcon(icons, false)
        }
    }
}
