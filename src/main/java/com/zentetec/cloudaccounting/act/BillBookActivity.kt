package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegateImpl
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.db.DBUtils
import kotlinx.android.synthetic.main.act_bill_book.*
import lib.common.util.format.NumberFormatUtils
import lib.money.app.callback.LoadCallback
import lib.money.app.listener.BookMoreClickListener
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class BillBookActivity : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.act_bill_book
    }

    override fun initListeners() {

    }

    // Set from the "export" extra; hides the create button and keeps the list as first loaded
    private var exportMode = false
    override fun initViews() {
        setTitleText("我的账本")
        exportMode = intent.getBooleanExtra("export", false)
        if (!exportMode) {
            setRightText("+新建")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on create, so books added or edited on another screen
        // show up when the user returns here.
        DBUtils.getAllBookAndBill(this, LoadCallback { o: Any?, income: Double, totalExpand: Double ->
            if (isFinishing) {
                return@LoadCallback
            }
            // The loader must hand back a List<BillBook>; a null or any other type makes this cast
            // throw.
            val bills = o as List<BillBook>
            // The adapter is built only on the first load; later loads reuse it and only swap its
            // data.
            if (BookRv.adapter == null) {
                BookRv.adapter = object :
                    BaseRecyclerAdapter<BillBook>(R.layout.dialog_item_text, bills) {
                    override fun bindView(holder: BaseByViewHolder<BillBook>?, bill: BillBook?, position: Int) {
                        holder?.setText(R.id.dialogItemTextTv, bill?.name)
                            ?.setText(R.id.BookInTv, "总收入:" + NumberFormatUtils.format((bill?.payIn).toString()))
                            ?.setText(R.id.textViewAccount, "总支出:" + NumberFormatUtils.format((bill?.payOut).toString()))
                            ?.setBackgroundRes(R.id.itemBookLogo, AppCompatDelegateImpl.h.a0(bill?.bookLogoImg))
                            ?.setGone(R.id.BookMoreImg, !exportMode)
                        AppCompatDelegateImpl.h.C0(holder?.getView<View>(R.id.dialogItemTextContent))
                        holder?.getView<ImageView>(R.id.BookMoreImg)?.setOnClickListener(
                            BookMoreClickListener(this, bill)
                        )
                    }
                }
            } else {
                if (exportMode) {
                    return@LoadCallback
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
            R.id.textViewTitle -> startActivity(Intent(this, AddBookActivity::class.java))
        }
    }
}
