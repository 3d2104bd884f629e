/*
 * Shows the gift records of one friend, chosen by the id extra, with a summary line that
 * highlights the name in red and a list whose rows can be swiped to delete. Each time the screen
 * shows, onResume reloads the friend and its child bills from the database. When no records remain
 * it resets the friend's totals to zero, and it builds the adapter once over the shared childBills
 * list. Deleting a row removes that child bill, rebuilds the parent bill amount and the friend's
 * counts and sums from what remains, and saves both. It then calls onResume again to refresh the
 * screen.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.ChildBill
import com.zentetec.cloudaccounting.bean.Friends
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.ChildBillUtils
import com.zentetec.cloudaccounting.db.FriendsUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class GiftDetaiActivity: BaseAct() {
    var friend:Friends? = null
    var fid = ""
    /**
     * The adapter holds this same list instance, so onResume refills it in place instead of
     * assigning a new list.
     */
    var childBills: ArrayList<ChildBill>? = arrayListOf<ChildBill>()
    override fun contentLayoutId() = R.layout.activity_gift_detail

    override fun initData() {}

    override fun initView() {
        // A menu click passes the row's adapter position to showDeleteView, which uses it as an
        // index into childBills.
        findViewById<SwipeRecyclerView>(R.id.gift_rv).setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
                showDeleteView(menuBridge, adapterPosition)
            }
        })
        findViewById<SwipeRecyclerView>(R.id.gift_rv).setSwipeMenuCreator(object : SwipeMenuCreator {
            override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
                /* 添加右侧的，如果不添加，则右侧不会出现菜单。 */
                rightMenu?.setOrientation(SwipeMenu.VERTICAL)
                // 各种文字和图标属性设置。
                val deleteItem: SwipeMenuItem = SwipeMenuItem(getActivity())
                deleteItem.setText(getString(R.string.string_delete)).setTextColor(Color.WHITE).setTextSize(18)
                // Height 0 with weight 1 lets the delete item stretch over the full height of the
                // vertical right menu. The width is fixed at 70dp converted to pixels.
                deleteItem.setBackgroundColor(Color.RED).setWidth(SizeUtils.dp2px(70f)).setHeight(0).setWeight(1)
                rightMenu?.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。
            }
        } )
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume; a missing extra becomes an empty id.
        fid = intent.getStringExtra("id") ?: ""
        friend = FriendsUtils.getFriendByFid(fid)
        childBills?.clear()
        childBills?.addAll(ChildBillUtils.getChildBillsByFid(fid))
        // With no records left, the friend's in and out counts and sums are set to "0" and saved,
        // so the summary below shows zeros.
        if (childBills?.size == 0) {
            friend?.inMoney = "0"
            friend?.inNum = "0"
            friend?.outNum = "0"
            friend?.outMoney = "0"
            friend?.modifyDate = System.currentTimeMillis().toString()
            FriendsUtils.updateFriend(friend, false)
        }
        val title = friend?.name ?: ""
        setCenterTitle(title)
        val builder = StringBuilder()
                .append(getString(R.string.string_n)).append(friend?.name ?: "")
                .append(getString(R.string.string_to)).append(childBills?.size)
                .append(getString(R.string.string_lw)).append(friend?.inMoney ?: "0")
                .append(getString(R.string.string_sli)).append(friend?.outMoney ?: "0")
                .append(getString(R.string.string_yuan))
        val spanString = SpannableString(builder.toString())
        val foregroundColorSpan1 = ForegroundColorSpan(Color.RED)
        // The red span runs from index 2 to 2 plus the name length, so it covers exactly the name
        // only when the string_n text is two characters long. For example, a three-letter name
        // colors indices 2 through 4.
        spanString.setSpan(foregroundColorSpan1, 2, 2 + (friend?.name?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.detail).setText(spanString)

        // The adapter is created only on the first resume. Later resumes just notify it, which
        // works because childBills was refilled in place.
        if (findViewById<SwipeRecyclerView>(R.id.gift_rv).adapter == null) {
            findViewById<SwipeRecyclerView>(R.id.gift_rv).setAdapter(object : BaseRecyclerAdapter<ChildBill>(R.layout.item_gift, childBills) {
                override fun bindView(holder: BaseByViewHolder<ChildBill>?, bean: ChildBill?, position: Int) {
                    FontUtil.replaceFont(holder?.itemView)
                    bean?.let {
                        val billDetail = BillDetailUtils.getBillById(bean.bdId)
                        billDetail?.let {
                            var des = billDetail.des
                            if (TextUtils.isEmpty(des)) des = getString(R.string.string_lj)
                            // A btype of "2" selects the string_s label and any other value
                            // selects string_song. The same "2" test decides in or out when the
                            // totals are rebuilt in showDeleteView.
                            if ("2" == billDetail.btype) {
                                holder?.setText(R.id.fist_name, getString(R.string.string_s))
                            } else {
                                holder?.setText(R.id.fist_name, getString(R.string.string_song))
                            }
                            holder?.setText(R.id.name, getString(R.string.string_feed_t) + des)
                            holder?.setText(R.id.name1, FormatUtil.getYMDTime(billDetail.billDate))
                            holder?.setText(R.id.name2, "")
                            holder?.setText(com.prisanor.base.R.id.right, bean.amount)
                            holder?.setVisible(com.prisanor.base.R.id.right, true)
                            // Tapping a row opens AddGiftActivity with the bill type, this child
                            // bill's id and its parent bill id.
                            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val intent = Intent(getActivity(), AddGiftActivity::class.java)
                                    intent.putExtra("type",billDetail.btype)
                                    intent.putExtra("id",bean.cbId)
                                    intent.putExtra("billId",billDetail.bdId)
                                    startActivity(intent)
                                }
                            })
                        }
                    }
                }
            })
        } else {
            findViewById<SwipeRecyclerView>(R.id.gift_rv).adapter?.notifyDataSetChanged()
        }
    }

    fun showDeleteView (menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        val d = DialogComm(this)
        FontUtil.replaceFont(d.dialog.window?.decorView)
        d.setHintInfo(getString(R.string.string_delete_record)).setOnOkClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                d.dismissDialog()
                menuBridge?.closeMenu()
                // adapterPosition is used directly as the list index, which lines up because the
                // adapter is built over childBills.
                val childBill = childBills?.get(adapterPosition)
                ChildBillUtils.deleteChildBill(childBill,false)
                val friend = FriendsUtils.getFriendByFid(childBill?.fid)
                val billDetail = BillDetailUtils.getBillById(childBill?.bdId)
                billDetail?.let {
                    val childList = billDetail.childListByBdid
                    childList?.let {
                        // The bill amount is rebuilt from zero by adding each listed child's
                        // amount, so children of 100 and 50 give 150.0. Children whose amount is
                        // empty or "0" are deleted in the same pass.
                        billDetail.amount = 0.0
                        childList.forEach {
                            if (billDetail != null) {
                                billDetail.amount = Tool.addDouble(billDetail.amount, Tool.numberDefaultValue(it.amount).toDouble())
                            }
                            if (TextUtils.isEmpty(it.amount) || it.amount == "0") {
                                ChildBillUtils.deleteChildBill(it, false)
                            }
                        }
                        billDetail.modifyDate = System.currentTimeMillis()
                        BillDetailUtils.updateBillDetail(billDetail, false)
                    }
                }
                // A bill whose rebuilt total is exactly 0.0 is deleted. If no child list came
                // back, the amount was not rebuilt, and this test sees the stored amount.
                if (billDetail != null && billDetail.amount == 0.0) {
                    BillDetailUtils.deleteBill(billDetail, false)
                }
                val childList = friend.allChildBillByFid
                childList?.let{
                    // The friend's totals are rebuilt from all of its remaining child bills. Each
                    // "2" bill adds one to inNum and its amount to inMoney, and other bills go to
                    // the out fields. For example, two "2" bills of 30 and 20 give inNum "2" and
                    // inMoney "50.0".
                    friend.inNum = "0"
                    friend.inMoney = "0"
                    friend.outNum = "0"
                    friend.outMoney = "0"
                    it.forEach {
                        if ("2" == it.billInfoByBdid.btype) {
                            friend.inNum = (friend.inNum.toInt() + 1).toString()
                            friend.inMoney = Tool.addDouble(Tool.numberDefaultValue(friend.inMoney).toDouble(),
                                    Tool.numberDefaultValue(it.amount).toDouble()).toString()
                        } else {
                            friend.outNum = (friend.outNum.toInt() + 1).toString()
                            friend.outMoney = Tool.addDouble(Tool.numberDefaultValue(friend.outMoney).toDouble(),
                                    Tool.numberDefaultValue(it.amount).toDouble()).toString()
                        }
                    }
                }
                friend?.modifyDate = System.currentTimeMillis().toString()
                FriendsUtils.updateFriend(friend, true)
                // The list is notified here, and onResume then reloads childBills, the friend and
                // the summary. If this was the last record, onResume also sets the friend's totals
                // to zero.
                findViewById<SwipeRecyclerView>(R.id.gift_rv).adapter?.notifyDataSetChanged()
                ToastUtils.showShortToast(getString(R.string.string_delete_ok))
                onResume()
            }
        })
    }
}
