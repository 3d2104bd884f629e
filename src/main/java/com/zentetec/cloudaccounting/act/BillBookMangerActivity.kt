/*
 * Lists the account books with their totals and lets the user choose a default book, edit a book
 * or delete one. onResume shows a loading dialog and fetches the books through
 * BillDetailUtils.getAllBookAndBill. The callback fills data_list and the adapter. A background
 * pool then recounts each book's bills from the database, and the UI thread adds those figures
 * into the book without an id and redraws the list. The row click, the settings sheet and
 * deleteBill all change the same BillBook objects or the stored data, and deleteBill reloads by
 * calling onResume again.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ThreadUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.DBManager
import com.zentetec.cloudaccounting.db.dao.BillDetailDao
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.Tool

import java.util.ArrayList

import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * 显示账本明细列表的Activity
 *
 */
class BillBookMangerActivity : BaseAct() {
    /**
     * Books from the last load; the counting thread and the row click change these same BillBook
     * objects in place, so the adapter shows the changes after a refresh.
     */
    var data_list: List<BillBook>? = ArrayList<BillBook>()
    /**
     * True when the activity is started with the "export" extra; then the right-hand "new" text is
     * not set.
     */
    var export = false
    override fun contentLayoutId(): Int {
        return R.layout.activity_bill_book
    }

