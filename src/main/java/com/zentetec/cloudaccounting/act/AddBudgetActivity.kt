package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.DudGetUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import kotlinx.android.synthetic.main.activity_add_bugget.*
import java.util.Calendar

class AddBudgetActivity:BaseAct() {

    /**
     * Category of the budget. While it is null, save is refused.
     */
    var mIcons: Icons? = null
    /**
     * Record being edited. It stays null for a new budget until insert creates it.
     */
    var mDudgetBean: BillBook? = null
    var yusuanDate = ""
    var year: String = ""
    /**
     * "0" stands for a yearly budget; for a monthly one it holds the 1-based month.
     */
    var month: String = "0"

    override fun initView() {
        yusuanDate = intent.getStringExtra("date_v") ?: ""
        // A record passed in means edit mode, so the title changes and the right-hand action
        // becomes delete.
        intent.getSerializableExtra("data_yu")?.let {
            mDudgetBean = it as BillBook
            setCenterTitle(getString(R.string.stirng_fix_yusuan))
            setRightText(getString(R.string.string_delete))
        }
        if (yusuanDate.contains("\ufe63")){
            val split = yusuanDate.split("\ufe63")
            year = split[0]
            month = split[1]
            setCenterTitle(getString(R.string.string_add_ys))
            date_v.text=getString(R.string.string_add_m_ys)+"("+yusuanDate+")"
        }else{
            year = yusuanDate
            month = "0"
            setCenterTitle(getString(R.string.string_add_year_ys))
            date_v.text=getString(R.string.string_add_y_ys)+"("+yusuanDate+")"
        }
    }

    override fun initData() {
        mDudgetBean?.let {
            // A budget whose category no longer exists is deleted and the screen closes instead of
            // showing it.
            mIcons = IconUtils.getIconById(it.cid)
            if (null == mIcons) {
                ToastUtils.showLongToast(getString(R.string.string_not_fl))
                DudGetUtils.delete(mDudgetBean)
                finish()
                return
            }
            // Drops a ".00" suffix for display, so "150.00" shows as "150" while "150.50" is kept
            // as it is.
            val replace = mDudgetBean?.money.orEmpty().replace(".00", "")
            save_money.setText(replace)
        }?: let {
            // A new budget defaults to the first icon returned for type "1". If there is none,
            // mIcons stays null and saving asks for a category.
            val iconsNotSoftDelete = IconUtils.getIconsNotSoftDelete("1")
            if (iconsNotSoftDelete.size>0)
            mIcons = iconsNotSoftDelete[0]
        }
        fl_text.text = mIcons?.title
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null && R.id.tv_right == v.id) {
            val builder = DialogComm(activity)
            FontUtil.replaceFont(builder.dialog.window?.decorView)
            builder.setOkViewText(getString(R.string.string_delete))
            builder.setHintInfo(getString(R.string.string_delete_hint))
                .setOnOkClickListener {
                    builder.dismissDialog()
                    DudGetUtils.delete(mDudgetBean)
                    ToastUtils.showLongToast(getString(R.string.string_delete_ok))
                    finish()
                }
        }else if (v != null && R.id.date_v == v.id){
            val calendar = Calendar.getInstance()
            // The picker's month is 0-based, so it is stored plus one and passed back minus one as
            // the initial month. The day shown is today's, since only year and month are used.
            val dialog = DatePickerDialog(this, 0, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                this.year=year.toString()
                this.month=(month+1).toString()
                if (yusuanDate.contains("\ufe63")){
                    date_v.text=getString(R.string.string_add_m_ys)+"("+ this.year+"\ufe63"+this.month+")"
                }else{
                    date_v.text=getString(R.string.string_add_y_ys)+"("+ this.year+")"
                }
            }, this.year.toInt(), this.month.toInt() - 1, calendar[Calendar.DATE])
            dialog.show()
            // For a yearly budget the month column is hidden, so only a year can be picked.
            dialog.hideMonth(!yusuanDate.contains("\ufe63"))
            FontUtil.replaceFont(dialog.window?.decorView)
        }else if (v != null && R.id.fL_lay == v.id){
            // Opens the category list for type "1", passing the current cid. The choice comes back
            // through onActivityResult.
            startActivityForResult(Intent(activity,CategoryListAct::class.java).apply {
                putExtra("type","1")
                putExtra("id", mIcons?.cid)
            },100)
        } else if (v != null && R.id.save_money == v.id){
            var content = save_money.text.toString().trim()
            if (Tool.isEmpty(content)) {
                content="0"
            }
            try {
                content.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShortToast(getString(R.string.string_input_ys_money))
                return
            }
            mIcons ?: let {
                ToastUtils.showShortToast(getString(R.string.string_choose_type))
                return
            }
            var dateSave=""
            var dateType=""
            // A monthly budget stores its month, while a yearly one stores an empty month string,
            // not the in-memory "0".
            if (yusuanDate.contains("\ufe63")){
                dateSave = this.year
                dateType = this.month
            }else{
                dateSave = this.year
                dateType = ""
            }
            insert(dateSave, dateType, content
            )
        }
    }
    /**
     * Writes the amount, category and period into mDudgetBean, creating it first with a creation
     * time and a new uid if needed. A null bookdbid then decides between insert and update, and
     * the screen closes either way.
     */
    fun insert(y: String, m: String, cotent_money: String) {
        if (null == mDudgetBean) {
            mDudgetBean = BillBook()
            mDudgetBean?.createDate = System.currentTimeMillis()
            mDudgetBean?.bookId = UidUtils.getUid()
        }
        mDudgetBean?.type = "1"
        mDudgetBean?.bookType = "1"
        mDudgetBean?.cid = mIcons?.cid
        mDudgetBean?.year = y
        mDudgetBean?.month = m
        mDudgetBean?.money = FormatUtil.formatMoney(cotent_money)
        mDudgetBean?.userId =
            SPUtils.getInstance().getString("user_userid")
        // A new modifyDate lets the next sync send the change.
        mDudgetBean?.modifyDate = System.currentTimeMillis().toString()
        if (null == mDudgetBean?.bookdbid) {
            DudGetUtils.insert(mDudgetBean)
        } else {
            DudGetUtils.update(mDudgetBean)
        }
        ToastUtils.showShortToast(getString(R.string.string_op_ok))
        finish()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chosen category is recognised by resultCode 100, and its cid arrives in the "id"
        // extra.
        if (resultCode == 100){
            mIcons = IconUtils.getIconById(data?.getStringExtra("id") )
            fl_text.text=mIcons?.title
        }
    }
    override fun contentLayoutId(): Int {
        return R.layout.activity_add_bugget
    }
}
