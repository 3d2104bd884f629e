/*
 * Records a gift-money entry that is shared across several friends, either given or received, and
 * edits an existing one when a bill id arrives in the intent. initView reads the intent and seeds
 * frendMap with the amounts already stored. onResume loads the friend list into a RecyclerView.
 * Tapping a row picks that friend, and the on-screen digit keypad then edits that friend's amount
 * string in frendMap. On save, the BillDetail and one ChildBill per friend are written, the bill
 * total is recomputed from its child bills, and each friend's given/received totals are rebuilt. A
 * data upload starts and the screen closes.
 */
package com.zentetec.cloudaccounting.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.SegmentTabLayout
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.bean.ChildBill
import com.zentetec.cloudaccounting.bean.Friends
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.ChildBillUtils
import com.zentetec.cloudaccounting.db.FriendsUtils
import com.zentetec.cloudaccounting.http.upload.InitDataUpload
import com.zentetec.cloudaccounting.uts.CenterLayoutManager
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import com.zentetec.cloudaccounting.uts.VibratorUts

import java.util.Calendar

import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * 添加人情账，也可修改已有的人情账
 */
class AddGiftActivity : BaseAct() {
    /**
     * Friend list shown in the RecyclerView, reloaded by every onResume; null until the first
     * resume, and while null the save button does nothing.
     */
    var all: List<Friends>? = null
    /**
     * Bill being edited; stays null for a new entry until save creates it, and is reloaded from
     * the database during save to sum its child bills.
     */
    var mBillDetail: BillDetail? = null
    /**
     * Child bills loaded for editing; save looks friends up here by fid so that existing rows are
     * updated instead of duplicated.
     */
    var childBills: ArrayList<ChildBill> = arrayListOf()
    /**
     * Index into all of the friend whose amount the keypad edits, or -1 when none is chosen; digit
     * presses are refused while it is -1.
     */
    var choosePosition: Int = -1
    /**
     * Created at field initialisation and reused by the adapter and by showInputKey's scrolling.
     */
    var LayoutManager: CenterLayoutManager =
        CenterLayoutManager(getActivity()) //居中显示的layoutmanager
    /**
     * Parent bill id from the intent; an empty value means a new entry.
     */
    var billId: String = ""
    var frendMap = HashMap<String, String>() //临时记录每个好友输入的金额
    override fun initView() {
        hiddenTitleBar()
        setOnclick(
            findViewById(R.id.close),
            findViewById(R.id.manager),
            findViewById(R.id.save),
            findViewById(R.id.date),
            findViewById(R.id.num0),
            findViewById(R.id.num1),
            findViewById(R.id.num2),
            findViewById(R.id.num3),
            findViewById(R.id.num4),
            findViewById(R.id.num5),
            findViewById(R.id.num6),
            findViewById(R.id.num7),
            findViewById(R.id.num8),
            findViewById(R.id.num9),
            findViewById(R.id.num_delete),
            findViewById(R.id.his)

        )
        // Two tab labels; tab 0 is the given side and tab 1 the received side, and save maps the
        // tab index to btype by adding 1.
        val arr = arrayOf(
            getString(R.string.string_songli),
            getString(R.string.string_sl)
        )
        findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTabData(arr)
        // Any type other than "1" or "2" leaves the tab control on its default tab.
        val type = intent.getStringExtra("type")
        if ("1" == type) {
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).currentTab = 0
            //送礼
        } else if ("2" == type) {
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).currentTab = 1
            //收礼
        }
        var id = intent.getStringExtra("id").orEmpty()//子bill id
        billId =
            intent.getStringExtra("billId").orEmpty()//bill id
        // New entry: the date label is prefilled with today as year.month.day without zero
        // padding; Calendar.MONTH is zero-based, so March (2) is shown as 3.
        if (TextUtils.isEmpty(billId)) { //新增
            val c = Calendar.getInstance()
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH] //获取当前月份的日期号码
            findViewById<TextView>(R.id.date).text =
                "" + year + "." + (month + 1) + "." + day
        } else { //修改
            // Edit mode: the parent bill supplies date and remark, and its child bills supply the
            // per-friend amounts.
            mBillDetail = BillDetailUtils.getBillById(billId)
            if (TextUtils.isEmpty(id)) { //点击大的bill进来的 则是针对这个bill下面所有的子bill做修改
                mBillDetail?.let { childBills.addAll(it.getChildListByBdid()) }
            } else {//点击某个子bill进来的 则修改单独的某个好友
                val childBillByChildId = ChildBillUtils.getChildBillByChildId(id)
                childBills.add(childBillByChildId)
            }
            // Seeds the keypad map with stored amounts, so the list shows them and saving without
            // changes writes them back unchanged.
            childBills.forEach { childBill ->
                frendMap[childBill.fid] = childBill.amount
            }
            findViewById<TextView>(R.id.date).text =
                "${mBillDetail?.year}." + "${mBillDetail?.month}." + "${mBillDetail?.day}"

            findViewById<EditText>(R.id.input_remark).setText(
                mBillDetail?.des ?: ""
            )
        }
        // Empty view shown when no friends exist; its button leads to ContactManagerActivity, and
        // onResume reloads the list on return.
        val view = View.inflate(this, R.layout.empty_view, null)
        var emtpy_view_skin_add_btn = view.findViewById<TextView>(R.id.jizhang)
        emtpy_view_skin_add_btn.text = getString(R.string.string_add_fr)
        // The empty view button takes the skin colour when no background colour is stored,
        // otherwise the title bar content colour.
        if (TextUtils.isEmpty(skin_bgColor)) {
            SkinColorUtils.skinTextViewColor(
                skin,
                view.findViewById(R.id.jizhang),
                view.findViewById(R.id.jiange)
            )
        } else {
            SkinColorUtils.skinTextViewColor(
                content_color,
                view.findViewById(R.id.jizhang),
                view.findViewById(R.id.jiange)
            )
        }
        FontUtil.replaceFont(view)
        findViewById<ByRecyclerView>(R.id.ByRecyclerView).setEmptyView(view)
        view.findViewById<TextView>(R.id.jizhang).setOnClickListener {
            startActivity(Intent(getActivity(), ContactManagerActivity::class.java))
        }

    }

    /**
     * Re-applies theme colours read from SPUtils; onResume and showInputKey both call this, so
     * colour changes made elsewhere show up when the screen resumes.
     */
    override fun notification() {
        super.notification()
        skin = SkinColorUtils.getSkinColor()
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        // Without a stored background colour the skin colour tints the title bar and inputs; with
        // one, the title bar turns transparent and the content colour is used throughout.
        if (TextUtils.isEmpty(skin_bgColor)) {
            SkinColorUtils.skinColor(
                skin,
                findViewById(R.id.title_bar2),
                findViewById(R.id.iv_calendar),
                findViewById(R.id.date_lay),
                findViewById(R.id.input_remark),
                findViewById(R.id.his)
            )


            SkinColorUtils.skinTextViewColor(
                skin_color_text_color,
                findViewById(R.id.date),
                findViewById(R.id.friends),
                findViewById(R.id.manager),
                findViewById(R.id.input_remark),
            )
        } else {
            SkinColorUtils.skinTextViewColor(
                content_color,
                findViewById(R.id.date),
                findViewById(R.id.friends),
                findViewById(R.id.manager),
                findViewById(R.id.input_remark),
            )
            findViewById<RelativeLayout>(R.id.title_bar2).setBackgroundColor(Color.TRANSPARENT)
            SkinColorUtils.skinColor(
                content_color,
                findViewById(R.id.iv_calendar),
                findViewById(R.id.date_lay),
                findViewById(R.id.input_remark),
                findViewById(R.id.his)
            )
        }

        SkinColorUtils.skinColor(content_color, findViewById(R.id.close), findViewById(R.id.save))


        // The indicator colour prefixes alpha 0x33 to the content colour: "#FF0000" becomes
        // "#33FF0000", which is red at 51 of 255 opacity.
        if (!TextUtils.isEmpty(content_color)) {
            val systemColor = Color.parseColor(content_color)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTextSelectColor(systemColor)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTextUnselectColor(systemColor)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setIndicatorColor(
                Color.parseColor(
                    "#33" + content_color.replace(
                        "#",
                        ""
                    )
                )
            )
        }
    }

    /**
     * 显示日期Dialog
     */
    fun showDateDialog() {
        // The date is written to the date label only when OK is pressed; cancel leaves the
        // previous date in place.
        val dialog = DialogComm(this, R.layout.dialog_date_choose)
        val ok = dialog.getDialog().findViewById<View>(R.id.ok)
        val dialog_root = dialog.getDialog().findViewById<View>(R.id.dialog_root)
        val mDatePicker = dialog.getDialog().findViewById<DatePicker>(R.id.mDatePicker)
        dialog.getDialog().findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismissDialog()
        }
        FontUtil.replaceFont(dialog_root)
        ok.setOnClickListener {
            val year = mDatePicker.year
            val month = mDatePicker.month
            val day = mDatePicker.dayOfMonth
            // Same unpadded year.month.day format as in initView, because save splits this text on
            // dots.
            findViewById<TextView>(R.id.date).text =
                "" + year + "." + (month + 1) + "." + day //根据用户选择的时间来显示
            dialog.dismissDialog()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.close) {
            finish()
        } else if (v?.id == R.id.his) {
            // Hides the system keyboard so the remark suggestion popup is not covered.
            KeyboardUtils.hideSoftInput(v!!)
            val view = View.inflate(this, R.layout.pop_his, null)
            val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WRAP_CONTENT, true)
            pop.isOutsideTouchable = true
            // Twelve preset remark texts; choosing one replaces the remark field's text and closes
            // the popup.
            var hisList = arrayListOf<String>()
            hisList.add(getString(R.string.string_sl_tag1))
            hisList.add(getString(R.string.string_sl_tag2))
            hisList.add(getString(R.string.string_sl_tag3))
            hisList.add(getString(R.string.string_sl_tag4))
            hisList.add(getString(R.string.string_sl_tag5))
            hisList.add(getString(R.string.string_sl_tag6))
            hisList.add(getString(R.string.string_sl_tag7))
            hisList.add(getString(R.string.string_sl_tag8))
            hisList.add(getString(R.string.string_sl_tag9))
            hisList.add(getString(R.string.string_sl_tag10))
            hisList.add(getString(R.string.string_sl_tag11))
            hisList.add(getString(R.string.string_sl_tag12))
            view.findViewById<RecyclerView>(R.id.hisRecyclerView).adapter =
                object : BaseRecyclerAdapter<String>(R.layout.item_his_layout, hisList) {
                    @SuppressLint("SetTextI18n")
                    override fun bindView(
                        holder: BaseByViewHolder<String>?,
                        bean: String?,
                        position: Int
                    ) {
                        holder?.setText(R.id.item_his, bean)
                        FontUtil.replaceFont(holder?.getView(R.id.item_his))
                        holder?.itemView?.setOnClickListener {
                            findViewById<EditText>(R.id.input_remark).setText(bean)
                            pop.dismiss()
                            // Restores full window opacity, undoing the dimming applied when the
                            // popup was shown.
                            val lp = window.attributes
                            lp.alpha = 1.0f
                            window.attributes = lp
                        }
                    }
                }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val loc = Rect()
                v.getGlobalVisibleRect(loc)
                //获取显示高度
                val displayHeight: Int = v.resources.displayMetrics.heightPixels
                val availableHeight: Int = displayHeight - loc.bottom
                //设置可用高度
                pop.height = availableHeight
            }

            //关闭时恢复窗口透明度
            pop.setOnDismissListener {
                val lp = window.attributes
                lp.alpha = 1.0f
                window.attributes = lp
            }
            pop.width = ViewGroup.LayoutParams.MATCH_PARENT
            pop.height = WRAP_CONTENT
            pop.showAsDropDown(findViewById<EditText>(R.id.input_remark))
            // Dims the activity to half opacity while the popup is open; the dismiss listener and
            // the item click both set it back to 1.0.
            val lp = window.attributes
            lp.alpha = 0.5f
            window?.attributes = lp
        } else if (v?.id == R.id.manager) {
            startActivity(Intent(getActivity(), ContactManagerActivity::class.java))
        } else if (v?.id == R.id.save) {
            // Without a loaded friend list there is nothing to save, so the button does nothing.
            if (all == null) { //好友列表为空就禁用保存按钮
                return
            }
            VibratorUts.shock()
            // Friends whose keypad entry was cleared to an empty string are ignored here; at least
            // one amount or one loaded child bill is needed to go on.
            val noZeroFrendMap =
                frendMap.filterValues { !TextUtils.isEmpty(it) } //过滤未输入金额的好友
            // Local copy of the mutable property so Kotlin can smart-cast it to non-null in the
            // loops below.
            val copyAll = all
            if (noZeroFrendMap.isEmpty() && childBills.size == 0) {
                ToastUtils.showShortToast(getString(R.string.string_choose_fr_m))
                return
            }
            // A new bill gets a fresh uid as bdId and the current time as its record date; edited
            // bills keep theirs.
            if (mBillDetail == null) { //新增
                mBillDetail = BillDetail()
                mBillDetail?.bdId = UidUtils.getUid()
                mBillDetail?.bookId = "1"
                mBillDetail?.recordDate = System.currentTimeMillis().toString()
            }
            // Parses the date label back into parts, for example "2024.3.5" into 2024, 3 and 5.
            val dateStr = findViewById<TextView>(R.id.date).text.toString().split(".")
            val year = dateStr[0]
            var month = dateStr[1]
            var day = dateStr[2]
            mBillDetail?.year = year.toInt()
            // Strips the zeros from a padded part, so "05" becomes "5".
            if (month.startsWith("0")) {
                month = month.replace("0", "")
            }
            mBillDetail?.month = month.toInt()
            if (day.startsWith("0")) {
                day = day.replace("0", "")
            }
            mBillDetail?.day = day.toInt()
            mBillDetail?.modifyDate = System.currentTimeMillis()
            // The tab index plus 1 gives btype, so the second tab stores "2".
            mBillDetail?.btype =
                (findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).currentTab + 1).toString()
            //btype  1=送礼,2=收礼
            //存储的是用户当选择的时间 -既当前日期的 0点时分秒
            // 在当前的天数0点毫秒 基础上增加时分秒毫秒
            val hourtime = FormatUtil.getHourTime(System.currentTimeMillis())   //00:01:11
            // Stored time is midnight of the chosen day plus the current time of day; for
            // "00:01:11" that adds 0*3600000 + 1*60000 + 11*1000 = 71000 ms.
            val hourtimes = hourtime.split(":")
            mBillDetail?.billDate =
                FormatUtil.getLongTime(findViewById<TextView>(R.id.date).text.toString()) + (hourtimes[0].toInt() * 3600 * 1000 + hourtimes[1].toInt() * 60 * 1000 + hourtimes[2].toInt() * 1000)
            mBillDetail?.des = findViewById<EditText>(R.id.input_remark).text.toString()
            if (mBillDetail?.btype == "1") {
                mBillDetail?.cid = "046"  //  支出
                mBillDetail?.nameTemp = getString(R.string.string_songli)
            } else {
                mBillDetail?.cid = "054"//收入
                mBillDetail?.nameTemp = getString(R.string.string_lij)
            }
            // A null billid means the row was never inserted, so insert; otherwise the bill is
            // updated with isModifyDate cleared.
            if (mBillDetail!!.billid == null) {
//                未插入ID，说明是新增
                BillDetailUtils.insertBillDetail(mBillDetail, false)
            } else {
                mBillDetail?.modifyDate = System.currentTimeMillis()
                mBillDetail?.isModifyDate = ""
                BillDetailUtils.updateBillDetail(mBillDetail, false)
            }
            if (copyAll != null) {
                // Writes one child bill for each friend with a non-empty, non-zero amount, and
                // also for each friend who already had a child bill under this bill, so that a
                // cleared amount reaches the database.
                copyAll.forEachIndexed { index, friends ->
                    var currentAmount = frendMap[friends.fid]
                    if (TextUtils.isEmpty(currentAmount) || "0" == currentAmount) { //为空 说明没有记录
                        //用户未记录 或者0 说明 - 可能修改
                        //修改 则为0 需要匹配 childBillList
                        var needIn = false
                        // Checks the database rows of this bill, not the childBills list, to
                        // decide whether a friend with no amount had an earlier entry.
                        if (mBillDetail?.getChildListByBdid()?.any { it.fid == friends.fid } == true) {
                            needIn = true
                        }
                        if (!needIn) { //在对应的子账单中不存在 说明是 没记录 或者null 那记录就是0 需要跳过
                            return@forEachIndexed
                        }
                    }
                    // An existing child bill for the friend is reused; otherwise a new one gets a
                    // fresh uid and is linked to this bill's bdId and the friend's fid.
                    var tempChildBill = childBills.firstOrNull { it.fid == friends.fid }
                    if (tempChildBill == null) {
                        tempChildBill = ChildBill()
                        tempChildBill.cbId = UidUtils.getUid()
                        tempChildBill.bdId = mBillDetail?.bdId
                        tempChildBill.fid = friends?.fid
                    }
                    tempChildBill.amount = FormatUtil.formataNotFloat(currentAmount)
                    tempChildBill.modifyDate = System.currentTimeMillis().toString()
                    // localId null means the child bill was never stored, so it is inserted;
                    // otherwise it is updated.
                    if (tempChildBill?.localId == null) {
                        ChildBillUtils.insertChildBill(tempChildBill, false)
                    } else {
                        ChildBillUtils.updateChildBill(tempChildBill, false)
                    }
                }
            }
            // Reloads the bill so its child list includes the rows just inserted or updated.
            mBillDetail = BillDetailUtils.getBillById(mBillDetail?.bdId.toString())
            if (mBillDetail != null) {
                val childListByBdid = mBillDetail?.getChildListByBdid()
                if (childListByBdid != null) {
                    // The total is reset before summing, so saving again never adds on top of the
                    // old total; children "200", "0" and "150" give 350, and the "0" row is
                    // deleted.
                    mBillDetail?.amount = 0.0
                    childListByBdid.forEach {
                        mBillDetail?.apply {
                            this.amount = Tool.addDouble(this.amount, Tool.numberDefaultValue(it.amount).toDouble())
                        }
                        if (TextUtils.isEmpty(it?.amount) || it?.amount == "0") {
                            ChildBillUtils.deleteChildBill(it, false)
                        }
                    }
                    mBillDetail?.modifyDate = System.currentTimeMillis()
                    mBillDetail?.isModifyDate = ""
                    BillDetailUtils.updateBillDetail(mBillDetail, false)
                }
            }
            // When every child amount is zero or empty, for example after clearing all friends
            // while editing, the whole bill is deleted.
            if (mBillDetail!!.amount == 0.0) {
                BillDetailUtils.deleteBill(mBillDetail, false)
            }
            // Each friend's given/received counts and sums are rebuilt from all of their child
            // bills across every bill, not adjusted step by step; this runs for every listed
            // friend, including those not touched in this save.
            if (copyAll != null) {
                copyAll.forEach {
                    var childBillList = it.getAllChildBillByFid()
                    if (childBillList != null) {
                        it.inNum = "0"
                        it.inMoney = "0"
                        it.outNum = "0"
                        it.outMoney = "0"
                        childBillList.forEach { cBill ->
                            val tempBill = cBill.getBillInfoByBdid()
                            if (tempBill != null) {
                                // A child bill whose parent has btype "2" counts as received; any
                                // other btype, including "1", counts as given; for example, 100 in
                                // a received bill plus 50 in a given one gives inNum 1, inMoney
                                // 100, outNum 1 and outMoney 50.
                                if ("2" == tempBill.btype) {     // btype 1.付出/交际，2收入
                                    it.inNum = (it.inNum.toInt() + 1).toString()
                                    it.inMoney = Tool.addDouble(
                                        Tool.numberDefaultValue(it.inMoney).toDouble(),
                                        Tool.numberDefaultValue(cBill.amount).toDouble()
                                    ).toString()
                                } else {
                                    it.outNum = (it.outNum.toInt() + 1).toString()
                                    it.outMoney = Tool.addDouble(
                                        Tool.numberDefaultValue(it.outMoney).toDouble(),
                                        Tool.numberDefaultValue(cBill.amount).toDouble()
                                    ).toString()
                                }
                            }
                        }
                    }
                    it.modifyDate = System.currentTimeMillis().toString()
                    FriendsUtils.updateFriend(it, false)
                }
            }
            // Starts syncing the local changes, then confirms and closes the screen.
            InitDataUpload.getInstance.dataSynchronizedMain()
            ToastUtils.showShortToast(getString(R.string.string_save_ok))
            finish()

        } else if (v?.id == R.id.date) {
            showDateDialog()
        } else if (v?.id == R.id.num0 || v?.id == R.id.num1 || v?.id == R.id.num2 || v?.id == R.id.num3 || v?.id == R.id.num4
            || v?.id == R.id.num5 || v?.id == R.id.num6 || v?.id == R.id.num7 || v?.id == R.id.num8 || v?.id == R.id.num9
        ) {
            // Digits need a chosen friend; the user is told to pick one first.
            if (choosePosition == -1) {
                ToastUtils.showShortToast(getString(R.string.string_choose_fr))
                return
            }
            VibratorUts.shock()
            // The digit to append comes from the button's tag, which must hold a String.
            val tag = v?.tag as String
            if (all != null && all!!.isNotEmpty()) {
                if (choosePosition != -1) {
                    val mFriend = all!![choosePosition]
                    val mtxt = frendMap[mFriend.fid]    //该好友已输入的金额
                    var inputStr = ""
                    if (!TextUtils.isEmpty(mtxt)) {
                        inputStr = FormatUtil.formataNotFloat(mtxt)
                    }
                    // At most 8 digits: an entry of "12345678" refuses a ninth digit.
                    if (inputStr.length >= 8) {
                        ToastUtils.showShortToast(getString(R.string.string_input_length8))
                        return
                    }
                    // A 0 is refused as the first digit, so keypad amounts never start with zero.
                    if (TextUtils.isEmpty(inputStr) && tag == "0") {
                        ToastUtils.showShortToast(getString(R.string.string_not_start_0))
                        return
                    }
                    if (TextUtils.isEmpty(inputStr)) {
                        //首位0直接排除
                        inputStr = tag
                    } else {
                        // Appends the digit, for example "12" plus "5" gives "125"; the list is
                        // then redrawn to show it.
                        inputStr += tag
                    }
                    frendMap[mFriend.fid] = inputStr
                    findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter?.notifyDataSetChanged()
                }
            }

        } else if (v?.id == R.id.num_delete) {
            // Backspace removes the last character of the chosen friend's entry: "125" becomes
            // "12", and "5" becomes "", which save treats as no amount.
            if (all != null) {
                //点击delete
                //点击的好友 记录都为空 禁用按钮操作
                val copyAll = all
                if (copyAll != null && copyAll.isNotEmpty()) {
                    if (choosePosition != -1) {
                        val mFriend = copyAll[choosePosition]
                        val mtxt = frendMap[mFriend.fid]
                        if (!TextUtils.isEmpty(mtxt)) {
                            val inputStr = mtxt?.substring(0, mtxt.length - 1)
                            frendMap[mFriend.fid] = inputStr.orEmpty()
                            findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter?.notifyDataSetChanged()

                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        notification()
        // The friend list is reloaded on every resume so friends added in ContactManagerActivity
        // show up when returning here; choosePosition follows the chosen friend into the new list.
        val chosenFid = all?.getOrNull(choosePosition)?.fid
        all = FriendsUtils.getFriendsAll()
        // When nothing was chosen, or the chosen friend is no longer in the reloaded list, the
        // choice resets to -1.
        choosePosition = all?.indexOfFirst { it.fid == chosenFid } ?: -1
        // The adapter is created once; later resumes only swap in the new list so frendMap is
        // kept.
        if (findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter == null) {
            findViewById<ByRecyclerView>(R.id.ByRecyclerView).layoutManager = LayoutManager
            findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter =
                object : BaseRecyclerAdapter<Friends>(R.layout.item_gift_frends, all) {
                    @SuppressLint("SetTextI18n")
                    override fun bindView(
                        holder: BaseByViewHolder<Friends>?,
                        bean: Friends?,
                        position: Int
                    ) {
                        listOf(holder?.itemView).forEach {
                            FontUtil.replaceFont(it)
                        }
                        holder?.setText(R.id.name, bean?.name)
                        holder?.setText(
                            R.id.input_money, FormatUtil.formataNotFloat(
                                frendMap[bean?.fid]
                            )
                        )
                        holder?.getView<TextView>(R.id.input_money)
                            ?.setSelected(choosePosition == position) //设置选中
                        // Tapping either the row or its amount picks that friend for keypad input.
                        holder?.itemView?.setOnClickListener {
                            showInputKey(position)
                        }
                        holder?.getView<TextView>(R.id.input_money)?.setOnClickListener {
                            showInputKey(position)
                        }

                    }
                }
        } else {
            findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter
                .let {
                    (it as BaseRecyclerAdapter<Friends>).setNewData(all)
                }
        }
        // The empty view appears only once the list has loaded and holds no friends, not while it
        // is still null.
        findViewById<ByRecyclerView>(R.id.ByRecyclerView).setEmptyViewEnabled(
            all != null && all?.size == 0
        )
    }

    /**
     * showkeyboard
     */
    fun showInputKey(position: Int) {
        // Picks the friend for the keypad; the redraw moves the selected highlight to that row.
        choosePosition = position
        findViewById<ByRecyclerView>(R.id.ByRecyclerView).adapter?.notifyDataSetChanged()
        // The scroll is posted so it runs after the redraw; it is skipped if the activity is
        // already finishing.
        findViewById<ByRecyclerView>(R.id.ByRecyclerView).post(Runnable {
            if (isFinishing) {
                return@Runnable
            }
            LayoutManager.smoothScrollToPosition(
                findViewById(R.id.ByRecyclerView), RecyclerView.State(), position
            )
        })
        // Shows the digit keypad and hides the system keyboard, so only the keypad takes input.
        findViewById<LinearLayout>(R.id.money_input).visibility = View.VISIBLE
        KeyboardUtils.hideSoftInput(getActivity())
        notification()

    }

    override fun initData() {

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_add_gift
    }
}
