/*
 * Shows a yearly bill summary for one bill book: a year label, income, expense and balance totals,
 * and a twelve-row month list. The year starts at the current calendar year and changes through
 * the left and right arrows or a date dialog; each change calls searchData. searchData queries
 * BillDetailUtils for that year and book, and its callback fills the totals and passes the
 * per-month map to initAdapter. initAdapter copies the map into dataBill, which each row reads by
 * month number, so the list is built once and after that only refreshed.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.wrapper.MouthBillInfo
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.dialog.ChooseBillBookDialogNotUpdate
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.HandlerContants
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import java.util.Calendar
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class MyBillsActivity : BaseAct() {
    /**
     * Chosen in initView as the first default book and replaced by a msg112 message; when it is
     * null, a null bookId goes to the query and the detail screen.
     */
    var mBillBook: BillBook? = null
    override fun initData() {
    }

    /**
     * Kept as a numeric string because the arrow handlers parse it with toInt() and the label
     * shows it as is.
     */
    var year = ""
    /**
     * Keyed by month number as a string, "1" to "12", which is the key each row looks up; a
     * missing month shows zeros.
     */
    var dataBill = HashMap<String, MouthBillInfo>()
    override fun initView() {
        val title = getString(R.string.string_y_bill)
        setCenterTitle(title)
        setRightImg(R.mipmap.icon_bill_change)
        val c = Calendar.getInstance()
        year = c.get(Calendar.YEAR).toString()

        setOnclick(
            findViewById<ImageView>(R.id.left),
            findViewById<ImageView>(R.id.right),
            findViewById<TextView>(R.id.choose_date)
        )
        val chooseDate = findViewById<TextView>(R.id.choose_date)
        chooseDate.text = year
        // Only books whose isDefaultBook is "1" qualify; if there are none, mBillBook stays null
        // and the book icon is not set.
        val allBook = BillBookUtils.getAllBook()
        val findAllBook = ArrayList<BillBook>()
        for (billBook in allBook) {
            if (billBook.isDefaultBook == "1") {
                findAllBook.add(billBook)
            }
        }
        if (findAllBook.isNotEmpty()) {
            mBillBook = findAllBook[0]
            setBillBookImg()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A click that counts as a fast click is dropped entirely, before the view id is checked.
        if (ToolUtills.isFastClick()) {
            return
        } else
            if (v?.id == R.id.right_imag) {
                ChooseBillBookDialogNotUpdate.show(this, true, mBillBook)
            } else
                if (v?.id == R.id.left) {
                    // For example, "2024" becomes "2023"; the label is updated first because
                    // searchData may read the year back from it.
                    year = (year.toInt() - 1).toString()
                    val chooseDate = findViewById<TextView>(R.id.choose_date)
                    chooseDate.text = year
                    searchData(chooseDate.text.toString())
                } else if (v?.id == R.id.right) {
                    year = (year.toInt() + 1).toString()
                    val tvchooseDate = findViewById<TextView>(R.id.choose_date)
                    tvchooseDate.text = year
                    searchData(tvchooseDate.text.toString())
                } else if (v?.id == R.id.choose_date) {
                    val c = Calendar.getInstance()
                    // The dialog opens on the stored year, month 1 and today's day of month; only
                    // the chosen year is used.
                    val dp = DatePickerDialog(
                        getActivity(),
                        0,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(
                                view: DatePicker,
                                year: Int,
                                month: Int,
                                dayOfMonth: Int,
                            ) {
                                // The qualified name is needed because the listener's year
                                // parameter shadows the field.
                                this@MyBillsActivity.year = year.toString()
                                val chooseDate = findViewById<TextView>(R.id.choose_date)
                                chooseDate.text = this@MyBillsActivity.year
                                searchData(chooseDate.text.toString())
                            }
                        },
                        year.toInt(),
                        1,
                        c[Calendar.DATE]
                    )
                    dp.show()

                    val chooseDate = findViewById<TextView>(R.id.choose_date)
                    dp.hideMonth(!chooseDate.text.toString().contains("\ufe63"))

                    // The app font is applied to the dialog's views as well.
                    FontUtil.replaceFont(dp.window?.decorView)
                }
    }

    /**
     * There is no query in initView, so this makes the first load and also refreshes the data
     * after a return from the month detail screen.
     */
    override fun onResume() {
        super.onResume()
        val tv_choose_time = findViewById<TextView>(R.id.choose_date)
        searchData(tv_choose_time.text.toString())
    }

    fun searchData(time: String) {
        var yearText = ""
        var monText = ""
        if (time.contains("\ufe63")) {
            val timeS = time.split("\ufe63")
            yearText = timeS[0]
            monText = timeS[1]
        } else {
            val timeS = findViewById<TextView>(R.id.choose_date)
            yearText = timeS.text.toString()
        }
        BillDetailUtils.getHomeYearBillData(
            getActivity(),
            yearText,
            mBillBook?.bookId,
            object : CallObj {
                override fun call(obj: Any?, payOut: Double, payIn: Double) {
                    // The callback's obj must be the month-keyed map; any other type makes this
                    // cast throw.
                    val dataAll = obj as Map<String, MouthBillInfo>
                    val payInView = findViewById<TextView>(R.id.payInView)
                    payInView?.text = FormatUtil.formatMoney(payIn.toString())
                    val payOutView = findViewById<TextView>(R.id.payOutView)
                    payOutView?.text = FormatUtil.formatMoney(payOut.toString())
                    val total = findViewById<TextView>(R.id.total)
                    // For example, payIn 500.0 and payOut 320.5 give "179.5" before formatting.
                    total?.text = FormatUtil.formatMoney((payIn - payOut).toString())


                    initAdapter(dataAll)
                    notification()
                }
            })
    }

    fun initAdapter(dataAll: Map<String, MouthBillInfo>) {
        // The map is cleared before the copy so that months absent from the new year do not keep
        // the old year's figures.
        dataBill.clear()
        dataBill.putAll(dataAll)
        val adapter = findViewById<ByRecyclerView>(R.id.bill_rv).adapter
        // The adapter is null only on the first call; the twelve empty beans just set the row
        // count, because rows take their figures from dataBill.
        if (adapter == null) {
            // one row per month
            val initData = ArrayList<MouthBillInfo>()
            for (i in 0 until 12) {
                initData.add(MouthBillInfo())
            }
            findViewById<ByRecyclerView>(R.id.bill_rv).apply {
                layoutManager = LinearLayoutManager(getActivity())
            }.setAdapter(object :
                BaseRecyclerAdapter<MouthBillInfo>(R.layout.item_my_bill, initData) {

                override fun bindView(
                    holder: BaseByViewHolder<MouthBillInfo>?,
                    bean: MouthBillInfo?,
                    position: Int,
                ) {
                    FontUtil.replaceFont(holder?.itemView)
                    val layoutParams = holder?.itemView?.layoutParams
                    // Every row is forced to 60dp high, whatever its layout says.
                    layoutParams?.height = SizeUtils.dp2px(60f)
                    holder?.itemView?.setLayoutParams(layoutParams)
                    // Position 0 shows month 1 with its suffix.
                    holder?.setText(R.id.text1, "${position + 1}" + getString(R.string.string_m))
                    // This local hides the bean parameter, so the row always shows the current
                    // dataBill entry.
                    val bean = dataBill.get("${position + 1}")
                    holder?.setText(R.id.text2, "${bean?.totalIn ?: 0}")
                    holder?.setText(R.id.text3, "${bean?.totalOut ?: 0}")
                    // The balance is income minus expense; a month with no entry shows 0.0 - 0.0.
                    holder?.setText(
                        R.id.text4,
                        FormatUtil.formatMoney(
                            Tool.subDouble(
                                bean?.totalIn ?: 0.0,
                                bean?.totalOut ?: 0.0
                            ).toString()
                        )
                    )

                    holder?.getView<TextView>(R.id.text4)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, R.mipmap.arr_right, 0
                    )
                    holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The year passed on is the label text, and the month is the 1-based
                            // row number.
                            val intent =
                                Intent(getActivity(), MyMouthBillDetailActivity::class.java)
                            val tv_choose_time1 = findViewById<TextView>(R.id.choose_date)
                            intent.putExtra("yearKey", tv_choose_time1.text.toString())
                            intent.putExtra("monthKey", "${position + 1}")
                            // The book id is sent as a string, or null when no book is set.
                            intent.putExtra("id", mBillBook?.bookId?.toString())
                            startActivity(intent)

                        }
                    })
                    FontUtil.replaceFont(holder?.getView(R.id.item_top))
                    SkinColorUtils.skinTextViewColor(
                        skin_color_text_color,
                        holder?.getView<TextView>(R.id.date_time),
                        holder?.getView(R.id.date_time1)
                    )
                }
            })
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * msg112 carries the newly chosen BillBook; onResume() is called directly to rerun the query
     * for it, and then the icon is updated.
     */
    override fun message(msg: Message?) {
        super.message(msg)
        if (null != msg) {
            if (msg.what == HandlerContants.msg112) {
                mBillBook = msg.obj as BillBook
                onResume()
                setBillBookImg()
            }
        }
    }

    /**
     * Shows the current book's logo on the right title image; with no book, a null logo is passed.
     */
    fun setBillBookImg() {
        Tool.setBookIcon(
            findViewById<ImageView>(R.id.right_imag),
            mBillBook?.bookLogoImg
        )
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_my_bills
    }
}
