/*
 * Shows one stored bill, chosen by the "id" intent extra, and lets the user edit or delete it.
 * Each onResume reloads the bill through BillDetailUtils and refills every field, so returning
 * from an edit screen shows current data, and the screen closes if the bill no longer exists. The
 * click handlers read the shared mBillInfo and assume onResume has already loaded it. Deleting a
 * bill whose bookId is "1" also removes its child bills and recomputes the totals of each linked
 * friend, then starts a sync and closes the screen.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.ChildBillUtils
import com.zentetec.cloudaccounting.db.FixBillUtils
import com.zentetec.cloudaccounting.db.FriendsUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.http.upload.InitDataUpload
import com.zentetec.cloudaccounting.uts.Tool

class BillDetailActivity : BaseAct() {
    var mBillInfo: BillDetail? = null
    var id = ""
    override fun contentLayoutId(): Int {
        return R.layout.activity_bill_detail
    }

    override fun initData() {}
    override fun initView() {
        setCenterTitle(getString(R.string.string_detail))
        setOnclick(findViewById<View>(R.id.edite), findViewById<View>(R.id.delete))
    }

    override fun onResume() {
        super.onResume()
        // The extra is read on every resume rather than once in initData, and a missing extra
        // becomes an empty id passed to the lookup.
        id = intent?.getStringExtra("id") ?: ""
        mBillInfo = BillDetailUtils.getBillById(id)
        // Finishing before any view is touched is what lets the later non-null assertions on
        // mBillInfo hold.
        if (mBillInfo == null) {
            finish()
            return
        }
        val icon = IconUtils.getIconById(mBillInfo!!.cid)
        (findViewById<View>(R.id.icon) as ImageView).setImageResource(Tool.getResourceId(icon?.imgName))
        (findViewById<View>(R.id.name) as TextView).text = icon?.title
        (findViewById<View>(R.id.bill_book) as TextView).text = BillBookUtils.getBookById(mBillInfo!!.bookId)?.name
        // btype "1" is shown as an outgoing amount with a minus sign, and "2" as an incoming one;
        // any other value leaves bill_type and money as the layout set them.
        if ("1" == mBillInfo!!.btype) {
            (findViewById<View>(R.id.bill_type) as TextView).text = getString(R.string.text_pay_out)
            (findViewById<View>(R.id.money) as TextView).text = "¥﹣"+FormatUtil.formatMoney(mBillInfo!!.amount.toString())
        }
        if ("2" == mBillInfo!!.btype) {
            (findViewById<View>(R.id.bill_type) as TextView).text = getString(R.string.text_pay_in)
            (findViewById<View>(R.id.money) as TextView).text = "¥"+FormatUtil.formatMoney(mBillInfo!!.amount.toString())
        }
        (findViewById<View>(R.id.write_time) as TextView).text = FormatUtil.getFullTime((mBillInfo!!.recordDate ?: System.currentTimeMillis().toString()).toLong())
        (findViewById<View>(R.id.bill_date) as TextView).text = FormatUtil.getYMDTime(mBillInfo!!.billDate)
        (findViewById<View>(R.id.update_write_time) as TextView).text = FormatUtil.getFullTime(mBillInfo!!.modifyDate)
        if (TextUtils.isEmpty(mBillInfo!!.des)) {
            (findViewById<View>(R.id.remark) as TextView).text = getString(R.string.string_tempty)
        } else {
            (findViewById<View>(R.id.remark) as TextView).text = mBillInfo!!.des
        }
        // An empty fbId marks a bill not generated by a fixed (recurring) bill.
        if (Tool.isEmpty(mBillInfo!!.fbId)) {
            (findViewById<View>(R.id.bill_fty) as TextView).text = getString(R.string.string_not_auto)
        } else {
            // If the fixed bill is not found, onResume returns here, so the upload status below is
            // left unset.
            val fixBill = FixBillUtils.getFixBillByid(mBillInfo!!.fbId) ?: return
            // The cycle label comes from Tool.getCyleDay() keyed by cycleType; when it is empty
            // only the generic text is shown, otherwise the label is appended in parentheses.
            if (Tool.isEmpty(Tool.getCyleDay()[fixBill.cycleType])) {
                (findViewById<View>(R.id.bill_fty) as TextView).text = getString(R.string.string_zq_bill)
            } else {
                (findViewById<View>(R.id.bill_fty) as TextView).text = getString(R.string.string_zq_bill) + "(" + Tool.getCyleDay()[fixBill.cycleType] + ")"
            }
        }
        // A null id shows the not-uploaded text, and any other value shows the uploaded text.
        if (mBillInfo!!.id == null) {
            (findViewById<View>(R.id.is_upload) as TextView).text = getString(R.string.string_not_upload)
        } else {
            (findViewById<View>(R.id.is_upload) as TextView).text = getString(R.string.string_upload)
        }
    }

    override fun notification() {
        super.notification()
        // Reapplies the custom font across the whole detail layout.
        FontUtil.replaceFont(findViewById<View>(R.id.detail_root))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (null != v && v.id == R.id.edite) {
            // Bills in book "1" open AddGiftActivity with no result requested, while all other
            // bills open AddBillActivity with the category id and request code 100.
            if ("1" == mBillInfo?.bookId) {
                val intent = Intent(activity, AddGiftActivity::class.java)
                intent.putExtra("type", mBillInfo!!.btype)
                intent.putExtra("billId", mBillInfo!!.bdId)
                startActivity(intent)
                return
            }
            val intent = Intent(activity, AddBillActivity::class.java)
            intent.putExtra("id", mBillInfo?.cid.toString())
            intent.putExtra("billId", mBillInfo?.bdId.toString())
            intent.putExtra("type", mBillInfo?.btype)
            startActivityForResult(intent, 100)
        } else if (null != v && v.id == R.id.delete) {
            val d = DialogComm(this).setHintInfo(getString(R.string.string_delete_title))
            d.setOnOkClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    d.dismissDialog()
                    BillDetailUtils.deleteBill(mBillInfo, false)
                    if ("1" == mBillInfo?.bookId) {
                        val list = mBillInfo?.getChildListByBdid()
                        if (null != list) {
                            ChildBillUtils.deleteAllChildBill(list)
                            for (cb in list) {
                                val friend = FriendsUtils.getFriendByFid(cb.fid)
                                val list2 = friend!!.allChildBillByFid
                                if (null != list2) {
                                    // Recompute the friend's in/out totals from the remaining child bills
                                    friend.inNum = "0"
                                    friend.inMoney = "0"
                                    friend.outNum = "0"
                                    friend.outMoney = "0"
                                    for (cb2 in list2) {
                                        // A remaining child counts as income only when its parent
                                        // bill has btype "2", and as expense otherwise. For
                                        // example, children of 50 (type 2) and 30 (type 1) give
                                        // inNum "1", inMoney 0+50, outNum "1" and outMoney 0+30.
                                        if ("2" == cb2.billInfoByBdid.btype) {
                                            friend.inNum = (friend.inNum.toInt() + 1).toString()
                                            friend.inMoney = Tool.addDouble(Tool.numberDefaultValue(friend.inMoney).toDouble(), Tool.numberDefaultValue(cb2.amount).toDouble()).toString()
                                        } else {
                                            friend.outNum = (friend.outNum.toInt() + 1).toString()
                                            friend.outMoney = Tool.addDouble(Tool.numberDefaultValue(friend.outMoney).toDouble(), Tool.numberDefaultValue(cb2.amount).toDouble()).toString()
                                        }
                                    }
                                }
                                // modifyDate is refreshed and the friend is saved even when its
                                // child list is null, in which case the old totals are kept.
                                friend.modifyDate = System.currentTimeMillis().toString()
                                FriendsUtils.updateFriend(friend, false)
                            }
                        }
                    }
                    // The sync starts only after every local delete and friend update is done, and
                    // then the screen closes.
                    InitDataUpload.getInstance.dataSynchronizedMain()
                    finish()
                    ToastUtils.showShortToast(getString(R.string.string_delete_ok))
                }
            })
            // Applies the custom font to the confirmation dialog's views as well.
            FontUtil.replaceFont(d.getDialog().window?.decorView)
        }
    }
}
