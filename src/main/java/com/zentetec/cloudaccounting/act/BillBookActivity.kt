/*
 * Lists the user's account books with each book's summed income and expense, reloading every time
 * the screen resumes. onResume fetches the books through BillDetailUtils, totals each book's
 * bills, then creates the RecyclerView adapter on the first load or swaps its data afterwards.
 * Each row's more icon opens AddBookActivity with that book's id. The right title text, shown only
 * outside export mode, opens the same screen with no id.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.Tool
import kotlinx.android.synthetic.main.act_bill_book.*
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class BillBookActivity : BaseAct() {

    override fun contentLayoutId(): Int {
        return R.layout.act_bill_book
    }

    override fun initData() {

    }

    // Set from the "export" extra; hides the create button and keeps the list as first loaded
    private var exportMode = false
    override fun initView() {
        setCenterTitle("我的账本")
        exportMode = intent.getBooleanExtra("export", false)
        if (!exportMode) {
            setRightText("+新建")
        }
    }

    override fun onResume() {
        super.onResume()
        // The callback checks isFinishing first, so a result arriving after the activity closes
        // never touches its views.
        BillDetailUtils.getAllBookAndBill(this, CallObj { o: Any?, payOut: Double, payIn: Double ->
            if (isFinishing) {
                return@CallObj
            }
            val bills = o as List<BillBook>
            for (book in bills) {
                // 总账本's empty bookId sums every book.
                for (bill in BillDetailUtils.gethomeBills("", "", book.bookId)) {
                    // Bills of btype "1" count as expense and "2" as income, and any other type is
                    // skipped. Tool.addDouble adds onto the value the book already holds: for
                    // example, expense bills of 10.5 and 2 raise payOut by 12.5.
                    if (bill.btype == "1") book.payOut = Tool.addDouble(book.payOut, bill.amount)
                    if (bill.btype == "2") book.payIn = Tool.addDouble(book.payIn, bill.amount)
                }
            }
            // The adapter is built only once. Later resumes, such as returning from
            // AddBookActivity, reuse it and only replace its list.
            if (BookRv.adapter == null) {
                BookRv.adapter = object :
                    BaseRecyclerAdapter<BillBook>(R.layout.dialog_item_text, bills) {
                    override fun bindView(holder: BaseByViewHolder<BillBook>?, bill: BillBook?, position: Int) {
                        holder?.setText(R.id.dialogItemTextTv, bill?.name)
                            ?.setText(R.id.BookInTv, "总收入:" + FormatUtil.formatMoney((bill?.payIn).toString()))
                            ?.setText(R.id.textViewAccount, "总支出:" + FormatUtil.formatMoney((bill?.payOut).toString()))
                            ?.setImageResource(R.id.itemBookLogo, Tool.getResourceId(bill?.bookLogoImg))
                            ?.setGone(R.id.BookMoreImg, exportMode)
                        FontUtil.replaceFont(holder?.getView<View>(R.id.dialogItemTextContent))
                        holder?.getView<ImageView>(R.id.BookMoreImg)?.setOnClickListener {
                            // Passes the row's bookId under the "id" extra.
                            startActivity(Intent(this@BillBookActivity, AddBookActivity::class.java).putExtra("id", bill?.bookId))
                        }
                    }
                }
            } else {
                if (exportMode) {
                    return@CallObj
                }
                (BookRv.adapter as BaseRecyclerAdapter<BillBook>).setNewData(bills)
            }
        })

    }

    override fun finish() {
        super.finish()

    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Starts AddBookActivity without an "id" extra, unlike the row icon.
            R.id.tv_right -> startActivity(Intent(this, AddBookActivity::class.java))
        }
    }
}
