/*
 * Shows the user's recurring bills in a swipeable list, where a row can be deleted after a confirm
 * dialog or opened in AddCycleBillAct for editing. The list `all` is state shared by the whole
 * screen. initView and onResume refill it from FixBillUtils.getAll(), and the adapter, created
 * once, binds to that same instance. Every launch of AddCycleBillAct uses request code 101. A
 * matching result runs CycleCalculationUtils.checkCycleCalculation().
 */
package com.zentetec.cloudaccounting.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.FixBill
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.FixBillUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.CycleCalculationUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.widget.BorderItemDecoration

import kotlinx.android.synthetic.main.activity_cycle.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 *     desc   : 周期账单
 */
class CycleBillAct : BaseAct() {

    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, because
     * the adapter keeps a reference to this instance.
     */
    var all = ArrayList<FixBill>()
    override fun initView() {
        all.clear()
        all.addAll(FixBillUtils.getAll())
        setCenterTitle(getString(R.string.string_clc_bill))
        setRightImg(R.mipmap.ic_add_cycle_bill)
        SkinColorUtils.skinColor(content_color, findViewById(R.id.right_imag))

        // Each row gets a single red delete item on the right side, 70dp wide. In a vertical menu,
        // height 0 with weight 1 makes the item fill the row's height.
        mRecyclerView.setSwipeMenuCreator(SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
            swipeRightMenu?.orientation = SwipeMenu.VERTICAL
            val deleteItem = SwipeMenuItem(activity).apply {
                text = getString(R.string.string_delete)
                setTextColor(Color.WHITE)
                textSize = 18
                setBackgroundColor(Color.RED)
                width = SizeUtils.dp2px(70f)
                height = 0
                weight = 1
            }
            swipeRightMenu?.addMenuItem(deleteItem) // 添加菜单到右侧。
        })
        mRecyclerView.addItemDecoration(BorderItemDecoration(resources.getColor(android.R.color.transparent), 4, SizeUtils.dp2px(10f)))
        // A tap on the swipe menu only opens the confirmation. Nothing is deleted until OK is
        // pressed.
        mRecyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            showDeleteView(menuBridge, adapterPosition)
        }
        // The empty view doubles as an add button, using the same request code 101 as the other
        // launches.
        emp.setOnClickListener {
            val intent = Intent(activity, AddCycleBillAct::class.java)
            startActivityForResult(intent, 101)

        }

    }

    /**
     * On OK, the dialog and the open swipe menu close. The bill at adapterPosition is removed from
     * `all` and handed to FixBillUtils.delete, so adapterPosition must still be a valid index into
     * `all`.
     */
    fun showDeleteView(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        val dialog = DialogComm(this@CycleBillAct)
        FontUtil.replaceFont(dialog.dialog.window?.decorView)
        dialog.setHintInfo(getString(R.string.string_delete_c_bill)).setOnOkClickListener(View.OnClickListener {
            dialog.dismissDialog()
            menuBridge?.closeMenu()
            // removeAt returns the removed FixBill, so one index drives both the list and the
            // storage delete.
            FixBillUtils.delete(all.removeAt(adapterPosition), true)
            mRecyclerView.adapter?.notifyDataSetChanged()
            if (all.isEmpty()) emp.visibility = View.VISIBLE
        });
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes edits made in AddCycleBillAct appear on return.
        all.clear()
        all.addAll(FixBillUtils.getAll())

        // The adapter is built on the first resume only. Later resumes just notify, because the
        // adapter reads the refilled `all`.
        if (mRecyclerView.adapter == null) {
            val cyleDay = Tool.getCyleDay()

            val adapter = object : BaseRecyclerAdapter<FixBill>(R.layout.item_cycle, all) {

                @SuppressLint("SetTextI18n")
                override fun bindView(holder: BaseByViewHolder<FixBill>?, bean: FixBill?, position: Int) {
                    var fmImageview = holder?.getView(R.id.icon) as ImageView?
                    FontUtil.replaceFont(holder?.itemView)
                    // Shows the book name, then " | ", then the label that cyleDay maps from
                    // cycleType.
                    holder?.setText(R.id.bookName, BillBookUtils.getBookById(bean?.bookId).name + " | " + cyleDay.get(bean?.cycleType));
                    val icon = IconUtils.getIconById(bean?.categoryId)
                    // The description is appended in parentheses when present. For example, title
                    // "Food" with desc "lunch" shows "Food(lunch)".
                    if (!Tool.isEmpty(bean?.desc)) {
                        holder?.setText(R.id.time, icon.title + "(" + bean?.desc + ")")
                    } else {
                        holder?.setText(R.id.time, icon.title)
                    }
                    fmImageview?.setImageResource(Tool.getResourceId(bean?.categoryImgName))
                    // With no end date, the start date is followed by the all-time string.
                    // Otherwise it shows "start-end". Both dates are timestamps stored as strings
                    // and converted with toLong.
                    if (Tool.isEmpty(bean!!.endDate)) {
                        holder?.setText(R.id.creat_time, FormatUtil.getYMDTime(bean.startDate.toLong()) + getString(R.string.string_all_time))
                    } else {
                        holder?.setText(R.id.creat_time, FormatUtil.getYMDTime(bean.startDate.toLong()) + "-" + FormatUtil.getYMDTime(bean.endDate.toLong()))
                    }
                    // A btype of "1" gets a full-width minus sign. Every other value gets a plus
                    // sign.
                    if ("1" == bean.btype) {
                        holder?.setText(R.id.amount, "﹣" + bean.amount)
                    } else {
                        holder?.setText(R.id.amount, "﹢" + bean.amount)
                    }
                    // Opening the editor with the bill's fbId selects that bill for editing
                    // instead of adding a new one.
                    holder?.itemView?.setOnClickListener {
                        val intent = Intent(activity, AddCycleBillAct::class.java)
                        intent.putExtra("id", bean.fbId)
                        startActivityForResult(intent, 101)
                    }
                }
            }
            mRecyclerView.adapter = adapter
        } else {
            mRecyclerView.adapter?.notifyDataSetChanged()
        }


        // The empty view is set from the freshly reloaded list.
        if (all.size == 0) {
            emp.visibility = View.VISIBLE
        } else {
            emp.visibility = View.GONE
        }
    }


    override fun initData() {

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_cycle
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // Both the title-bar add icon and add_title open the editor for a new bill.
        if (v?.id == R.id.right_imag || v?.id == R.id.add_title) {
            startActivityForResult(Intent(activity, AddCycleBillAct::class.java), 101)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check only runs when resultCode equals requestCode. Since every launch here uses
        // 101, that means a result of 101.
        if (requestCode == resultCode) {
            // 处理周期账单
            CycleCalculationUtils.checkCycleCalculation()
        }
    }

}
