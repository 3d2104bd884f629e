/*
 * Keeps a list of contacts (Friends) with a name and a birthday, and lets the user add, re-date
 * and delete them. Changes are written through FriendsUtils, ChildBillUtils and BillDetailUtils.
 * After each change the list is refreshed, either by reloading it with initData or by notifying
 * the adapter. initData builds the list adapter on its first call and only swaps in new data on
 * later calls. showDateDialog serves both the add form and a row's birthday edit; isItem chooses
 * which one.
 */
package com.zentetec.cloudaccounting.act

import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

// 联系人管理
class ContactManagerActivity : BaseAct() {

    override fun initView() {
        setCenterTitle(getString(R.string.string_f_m))

        setRightText(getString(R.string.string_save))

        setOnclick(findViewById<TextView>(R.id.bday_input))

        // Pulling down reloads the list; initData itself clears the refreshing flag, so the
        // spinner stops after every reload.
        findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initData()
            }
        })

        findViewById<TextView?>(R.id.jizhang)?.visibility = View.GONE
    }

    override fun notification() {
        super.notification()

        FontUtil.replaceFont(findViewById<View>(R.id.root_view), findViewById<LinearLayout>(R.id.bg))
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_contact_manager
    }

    /**
     * Handles two ids: bday_input opens the date dialog for the add form, and tv_right (the
     * title's save text) validates the form and inserts a new friend.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        if (v?.id == R.id.bday_input) {
            showDateDialog(false, null)

        } else if (v?.id == R.id.tv_right) {
            val name: String = findViewById<EditText>(R.id.name_input).text.toString()
            // Only the name is required; an empty name stops the save with a toast, while an empty
            // birthday field is still passed to FormatUtil.getLongTime.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(getString(R.string.string_input_u_name))
                return

            } else {
                val friends = Friends()
                // All timestamps are epoch-millisecond strings; the list parses birthDay back with
                // toLong(). The birthday is the date picked into bday_input ("0" when none).
                friends.birthDay = FormatUtil.getLongTime(findViewById<TextView>(R.id.bday_input).text.toString()).toString()
                friends.createDate = System.currentTimeMillis().toString()
                friends.name = name
                friends.fid = UidUtils.getUid()
                friends.isDelete = "0"
                friends.modifyDate = System.currentTimeMillis().toString()

                FriendsUtils.insertFriend(friends, true)


                ToastUtils.showShortToast(getString(R.string.string_add_ok))

                // Both inputs are cleared so the next entry starts empty, then initData reloads
                // the list so the new friend appears.
                findViewById<EditText>(R.id.name_input).setText("")
                val input: TextView = findViewById(R.id.bday_input)
                input.text = ""
                initData()

            }
        }
    }

    /**
     * With isItem true and a non-null friend, the picked date is saved on that friend at once; in
     * every other case it is only written into bday_input, to be read when the form is saved.
     */
    fun showDateDialog(isItem: Boolean, friends: Friends?) {
        val dialog = DialogComm(this, R.layout.dialog_date_choose)
        val ok: View = dialog.dialog.findViewById(R.id.ok)
        val root: View = dialog.dialog.findViewById(R.id.dialog_root)
        val mDatePicker = dialog.dialog.findViewById<View>(R.id.mDatePicker) as DatePicker
        dialog.dialog.findViewById<View>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismissDialog()
            }
        })

        FontUtil.replaceFont(root)

        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val year = mDatePicker.year
                // DatePicker months are zero-based, so a picker month of 2 with day 5 becomes the
                // text "year.3.5".
                val month = mDatePicker.month + 1
                val dayOfMonth = mDatePicker.dayOfMonth

                if (isItem && friends != null) {
                    // The date uses the same "year.month.day" text as the add form, turned into
                    // epoch milliseconds and stored as a string.
                    friends.birthDay = "${FormatUtil.getLongTime("${year}.$month.$dayOfMonth")}"
                    friends.modifyDate = System.currentTimeMillis().toString()

                    FriendsUtils.updateFriend(friends, false)

                    dialog.dismissDialog()

                    // Here the list is not reloaded, only redrawn: the friend passed in is the
                    // row's own bean, so the adapter already holds the changed object.
                    val mByRecyclerView: ByRecyclerView = findViewById(R.id.mByRecyclerView)
                    mByRecyclerView.adapter?.notifyDataSetChanged()

                } else {
                    val input: TextView = findViewById(R.id.bday_input)
                    input.text = "$year.$month.$dayOfMonth"

                    dialog.dismissDialog()
                }
            }
        })
    }

    /**
     * On confirm, the friend is deleted along with its child bills, and every bill that owned one
     * of those children is recomputed.
     */
    fun showDelete(friends: Friends?) {
        val d = DialogComm(this)
        FontUtil.replaceFont(d.dialog.window?.decorView)

        d.setHintInfo(getString(R.string.string_delete_h))
                .setOnOkClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        FriendsUtils.deleteFriend(friends, false)

                        // The friend's child bills are read after the delete call and then removed
                        // in a single batch call.
                        val childBillList: MutableList<ChildBill> = friends!!.allChildBillByFid
                        ChildBillUtils.deleteAllChildBill(childBillList)

                        // Recalculate each affected bill; drop it when nothing remains
                        for (item in childBillList) {

                            // The parent bill's amount is re-summed from the children that
                            // childListByBdid returns. For example, children of 30.5 and 19.5 give
                            // 50.0 and the bill is updated; no children give 0.0 and the bill is
                            // deleted.
                            val billInfo: BillDetail = item.billInfoByBdid
                            var amount = 0.00
                            val list: MutableList<ChildBill> = billInfo.childListByBdid

                            for (childInfo in list) {
                                // Each child amount goes through Tool.numberDefaultValue before it
                                // is parsed, and the running total is added with Tool.addDouble.
                                val _amount: Double = Tool.numberDefaultValue(childInfo.amount).toDouble()
                                amount = Tool.addDouble(amount, _amount)
                            }
                            billInfo.amount = amount
                            // Only an exact zero total deletes the bill; any other total, negative
                            // included, updates it. A bill with two removed children is recomputed
                            // once for each child.
                            if (amount == 0.00) {
                                BillDetailUtils.deleteBill(billInfo, true)

                            } else {
                                BillDetailUtils.updateBillDetail(billInfo, true)
                            }
                        }
                        d.dismissDialog()

                        ToastUtils.showShortToast(getString(R.string.string_delete_ok))
                        initData()
                    }
                })
    }

    /**
     * Runs on start, after pull-to-refresh, after saving and after deleting; the first call
     * creates the adapter and later calls replace its data with a fresh getFriendsAll result.
     */
    override fun initData() {
        findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout).isRefreshing = false
        val all: MutableList<Friends> = FriendsUtils.getFriendsAll()
        val mByRecyclerView: ByRecyclerView = findViewById(R.id.mByRecyclerView)
        val mAdapter = mByRecyclerView.adapter
        if (mAdapter == null) {
            mByRecyclerView.adapter = object : BaseRecyclerAdapter<Friends?>(R.layout.item_friend, all) {
                override fun bindView(holder: BaseByViewHolder<Friends?>?, bean: Friends?, position: Int) {
                    holder?.setText(R.id.name_t, "${getString(R.string.string_u_name)}${bean?.name}")
                    holder?.setText(R.id.name_b, "${getString(R.string.string_b)}" +
                            "${FormatUtil.getYMDTime((bean?.birthDay ?: "0").toLong())}")
                    holder?.setGone(R.id.line, false)

                    FontUtil.replaceFont(holder?.itemView)


                    SkinColorUtils.skinColor("#4a4a4a", holder?.getView<ImageView>(R.id.delete))
                    // The delete icon opens the confirmation dialog for this row's friend.
                    holder?.getView<ImageView>(R.id.delete)?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            showDelete(bean)
                        }
                    })

                    // Tapping the birthday text opens the date dialog in edit mode for this row.
                    holder?.getView<TextView>(R.id.name_b)?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            showDateDialog(true, bean)
                        }
                    })
                }
            }

        } else {
            (mAdapter as BaseRecyclerAdapter<Friends>).setNewData(all)
        }

        // The em_lay placeholder shows only when the list is empty, and the recycler's own empty
        // view is switched on under the same condition.
        if (all.size > 0) {
            findViewById<RelativeLayout>(R.id.em_lay).visibility = View.INVISIBLE

        } else {
            findViewById<RelativeLayout>(R.id.em_lay).visibility = View.VISIBLE
        }

        mByRecyclerView.setEmptyViewEnabled(if (all.size == 0) true else false)
    }
}
