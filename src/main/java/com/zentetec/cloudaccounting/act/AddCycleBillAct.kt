/*
 * Screen for creating or editing a recurring bill, which is stored as a FixBill record. initView
 * either builds a fresh record with defaults or loads an existing one by the "id" extra, then
 * fills the labels from it. Clicks open pickers and dialogs whose callbacks write into the shared
 * fixBill, book, icon and the separate start/end date strings, and a custom keypad edits the
 * amount text directly. Saving copies the labels and date parts back into fixBill and then inserts
 * or updates it, so every field must be set before insertDb runs.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.FixBill
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.FixBillUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.ChooseCycleBookDialog
import com.zentetec.cloudaccounting.dialog.ChooseCycleDialog
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import java.util.Calendar

class AddCycleBillAct : BaseAct() {

    /**
     * Book that the bill is charged to; changed by the book dialog and copied into fixBill.bookId
     * only on save.
     */
    var book: BillBook? = null
    /**
     * Labels for cycle types, looked up by fixBill.cycleType and passed to the cycle dialog.
     */
    var map = Tool.getCyleDay()
    /**
     * Labels for bill types; keys "1" and "2" are the values stored in fixBill.btype.
     */
    var mapType: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Start date kept as year, 1-based month and day strings, and turned into millis only on save;
     * an empty endY means the bill has no end date.
     */
    var startY = ""
    var startM = ""
    var startD = ""
    var endY = ""
    var endM = ""
    var endD = ""
    /**
     * Chosen category; its cid and imgName are written into fixBill on save.
     */
    var icon: Icons? = null

    /**
     * Id of the bill being edited; empty means a new bill is being added.
     */
    var fid = ""
    var fixBill: FixBill? = null

    override fun contentLayoutId(): Int {
        return R.layout.activity_add_cycle
    }

    override fun initData() {

    }

    override fun initView() {
        // A missing extra becomes "", which selects the add branch below.
        fid = intent.getStringExtra("id") ?: ""
        mapType.put("1", getString(R.string.text_pay_out))
        mapType.put("2", getString(R.string.text_pay_in))
        setCenterTitle(getString(R.string.string_add_bill))
        setRightText(getString(R.string.string_save))
        // New bill: it defaults to the selected book, type "1", cycle "1" and a start of today,
        // with a fresh fbId.
        if (Tool.isEmpty(fid)) {
            book = BillBookUtils.getSelectBook(true);
            fixBill = FixBill();
            fixBill?.recordDate = System.currentTimeMillis().toString()
            fixBill?.fbId = UidUtils.getUid()
            fixBill?.btype = "1"
            val currentDay = Calendar.getInstance()
            startY = currentDay.get(Calendar.YEAR).toString()
            startM = (currentDay.get(Calendar.MONTH) + 1).toString()
            startD = currentDay.get(Calendar.DAY_OF_MONTH).toString()
            // Rebuilt from the Y.M.D parts, so startDate is the millis of the day itself, not of
            // the current moment.
            fixBill?.startDate = FormatUtil.getLongTime(startY + "." + startM + "." + startD).toString()
            fixBill?.bookId = book?.bookId
            fixBill?.cycleType = "1"
        } else {
            // Edit mode: startDate is stored as a millis string, so it is formatted to "Y.M.D" and
            // split into its three parts.
            fixBill = FixBillUtils.getFixBillByid(fid)
            book = BillBookUtils.getBookById(fixBill?.bookId)
            val s = FormatUtil.getYMDTime(fixBill?.startDate?.toLong() ?: 0)
            val s1 = s.split(".")
            startY = s1[0]
            startM = s1[1]
            startD = s1[2]
            // The end date is optional; when it is blank, endY stays empty and no end label is
            // set.
            if (!Tool.isEmpty(fixBill?.endDate)) {
                val s = FormatUtil.getYMDTime(fixBill?.endDate?.toLong() ?: 0)
                val s1 = s.split(".")
                endY = s1[0]
                endM = s1[1]
                endD = s1[2]
                findViewById<TextView>(R.id.end_time_text).text = s
            }
            findViewById<TextView>(R.id.input_m_text).text = fixBill?.amount;
        }

        findViewById<TextView>(R.id.start_time_text)?.text = startY + "." + startM + "." + startD
        findViewById<TextView>(R.id.choose_bill_text).text = book?.name
        findViewById<TextView>(R.id.cycle_text).text = map.get(fixBill?.cycleType)
        findViewById<TextView>(R.id.bill_type_text).text = mapType.get(fixBill?.btype)
        findViewById<TextView>(R.id.remark_text).text = fixBill?.desc
        // Must run after fixBill is set, because it reads btype and categoryId from it.
        setCategorData()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.remark) {//备注
            // Request code 110; the result is handled in onActivityResult by resultCode.
            startActivityForResult(Intent(getActivity(), RemarkActivity::class.java), 110);
        } else if (v?.id == R.id.tv_right) {//保存
            insertDb()
        } else if (v?.id == R.id.cycle) {//周期选择
            // The callback receives the chosen key as a String; payOut and payIn are not used
            // here.
            ChooseCycleDialog.show(this, map, fixBill?.cycleType, object : CallObj {
                override fun call(obj: Any?, payOut: Double, payIn: Double) {
                    fixBill?.cycleType = obj as String
                    findViewById<TextView>(R.id.cycle_text).text = map.get(fixBill?.cycleType ?: "")
                }
            })
        } else if (v?.id == R.id.choose_bill) {
            ChooseCycleBookDialog.show(this, book, object : CallObj {
                override fun call(obj: Any?, payOut: Double, payIn: Double) {
                    book = obj as BillBook
                    findViewById<TextView>(R.id.choose_bill_text).text = book?.name
                }
            })
        } else if (v?.id == R.id.start_time) {
            showDateDialog(false)
        } else if (v?.id == R.id.end_time) {
            showDateDialog(true)
        } else if (v?.id == R.id.bill_type) {
            // Changing the bill type also resets the category to the first icon of the new type,
            // because categories are listed per type.
            ChooseCycleDialog.show(this, mapType, fixBill?.btype, object : CallObj {
                override fun call(obj: Any?, payOut: Double, payIn: Double) {
                    fixBill?.btype = obj as String
                    findViewById<TextView>(R.id.bill_type_text).text = mapType.get(fixBill?.btype ?: "")
                    val icons = IconUtils.getIconsNotSoftDelete(fixBill?.btype)
                    if (icons != null && icons.size > 0) {
                        icon = icons.get(0)
                        findViewById<TextView>(R.id.set_cagor_text).text = icon?.title
                    }
                }
            })
        } else if (v?.id == R.id.set_cagor) {
            val intent = Intent(getActivity(), CategoryListAct::class.java)
            // Passes the current type and category id so the list can show the matching set and
            // the current choice.
            intent.putExtra("type", fixBill?.btype)
            intent.putExtra("id", icon?.cid)
            startActivityForResult(intent, 100)
        } else if (v?.id == R.id.input_m) {
            val moneyInput = findViewById<LinearLayout>(R.id.money_input)
            moneyInput.visibility = View.VISIBLE
        } else if (v?.id == R.id.num_dot) {
            val inputTextView = findViewById<TextView>(R.id.input_m_text)
            // Allows only one decimal point in the amount.
            if (inputTextView.text.toString().contains(".")) {
                return
            } else {
                findViewById<TextView>(R.id.input_m_text).append(v?.tag as String);
            }
        } else if (v?.id == R.id.num_del) {
            // Backspace: "0" stays "0", and removing the last digit falls back to "0", so "5"
            // becomes "0" and "12.5" becomes "12.".
            val inputTextView = findViewById<TextView>(R.id.input_m_text)
            val text = inputTextView.text.toString()
            if ("0" == text) {
                return
            }
            var subSequence = text.subSequence(0, text.length - 1).toString()
            if ("" == subSequence) {
                subSequence = "0"
            }
            findViewById<TextView>(R.id.input_m_text).text = subSequence
        } else if (v?.id == R.id.num9 || v?.id == R.id.num8 || v?.id == R.id.num7
            || v?.id == R.id.num6 || v?.id == R.id.num5 || v?.id == R.id.num4
            || v?.id == R.id.num3 || v?.id == R.id.num2 || v?.id == R.id.num1 || v?.id == R.id.num0) {
            // The digit comes from the key's tag.
            val textNum = (v?.tag as String)
            val inputTextView = findViewById<TextView>(R.id.input_m_text)
            var tempText = inputTextView.text.toString()
            // A bare "0" is replaced instead of appended, so "0" followed by 7 gives "7". From
            // "0.0", another 0 is ignored and any other digit is appended.
            if ("0" == tempText || "0.0" == tempText) {
                if ("0.0" == tempText && textNum == "0") {
                    return
                } else if ("0.0" == tempText && textNum != "0") {
                    findViewById<TextView>(R.id.input_m_text).append(textNum);
                    return
                }
                findViewById<TextView>(R.id.input_m_text).text = textNum;
            } else {
                // at most two decimal places
                if (tempText.contains(".")) {
                    val split = tempText.split(".")
                    // With two decimals already typed, for example "3.25", any further digit is
                    // dropped.
                    if (split.size == 2 && split.get(1).length == 2) {
                        return
                    }
                }
                findViewById<TextView>(R.id.input_m_text).append(textNum);
            }
        }
    }

    /**
     * Checks the amount, copies the screen state into fixBill and stores it, then closes with
     * result 101.
     */
    fun insertDb() {
        val amount = findViewById<TextView>(R.id.input_m_text).text.toString()
        // Rejects an empty amount or one that is zero or less, such as "0" or "0.0".
        if (TextUtils.isEmpty(amount) || amount.toDouble() <= 0) {
            ToastUtils.showShortToast(getString(R.string.string_m_dayu0))
            return
        }
        fixBill?.amount = amount
        fixBill?.bookId = book?.bookId
        fixBill?.categoryId = icon?.cid
        fixBill?.categoryImgName = icon?.imgName
        fixBill?.desc = findViewById<TextView>(R.id.remark_text).text.toString()
        // Day of month of the start date, kept apart from the start millis.
        fixBill?.inBillDay = startD
        fixBill?.startDate = FormatUtil.getLongTime(startY + "." + startM + "." + startD).toString()
        if (!Tool.isEmpty(endY)) {
            // End is set to 23:59:59 of the chosen day, so the last day is included.
            fixBill?.endDate = FormatUtil.paseTime("$endY-$endM-$endD 23:59:59").toString()
        }
        fixBill?.modifyDate = System.currentTimeMillis().toString()
        // A record without fbillId is written as new; otherwise the stored row is updated.
        if (fixBill?.fbillId == null) {
            FixBillUtils.insert(fixBill)
        } else {
            FixBillUtils.update(fixBill)
        }
        setResult(101)
        finish()
    }

    /**
     * With no saved category, the first icon that is not soft-deleted for the current bill type is
     * used; otherwise the saved category is looked up by id.
     */
    fun setCategorData() {
        if (Tool.isEmpty(fixBill?.categoryId)) {
            val icons = IconUtils.getIconsNotSoftDelete(fixBill?.btype)
            if (icons != null && icons.size > 0) {
                icon = icons.get(0)
                findViewById<TextView>(R.id.set_cagor_text).text = icon?.title
            }
        } else {
            icon = IconUtils.getIconById(fixBill?.categoryId)
            findViewById<TextView>(R.id.set_cagor_text).text = icon?.title
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode rather than requestCode: 100 carries a category id and 110
        // carries remark text.
        if (resultCode == 100) {
            icon = IconUtils.getIconById(data?.getStringExtra("id"))
            findViewById<TextView>(R.id.set_cagor_text).text = icon?.title
        } else if (resultCode == 110) {
            //备注
            val result = data?.getStringExtra("text")
            findViewById<TextView>(R.id.remark_text).text = result
        }
    }

    /**
     * Shared date picker: isEnd picks whether OK sets the end date or the start date, and the
     * picker always opens on the current start date.
     */
    fun showDateDialog(isEnd: Boolean) {
        val dialog = DialogComm(this, R.layout.dialog_date_choose)
        val ok = dialog.dialog.findViewById<View>(R.id.ok)
        val dialogRoot = dialog.dialog.findViewById<View>(R.id.dialog_root)
        val mDatePicker = dialog.dialog.findViewById<View>(R.id.mDatePicker) as DatePicker
        mDatePicker.minDate = 1451577600000L
        // DatePicker months are zero-based, so startM "3" becomes 2; the change listener does
        // nothing because values are read on OK.
        mDatePicker.init(startY.toInt(), startM.toInt() - 1, startD.toInt(), DatePicker.OnDateChangedListener { view, year, month, dayOfMonth -> })
        dialog.dialog.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismissDialog()
        }
        FontUtil.replaceFont(dialogRoot)
        ok.setOnClickListener {
            if (isEnd) {
                val year = mDatePicker.year.toString()
                val month = (mDatePicker.month + 1).toString()
                val day = mDatePicker.dayOfMonth.toString()
                val endTime = FormatUtil.getLongTime(year + "." + month + "." + day)
                val startTime = FormatUtil.getLongTime(startY + "." + startM + "." + startD)
                // An end day equal to the start day is allowed; only an earlier one is refused.
                if (endTime < startTime) {
                    ToastUtils.showShortToast(getString(R.string.string_time_des1))
                    return@setOnClickListener
                }
                endY = year
                endM = month
                endD = day
                findViewById<TextView>(R.id.end_time_text)?.text = "$year.$month.$day"
                dialog.dismissDialog()
            } else {
                // A new start date is checked against the end date only when an end date has been
                // set.
                if (!Tool.isEmpty(endY)) {
                    val year = mDatePicker.year.toString()
                    val month = (mDatePicker.month + 1).toString()
                    val day = mDatePicker.dayOfMonth.toString()
                    val endTime = FormatUtil.getLongTime(endY + "." + endM + "." + endD)
                    val startTime = FormatUtil.getLongTime(year + "." + month + "." + day)
                    if (endTime < startTime) {
                        ToastUtils.showShortToast(getString(R.string.string_date_des3))
                        return@setOnClickListener
                    }
                }
                startY = mDatePicker.year.toString()
                startM = (mDatePicker.month + 1).toString()
                startD = mDatePicker.dayOfMonth.toString()
                dialog.dismissDialog()
                findViewById<TextView>(R.id.start_time_text)?.text = "$startY.$startM.$startD"
            }
        }
    }
}