    override fun initView() {
        setCenterTitle(getString(R.string.string_book_title))
        export = intent.getBooleanExtra("export", false)
        if (!export) {
            setRightText(getString(R.string.string_new_add))
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    // 加载账本中的数据
    override fun onResume() {
        super.onResume()
        // The loading dialog stays up until the callback runs, and it is left alone if the
        // activity is finishing by then.
        showDialog()
        // The payOut and payIn values passed to the callback are not used; the totals are rebuilt
        // per book below.
        BillDetailUtils.getAllBookAndBill(this, object : CallObj {
            override fun call(obj: Any?, payOut: Double, payIn: Double) {
                // The load can finish after the user has left; returning here skips the dialog and
                // view work on a closing activity.
                if (isFinishing) return
                dismissDialog()
                data_list =
                    obj as List<BillBook>
                // The adapter is built only on the first load; later loads, such as the reload
                // after a delete, only swap its data.
                if (findViewById<ByRecyclerView>(R.id.BookRv).adapter == null) {
                    findViewById<ByRecyclerView>(R.id.BookRv).adapter =
                        object : BaseRecyclerAdapter<BillBook>(R.layout.item_billbook, data_list) {
                            override fun bindView(
                                holder: BaseByViewHolder<BillBook>?,
                                bean: BillBook?,
                                position: Int,
                            ) {
                                holder?.setText(R.id.book_name, bean?.name)
                                // A missing logo is passed on as an empty string.
                                Tool.setBookIcon(holder?.getView<ImageView>(R.id.image), (bean?.bookLogoImg ?: ""))
                                holder?.setText(R.id.all_in,
                                    getString(R.string.string_total_pay_in) + FormatUtil.formatMoney(
                                        bean?.payIn.toString()
                                    ))
                                holder?.setText(R.id.all_out,
                                    getString(R.string.string_total_pay_out) + FormatUtil.formatMoney(
                                        bean?.payOut.toString()
                                    ))
                                // The balance shown is Tool.subDouble of payIn and payOut, and a
                                // null book counts as 0.0 for both.
                                holder?.setText(R.id.num,
                                    getString(R.string.string_total_m) + FormatUtil.formatMoney(
                                        Tool.subDouble(bean?.payIn ?: 0.0, bean?.payOut ?: 0.0)
                                            .toString())
                                )
                                holder?.setText(R.id.time,
                                    getString(R.string.string_num) + "${bean?.num}")
                                FontUtil.replaceFont(holder?.getView<View>(R.id.item_view))
                                // The check mark shows the default book (isDefaultBook "1"); the
                                // settings icon appears only for books whose isSys is "0".
                                holder?.setVisible(R.id.check, bean?.isDefaultBook == "1")
                                holder?.setVisible(R.id.set, bean?.isSys == "0")
                                // Makes the tapped book the only default: it gets "1", and every
                                // other book not already "0" is reset; only those books and the
                                // tapped one get a new modifyDate. For example, with A as default,
                                // tapping B sets A to "0" and B to "1". The tapped book is stamped
                                // again even if it was already the default.
                                holder?.itemView?.setOnClickListener {
                                    for (book in data_list!!) {
                                        if (book.bookId == bean!!.bookId) {
                                            book.isDefaultBook = "1"
                                            book.modifyDate = System.currentTimeMillis().toString()
                                        } else if (book.isDefaultBook != "0") {
                                            book.isDefaultBook = "0"
                                            book.modifyDate = System.currentTimeMillis().toString()
                                        }
                                    }
                                    ToastUtils.showShortToast(getString(R.string.string_choose_cg))
                                    // Saves the adapter's own data list and reloads it, so the
                                    // check mark moves at once.
                                    BillBookUtils.updateBillBook(data)
                                    findViewById<ByRecyclerView>(R.id.BookRv).run {
                                        (adapter as BaseRecyclerAdapter<BillBook>).setNewData(data)
                                    }
                                }
                                holder?.getView<ImageView>(R.id.set)
                                    ?.setOnClickListener {
                                        showBottom(bean)
                                    }
                            }
                        }
                } else {
                    with(findViewById<ByRecyclerView>(R.id.BookRv)) {
                        (adapter as BaseRecyclerAdapter<BillBook>).setNewData(data_list)
                    }
                }
                // Counting runs on a cached pool of three threads; isFinishing is checked before
                // and inside each loop, so a closing activity stops the database work early.
                ThreadUtils.getCachedPool(3).submit(Runnable {
                    if (isFinishing) return@Runnable
                    if (data_list != null) {
                        for (i in data_list!!.indices) {
                            if (isFinishing) return@Runnable
                            val book = data_list!!.get(i)
                            val daoSession = DBManager.getDBManager().daoSession
                            val queryBuilder =
                                daoSession.billDetailDao.queryBuilder()
                            // Books without an id are skipped here and keep the values from the
                            // load; the UI step below fills one of them.
                            if (!Tool.isEmpty(book.bookId)) {
                                queryBuilder.where(BillDetailDao.Properties.BookId.eq(book.bookId))
                                // BillDetailUtils.addWhereOr adds its own conditions to the same
                                // query, so num counts only the rows that match the book id and
                                // those conditions.
                                BillDetailUtils.addWhereOr(queryBuilder)
                                val list = queryBuilder.build().list()
                                book.num = list.size
                                var payIn = 0.0
                                var payOut = 0.0
                                if (list.size > 0) {
                                    for (j in list.indices) {
                                        if (isFinishing)  return@Runnable
                                        val billDetail = list.get(j)
                                        // btype "1" amounts go to payOut and "2" amounts go to
                                        // payIn; a row with any other btype counts in num but in
                                        // neither sum.
                                        if (billDetail.btype.equals("1")) payOut =
                                            Tool.addDouble(payOut, billDetail.amount)
                                        if (billDetail.btype.equals("2")) payIn =
                                            Tool.addDouble(payIn, billDetail.amount)
                                    }
                                }
                                book.payOut = payOut
                                book.payIn = payIn
                            }
                        }
                        // The totals for the book without an id are written on the UI thread
                        // before the list is redrawn, because the adapter reads these same
                        // objects.
                        runOnUiThread {
                            if (isFinishing) return@runOnUiThread
                            // the book without id sums up all the other books
                            val systembook =
                                data_list?.filter { Tool.isEmpty(it.bookId) }
                            // Only the first book without an id is reset and then given the totals
                            // of every other book; for example, books with num 2 and 3 give it num
                            // 5.
                            if (systembook != null && systembook.size > 0) {
                                systembook.get(0).payIn = 0.0
                                systembook.get(0).payOut = 0.0
                                systembook.get(0).num = 0
                                for (i in data_list!!.indices) {
                                    val book = data_list?.get(i)
                                    if (systembook.get(0) != book) {
                                        systembook.get(0).payIn =
                                            Tool.addDouble(systembook.get(0).payIn, book?.payIn ?: 0.0)
                                        systembook.get(0).payOut =
                                            Tool.addDouble(systembook.get(0).payOut, book?.payOut ?: 0.0)
                                        systembook.get(0).num += book?.num ?: 0
                                    }
                                }
                            }
                            // The rows were changed in place, so the whole list is redrawn.
                            findViewById<ByRecyclerView>(R.id.BookRv).run {
                                (adapter as BaseRecyclerAdapter<*>?)?.notifyDataSetChanged()
                            }
                        }
                    }
                })

            }
        })
    }

    /**
     * Bottom sheet for one book: "set" opens AddBookActivity with that book's id, "delete" goes
     * through deleteBill, and "cancel" only closes the sheet.
     */
    fun showBottom(mLedger: BillBook?) {
        val d = DialogComm(getActivity(), R.layout.dialog_choose_bill_book_set, R.style.mydialog)

        FontUtil.replaceFont(d.getDialog().findViewById(R.id.set),
            d.getDialog().findViewById(R.id.delete), d.getDialog().findViewById(R.id.cancel))
        d.getDialog().getWindow()?.setWindowAnimations(R.style.main_menu_animStyle)
        // Stretches the sheet to the full screen width.
        d.getDialog()?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置弹窗内容点击事件
        d.getDialog().findViewById<TextView>(R.id.set).setOnClickListener {
            val intent = Intent(getActivity(), AddBookActivity::class.java)
            intent.putExtra("id", mLedger?.bookId)
            getActivity().startActivity(intent)
            d.getDialog().dismiss()
        }

        d.getDialog().findViewById<TextView>(R.id.delete).setOnClickListener {
            // System books (isSys "1") cannot be deleted; the toast explains this and the sheet
            // stays open.
            if (mLedger?.isSys.equals("1")) {
                ToastUtils.showLongToast(getString(R.string.string_defoalt_not_delete))
                return@setOnClickListener
            }
            deleteBill(mLedger)
            d.getDialog().dismiss()
        }

        d.getDialog().findViewById<TextView>(R.id.cancel).setOnClickListener {
            d.getDialog().dismiss()
        }
    }

    /**
     * Asks for confirmation first; nothing is removed until OK is tapped.
     */
    fun deleteBill(book: BillBook?) {
        val d = DialogComm(getActivity())
        d.setHintInfo(getString(R.string.string_delete_des))
        FontUtil.replaceFont(d.getDialog().getWindow()?.getDecorView())
        d.setOnOkClickListener {
            d.getDialog().dismiss()
            // The book's bills are removed before the book itself, and onResume is then called
            // directly to reload the list and the totals.
            BillDetailUtils.deleteBillByBookId(book!!.bookId)
            BillBookUtils.deleteBook(book, true)
            onResume()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_right -> {
                // Opens AddBookActivity without an "id" extra, unlike the edit path in showBottom.
                startActivity(Intent(getActivity(), AddBookActivity::class.java))
            }
        }
    }
}
