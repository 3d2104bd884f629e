package com.zentetec.cloudaccounting.act

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.ChooseBillBookDialogNotUpdate
import com.zentetec.cloudaccounting.fra.BillPayFragment
import com.zentetec.cloudaccounting.uts.HandlerContants
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import com.zentetec.cloudaccounting.uts.VibratorUts

import kotlinx.android.synthetic.main.activity_add_bill.*

import java.util.Calendar

class AddBillActivity : BaseAct(),
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Pixel height difference from the first nonzero reading in isKeyboardShown; onGlobalLayout
     * uses it to size the bottom margin.
     */
    var softHeight = 0
    /**
     * The order matches the tabs: index 0 is the pay-out fragment (type "1") and index 1 is the
     * pay-in fragment (type "2"). insertDB picks the fragment by currentTab.
     */
    var mFragments = ArrayList<Fragment>()
    /**
     * The bill being edited, or null for a new one. insertDB clears it after saving, so a
     * follow-up entry from zaiji is inserted as a new bill.
     */
    var mBillInfo: BillDetail? = null
    /**
     * The book new bills go to. It is replaced by the edited bill's book and by picks from the
     * book dialog, which arrive through message().
     */
    var checkBook = BillBookUtils.getSelectBook(true)

    //判定软键盘弹出的最小高度差(dp)
    val softKeyboardHeight = 50
    /**
     * Reused on each layout pass to receive the visible window frame.
     */
    val r = Rect()

    override fun contentLayoutId() = R.layout.activity_add_bill

    override fun initData() {
    }

    /**
     * Tabs are wired before the bill is loaded, so setting currentTab below can switch pages. A
     * "type" extra is applied after the edited bill's btype, so the extra wins.
     */
    override fun initView() {
        hiddenTitleBar()
        val mTitles = arrayOf(getString(R.string.text_pay_out), getString(R.string.text_pay_in))
        close.drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        mFragments.add(BillPayFragment.getFragment("1", intent!!.getStringExtra("id") ?: ""))
        mFragments.add(BillPayFragment.getFragment("2", intent!!.getStringExtra("id") ?: ""))
        SlidingTabLayout.setViewPager(viewpager, mTitles, this, mFragments)
        var id = intent.getStringExtra("id")
        var billId = intent.getStringExtra("billId")
        var type = intent.getStringExtra("type")
        if (!TextUtils.isEmpty(billId)) {
            mBillInfo = BillDetailUtils.getBillById(billId)
            checkBook = BillBookUtils.getBookById(mBillInfo?.bookId) ?: checkBook
        }

        if (!TextUtils.isEmpty(id)) {
            // btype "1" or "2" maps to tab 0 or 1. With no loaded bill, the default "1" selects
            // the pay-out tab.
            SlidingTabLayout.currentTab = (mBillInfo?.btype ?: "1").toInt() - 1
            pay_money.text = FormatUtil.formatMoney((mBillInfo?.amount ?: 0.0).toString())
            // Trims the formatted amount for display: "0.00" becomes "0", and "12.00" becomes
            // "12".
            if (pay_money.text.toString() == "0.00") {
                pay_money.text = "0"
            }
            if (pay_money.text.toString().endsWith(".00")) {
                pay_money.text = pay_money.text.toString().replace(".00", "")
            }
            num_dete.text =
                FormatUtil.getYMDTime(mBillInfo?.billDate ?: System.currentTimeMillis())
            // The tag holds the date string that insertDB parses, so it must stay in sync with the
            // shown text.
            num_dete.tag = num_dete.text
            input_remark.setText(mBillInfo?.des ?: "")
        } else {
            num_dete.text = FormatUtil.getYMDTime(System.currentTimeMillis())
            num_dete.tag = num_dete.text
        }
        if (!TextUtils.isEmpty(type)) {
            if (type == "2") {
                SlidingTabLayout.currentTab = 1
            } else if (type == "1") {
                SlidingTabLayout.currentTab = 0
            }
        }
        zaiji.setOnClickListener {
            val str = pay_money.text
            if (str.contains("\ufe62") || str.contains("\ufe63")) {
                sub(str.toString(), true)
                add(str.toString(), true)
                num_save.text = resources.getString(R.string.string_save)
            }
            insertDB(false)
        }
        book.text = checkBook.name
        book.setOnClickListener {
            ChooseBillBookDialogNotUpdate.show(getActivity(), false, checkBook)
        }
        bill_root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun message(msg: Message?) {
        super.message(msg)
        // msg110 carries the BillBook the user picked in the book dialog.
        if (msg != null && msg.what == HandlerContants.msg110) {
            checkBook = msg.obj as BillBook
            book.text = checkBook.name
        }
    }

    override fun notification() {
        super.notification()
        FontUtil.replaceFont(money_input)
        FontUtil.replaceFont(SlidingTabLayout)
        var skinColor = SkinColorUtils.getSkinColor()
        val textC = SPUtils.getInstance().getString("skin_title_bar_content_color")
        // With no skin background saved, the title bar takes the skin colour. Otherwise it is made
        // transparent so the background shows through.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("skin_bgColor"))) {
            SkinColorUtils.skinColor(skinColor, title_bar2)
        } else {
            title_bar2.setBackgroundColor(Color.TRANSPARENT)
        }
        SkinColorUtils.skinColor(textC, close)
        // Tab colours are set only when a title-bar text colour is saved, because parseColor needs
        // a non-empty value.
        if (!TextUtils.isEmpty(textC)) {
            var color = Color.parseColor(textC)
            SlidingTabLayout.setIndicatorColor(color)
            SlidingTabLayout.setTextSelectColor(color)
            SlidingTabLayout.setTextUnselectColor(color)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        VibratorUts.shock()
        var money = pay_money.text.toString()
        if (v != null && (
                    v.id == R.id.num_9 || v.id == R.id.num_8 || v.id == R.id.num_7 || v.id == R.id.num_6 || v.id == R.id.num_5 ||
                            v.id == R.id.num_4 || v.id == R.id.num_3 || v.id == R.id.num_2 || v.id == R.id.num_1 || v.id == R.id.num_0
                    )
        ) {
            // The digit to append comes from the key's tag, not from its id.
            val curNum = v.tag as String
            // An amount of "0" is replaced by the pressed digit. "0.0" ignores a further zero but
            // accepts another digit, for example "0.0" then 5 gives "0.05".
            if (money == "0" || money == "0.0") {
                if ("0.0" == money && curNum == "0") {
                    return
                } else if ("0.0" == money && curNum != "0") {
                    pay_money.append(curNum)
                    return
                } else pay_money.text = curNum
            } else {
                if (money.contains("\ufe62") || money.contains("\ufe63")) {
                    var i = money.split("\ufe62")
                    if (i.size != 2) {
                        i = money.split("\ufe63")
                    }
                    if (i.size == 2) {
                        val str = i[1]
                        if (str.contains(".")) {
                            val s = str.split(".")
                            if (s.size == 2 && s[1].length == 2) {
                                return
                            }
                        } else {
                            if (str.startsWith("0") && curNum == "0") return
                        }
                    }
                } else {
                    // A plain number is limited to two decimal places, so "3.25" ignores further
                    // digits.
                    if (money.contains(".")) {
                        val moneys = money.split(".")
                        if (moneys.size == 2 && moneys[1].length == 2) {
                            return
                        }
                    }
                }
                pay_money.append(curNum)
                addEqual(pay_money.text.toString())
            }
        } else if (v != null && v.id == R.id.num_dot) {
            if (money.endsWith("\ufe63") || money.endsWith("\ufe62")) {
                pay_money.append("0.")
                addEqual(pay_money.text.toString())
                return
            }
            if (!money.contains(".")) {
                pay_money.append(v.tag as String)
            } else {
                // When the amount already has a dot, a dot is appended only if the right operand
                // has none. A trailing dot, or a dot already in that operand, leaves the text
                // unchanged.
                if (money.contains("\ufe62")) {
                    val moneys = money.split("\ufe62")
                    if (moneys.size == 2) {
                        val m = moneys[1]
                        if (m.endsWith(".")) {
                            return
                        }
                        if (!m.contains(".")) {
                            pay_money.append(".")
                            return
                        }
                    }

                } else if (money.contains("\ufe63")) {
                    val moneys = money.split("\ufe63")
                    if (moneys.size == 2) {
                        val m = moneys[1]
                        if (m.endsWith(".")) {
                            return
                        }
                        if (!m.contains(".")) {
                            pay_money.append(".")
                            return
                        }
                    }
                }
            }
            addEqual(pay_money.text.toString())
        } else if (v != null && v.id == R.id.del) {
            if ("0" == money) {
                return
            }
            // Deleting the last character of a one-character amount leaves "", which is shown as
            // "0".
            val replace = money.substring(0, money.length - 1)
            pay_money.text = if (replace == "") "0" else replace
            addEqual(pay_money.text.toString())
            // A negative result cut down to a lone "-" is reset to "0".
            if ("-" == pay_money.text.toString()) {
                pay_money.text = "0"
            }
        } else if (v != null && v.id == R.id.num_dete) {
            showDateDialog()
        } else if (v != null && v.id == R.id.num_save) {
            // With "=" showing, this press only evaluates. sub and add compute the same result
            // from the same string, and neither appends a marker.
            if (num_save.text.toString() == "=") {
                sub(money, true)
                add(money, true)
                num_save.text = resources.getString(R.string.string_save)
                return
            }
            var ms = pay_money.text.toString()
            if (ms.endsWith("\ufe63") || ms.endsWith("\ufe62")) {
                ms = ms.substring(0, ms.length - 1)
            }
            pay_money.text = ms
            insertDB(true)
        } else if (v != null && v.id == R.id.num_add) {
            if (money.endsWith(".") && !money.contains("\ufe63") && !money.contains("\ufe62")) {
                val substring = money.substring(0, money.length - 1)
                pay_money.text = substring
                pay_money.append("\ufe62")
                return
            }
            // Pressing add after subtract swaps the marker instead of adding a second one.
            if (money.endsWith("\ufe62")) {
                return
            } else if (money.endsWith("\ufe63")) {
                pay_money.text = money.replace("\ufe63", "\ufe62")
                return
            }
            pay_money.append("\ufe62")
            add(money, false)
            addEqual(pay_money.text.toString())
        } else if (v != null && v.id == R.id.num_sub) {
            if (money.endsWith(".") && !money.contains("\ufe63") && !money.contains("\ufe62")) {
                val substring = money.substring(0, money.length - 1)
                pay_money.text = substring
                pay_money.append("\ufe63")
                return
            }
            if (money.endsWith("\ufe63")) {
                return
            } else if (money.endsWith("\ufe62")) {
                pay_money.text = money.replace("\ufe62", "\ufe63")
                return
            }
            pay_money.append("\ufe63")
            sub(money, false)
            addEqual(pay_money.text.toString())
        } else if (v != null && v.id == R.id.close) {
            finish()
        }
    }

    /**
     * The picker's month is zero-based, hence the +1. The chosen date and today's date are both
     * written in the "year.month.day" form and compared through FormatUtil.getLongTime, so dates
     * after today are refused.
     */
    fun showDateDialog() {
        val dr = DialogComm(this, R.layout.dialog_date_choose)
        val ok = dr.dialog.findViewById<View>(R.id.ok)
        val dialog_root = dr.dialog.findViewById<View>(R.id.dialog_root)
        val mDatePicker = dr.dialog.findViewById<DatePicker>(R.id.mDatePicker)
        dr.dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            dr.dismissDialog()
        }
        FontUtil.replaceFont(dialog_root)
        ok.setOnClickListener {
            val year = mDatePicker.year
            val month = mDatePicker.month + 1
            val dayOfMonth = mDatePicker.dayOfMonth

            val mCalendar = Calendar.getInstance()
            val curdYear = mCalendar.get(Calendar.YEAR)
            val curdmonth = mCalendar.get(Calendar.MONTH) + 1
            val curdDay = mCalendar.get(Calendar.DAY_OF_MONTH)
            if (FormatUtil.getLongTime("${year}.${month}.${dayOfMonth}") > FormatUtil.getLongTime(
                    "${curdYear}.${curdmonth}.${curdDay}"
                )
            ) {
                ToastUtils.showShortToast(resources.getString(R.string.string_date_day_today))
                return@setOnClickListener
            }
            // Text and tag get the same unpadded string, for example "2.5" for the month and day,
            // and insertDB later splits it on ".".
            num_dete.text = "${year}.${month}.${dayOfMonth}"
            num_dete.tag = "${year}.${month}.${dayOfMonth}"
            dr.dismissDialog()
        }
    }

    /**
     * isFinish is true from the save key and false from zaiji. Each check that fails shows a toast
     * and returns before anything is written.
     */
    fun insertDB(isFinish: Boolean) {
        if (pay_money.text.toString().toDouble() <= 0) {
            ToastUtils.showLongToast(getString(R.string.string_dayu0))
            return
        }
        // The category comes from the fragment on the visible tab, so switching tabs changes which
        // cid is used.
        var fra = mFragments[SlidingTabLayout.currentTab] as BillPayFragment

        if (TextUtils.isEmpty(fra.cid)) {
            ToastUtils.showLongToast(getString(R.string.string_choose_type))
            return
        }
        val billCategory = IconUtils.getIconById(fra.cid)
        if (billCategory == null) {
            ToastUtils.showLongToast(getString(R.string.string_ca_not_ex))
            return
        }
        var date = (num_dete.tag ?: "").toString()
        if (TextUtils.isEmpty(date)) {
            date = FormatUtil.getYMDTime(System.currentTimeMillis())
        }
        val ds = date.split(".")
        var billDetail = BillDetail()
        // An edited bill keeps its id and record date. A new bill gets a fresh uid and creation
        // times.
        if (mBillInfo != null) {
            billDetail = mBillInfo!!
        } else {
            billDetail.bdId = UidUtils.getUid()
            billDetail.recordDate = System.currentTimeMillis().toString()
            billDetail.modifyDate = System.currentTimeMillis()
        }
        billDetail.year = ds[0].toInt()
        var mouth = ds[1]
        // Removes a leading zero. "05" becomes "5", while "10" is left alone because it does not
        // start with 0. The day is handled the same way.
        if (mouth.startsWith("0")) {
            mouth = mouth.replace("0", "")
        }
        billDetail.month = mouth.toInt()
        var day = ds[2]
        if (day.startsWith("0")) {
            day = day.replace("0", "")
        }
        billDetail.day = day.toInt()
        billDetail.btype = (SlidingTabLayout.currentTab + 1).toString()
        // The current time of day in milliseconds, added to the chosen date's value. For example,
        // 14:05:30 gives 50,400,000 + 300,000 + 30,000 = 50,730,000.
        val hm = FormatUtil.getHourTime(System.currentTimeMillis()).split(":")
        val longTime =
            hm[0].toInt() * 1000 * 60 * 60 + hm[1].toInt() * 1000 * 60 + hm[2].toInt() * 1000
        var s = FormatUtil.getLongTime(date)
        var v = s + longTime
        // billDate is replaced only when the calendar day changes, so editing a bill without
        // changing its date keeps its original time.
        if (FormatUtil.getYMDTime(billDetail.billDate) != FormatUtil.getYMDTime(v)) {
            billDetail.billDate = v
        }
        billDetail.bookId = checkBook.bookId
        // The category's usage count and modify time are saved before the bill itself.
        billCategory.useAccount++
        billCategory.modifyDate = System.currentTimeMillis().toString()
        IconUtils.updateIcon(billCategory, false)
        billDetail.cid = billCategory.cid
        billDetail.des = input_remark.text.toString()
        billDetail.amount = pay_money.text.toString().toDouble()

        billDetail.nameTemp = billCategory.title
        billDetail.modifyDate = System.currentTimeMillis()
        // A bill that already has a billid is updated after its isModifyDate is cleared. Otherwise
        // it is inserted.
        if (billDetail.billid != null) {
            billDetail.isModifyDate = ""
            BillDetailUtils.updateBillDetail(billDetail, true)
        } else {
            BillDetailUtils.insertBillDetail(billDetail, true)
        }
        ToastUtils.showLongToast(getString(R.string.string_bill_ok))
        // The form is reset so zaiji can start the next entry. fra.setId() is also called on the
        // current fragment.
        pay_money.text = "0"
        input_remark.setText("")
        mBillInfo = null
        fra.setId()
        if (isFinish) {
            finish()
        }
    }

    fun addEqual(text: String) {
        if (text.contains("\ufe62") || text.contains("\ufe63")) {
            var i = text.split("\ufe62")
            if (i.size != 2) {
                i = text.split("\ufe63")
            }
            if (i.size == 2 && !TextUtils.isEmpty(i[1])) {
                num_save.text = "="
                return
            }
            num_save.text = getString(R.string.string_save)
        } else {
            num_save.text = getString(R.string.string_save)
        }
    }

    /**
     * Splits on whichever marker is present and adds or subtracts the two sides.
     * Tool.numberDefaultValue is applied to each side before it is parsed. With onlyadd false, the
     * result is followed by a marker so the user can keep typing.
     */
    fun add(text: String, onlyadd: Boolean) {
        if (text.contains("\ufe62")) {
            val i = text.split("\ufe62")
            if (i.size == 2) {
                val s =
                    Tool.numberDefaultValue(i[0]).toDouble() + Tool.numberDefaultValue(i[1]).toDouble()
                pay_money.text = FormatUtil.formatMoney(s.toString())
                if (!onlyadd) {
                    pay_money.append("\ufe62")
                }
            }
        } else if (text.contains("\ufe63")) {
            val i = text.split("\ufe63")
            if (i.size == 2) {
                val s =
                    Tool.numberDefaultValue(i[0]).toDouble() - Tool.numberDefaultValue(i[1]).toDouble()
                pay_money.text = FormatUtil.formatMoney(s.toString())
                if (!onlyadd) {
                    pay_money.append("\ufe62")
                }
            }
        }
    }

    /**
     * Works out the result the same way as add, but follows it with the subtract marker when
     * onlyadd is false.
     */
    private fun sub(lastValue: String, onlyadd: Boolean) {
        if (lastValue.contains("\ufe62")) {
            val i = lastValue.split("\ufe62")
            if (i.size == 2) {
                val s =
                    Tool.numberDefaultValue(i[0]).toDouble() + Tool.numberDefaultValue(i[1]).toDouble()
                pay_money.text = FormatUtil.formatMoney(s.toString())
                if (!onlyadd) {
                    pay_money.append("\ufe63")
                }
            }
        } else if (lastValue.contains("\ufe63")) {
            val i = lastValue.split("\ufe63")
            if (i.size == 2) {
                val s =
                    Tool.numberDefaultValue(i[0]).toDouble() - Tool.numberDefaultValue(i[1]).toDouble()
                pay_money.text = FormatUtil.formatMoney(s.toString())
                if (!onlyadd) {
                    pay_money.append("\ufe63")
                }
            }
        }
    }

    /**
     * The listener is removed here so layout passes after closing do not touch the views.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_exit)
        bill_root.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * With the keyboard shown, the bottom margin becomes softHeight minus the keypad height plus
     * 20dp, which lifts the content above the keyboard. With the keyboard hidden, the margin is
     * zero.
     */
    override fun onGlobalLayout() {
        var isShow = isKeyboardShown(bill_root)
        val b = bill_root.layoutParams as FrameLayout.LayoutParams
        val margin = b.bottomMargin
        if (isShow) {
            val h = money_input.height
            b.bottomMargin = softHeight - h + SizeUtils.dp2px(20f)
        } else b.bottomMargin = SizeUtils.dp2px(0f)
        // Setting the params asks for another layout pass, which calls this again, so they are set
        // only when the margin changes.
        if (b.bottomMargin != margin) bill_root.layoutParams = b
    }

    /**
     * The keyboard counts as shown when the root's bottom is more than 50dp below the visible
     * frame's bottom. At density 3, that is more than 150px.
     */
    private fun isKeyboardShown(rootView: View): Boolean {
        rootView.getWindowVisibleDisplayFrame(r)
        val metrics = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        // softHeight keeps the first nonzero difference. Readings of 0 leave it unset, so a later
        // reading can set it.
        if (softHeight == 0) {
            softHeight = heightDiff
        }
        return heightDiff > softKeyboardHeight * metrics.density
    }
}
