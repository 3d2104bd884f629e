/*
 * Creates or edits a user category icon by letting the user type a title and pick one of 108
 * generated image candidates laid out in a four-column grid. initView builds the candidates and
 * picks the icon being edited: the stored one named by the "id" extra, or else the first
 * candidate. Grid taps then change that shared icons object, and rightPosition records which cell
 * is highlighted. On save, the title is written and the icon goes to IconUtils as an insert when
 * it has no iconId, or as an update otherwise.
 */
package com.zentetec.cloudaccounting.act

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import kotlinx.android.synthetic.main.activity_add_type.*
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class AddTypeActivity:BaseAct() {

    /**
     * Index of the highlighted grid cell. It is -1 when an existing icon is edited, so no cell
     * starts selected.
     */
    var rightPosition=0
    var typeDate: ArrayList<Icons> = arrayListOf()
    var icons: Icons? = null
    override fun initView() {
        // toString turns a missing extra into "null", which matches neither title branch.
        val type = intent.getStringExtra("type").toString()
        if (type=="1")
            setCenterTitle(getString(R.string.string_add_pay_in))
        else if (type=="2")
            setCenterTitle(getString(R.string.string_pay_out))
        icon2?.isSelected=true
        setRightText(getString(R.string.string_save))
        val id = intent.getStringExtra("id")
        if (!Tool.isEmpty(id)){
            icons= IconUtils.getIconById(id)
            rightPosition=-1
        }
        // Candidate image names are "ci_0" plus the index, so 5 gives "ci_05" and 107 gives
        // "ci_0107". Each candidate gets its own uid.
        for (i in 0..107) {
            val icons=Icons()
            icons.cid=UidUtils.getUid()
            icons.isSysDefault="0"//是否是系统默认
            icons.createDate=System.currentTimeMillis().toString()
            icons.modifyDate=System.currentTimeMillis().toString()
            icons.btype=type//支出和收入
            val img_name="ci_0$i"
            icons.imgName=img_name
            typeDate.add(icons)
        }
        // With no stored icon, the first candidate becomes the one being edited and is
        // highlighted.
        if (icons==null){
            rightPosition=0
            icons=typeDate[0]
        }
        setData()
    }

    fun setData() {
        if (!Tool.isEmpty(icons?.title)){
            content.setText(icons?.title)
            // Puts the cursor after the existing title.
            content.setSelection(icons?.title!!.length)
        }
        icon2.setImageResource(Tool.getResourceId(icons?.imgName))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null && R.id.tv_right == v.id) {
            if (TextUtils.isEmpty(content.text.toString())) {
                ToastUtils.showShortToast(getString(R.string.string_input_c))
                return
            }
            icons?.title=content.text.toString()
            icons?.isDelete="0"
            // No iconId means the icon was never stored. Its order comes from the "type_size"
            // extra, or from the current time when that extra is blank.
            if (null == icons?.iconId) {
                var size= intent.getStringExtra("type_size")
                if (Tool.isEmpty(size))size=System.currentTimeMillis().toString()
                icons?.orderId=size
                IconUtils.insertIcon(icons, true)
            } else {
                icons?.modifyDate=System.currentTimeMillis().toString()
                IconUtils.updateIcon(icons, true)
            }
            ToastUtils.showShortToast(getString(R.string.string_add_ok))
            finish()
        }
    }

    override fun initData() {
        right_rv.layoutManager = GridLayoutManager(this, 4)
        right_rv.adapter = object : BaseRecyclerAdapter<Icons>(R.layout.item_bill, typeDate) {

            override fun bindView(holder: BaseByViewHolder<Icons>?, bean: Icons?, position: Int) {
                val resourceId = Tool.getResourceId(bean?.imgName)
                holder?.setImageResource(R.id.icon,resourceId)
                holder?.setGone(R.id.check_photo,false)
                // Only the cell at rightPosition is drawn as selected.
                holder?.itemView?.isSelected = rightPosition==position
                holder?.itemView?.setOnClickListener {
                    // When a stored icon is edited, only its image name changes, so its cid and
                    // dates stay as they were; a new one takes the tapped candidate. Either keeps
                    // the name typed so far.
                    if (icons?.iconId!=null){
                        icons?.imgName=bean?.imgName
                    }else{
                        icons=bean
                    }
                    icons?.title=content.text.toString()
                    rightPosition=position
                    setData()
                    // Redraws the whole grid so the old highlight clears and the new one appears.
                    notifyDataSetChanged()
                }
            }
        }
    }
    override fun contentLayoutId(): Int {
        return R.layout.activity_add_type
    }
}
