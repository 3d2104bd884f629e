/*
 * Shows expense category icons in two four-column grids: every icon of the given type that is not
 * soft-deleted, followed by a settings entry, and the frequently used icons. Both adapters read
 * the shared lists loadAll and loadAll_cy, which initData clears and refills each time the
 * fragment resumes. Both grids highlight the item whose cid equals the fragment's cid. Tapping an
 * item with an iconId selects it and redraws both grids, while tapping an item without one opens
 * TypeSetActivity. The "type" and "id" arguments that initView and initData read are supplied by
 * getFragment.
 */
package com.zentetec.cloudaccounting.fra

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.act.TypeSetActivity
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool

import kotlinx.android.synthetic.main.fragment_bill_out.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class BillPayFragment : BaseFrag() {
    /**
     * Selected category id, compared as a string with each item's cid to decide which icon is
     * drawn as selected.
     */
    var cid = ""
    /**
     * Cid of the first real icon, set by initData only when loadAll holds more than the appended
     * settings entry.
     */
    var firstOne: String = ""
    /**
     * The adapters keep these list references, so they are refilled in place with clear and addAll
     * rather than replaced.
     */
    var loadAll = arrayListOf<Icons>()
    var loadAll_cy = arrayListOf<Icons>()

    //重置为默认分类并刷新
    fun setId() {
        //初始化选中
        cid = firstOne

        bill_rv?.adapter?.notifyDataSetChanged()
        bill_cy?.adapter?.notifyDataSetChanged()

        // cid takes the firstOne from the previous initData, which keeps it unless the refreshed
        // list has a new first icon.
        initData()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Computed once per instance. For a 1080 px screen at density 3: (1080 - 90) / 4 = 247 by
     * integer division, minus 60 gives 187 px per icon side.
     */
    var itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / 4 -
            SizeUtils.dp2px(20f)

    override fun initView() {
        // A missing id falls back to "0", which is not empty, so initData leaves it in place
        // instead of choosing firstOne.
        cid = arguments?.getString("id") ?: "0"
        bill_rv.layoutManager = GridLayoutManager(activity, 4)
        bill_rv.isFocusableInTouchMode = false
        bill_rv.adapter = object :
            BaseRecyclerAdapter<Icons>(
                R.layout.item_bill,
                loadAll
            ) {
            override fun bindView(holder: BaseByViewHolder<Icons>?, bean: Icons?, position: Int) {
                FontUtil.replaceFont(holder?.getView(R.id.bill_item_title))
                holder?.setText(2131362223, bean?.title)

                val resourceId: Int = Tool.getResourceId(bean?.imgName)

                holder?.setImageResource(R.id.icon, resourceId)

                val layoutParams =
                    holder?.getView<ImageView>(R.id.icon)?.layoutParams
                layoutParams?.width = itemWidth
                layoutParams?.height = itemWidth

                val icon = holder?.getView<ImageView>(R.id.icon)
                // A null item cid becomes "", so that item is selected only when cid itself is
                // empty.
                icon?.isSelected = cid == (bean!!.cid ?: "").toString()

                holder?.itemView?.findViewById<LinearLayout>(R.id.bill_item_root)?.setOnClickListener {
                    // Items without an iconId, such as the settings entry from initData, open
                    // TypeSetActivity for the same type instead of being selected.
                    if (bean!!.iconId != null) {
                        cid = bean.cid

                        // Both grids are redrawn because the same cid can match an item in either
                        // list.
                        bill_rv.adapter?.notifyDataSetChanged()
                        bill_cy.adapter?.notifyDataSetChanged()
                    } else {
                        val intent = Intent(activity, TypeSetActivity::class.java)
                        intent.putExtra("type", arguments!!.getString("type"))
                        startActivity(intent)
                    }
                }
            }
        }

        bill_cy.layoutManager = GridLayoutManager(activity, 4)
        bill_cy.isFocusableInTouchMode = false

        // Same binding as the first grid, over the frequently used list.
        bill_cy.adapter = object :
            BaseRecyclerAdapter<Icons>(
                R.layout.item_bill,
                loadAll_cy
            ) {
            override fun bindView(holder: BaseByViewHolder<Icons>?, bean: Icons?, position: Int) {
                FontUtil.replaceFont(holder?.getView(R.id.bill_item_title))
                holder?.setText(2131362223, bean?.title)

                val resourceId: Int = Tool.getResourceId(bean?.imgName)

                holder?.setImageResource(R.id.icon, resourceId)

                val layoutParams =
                    holder?.getView<ImageView>(R.id.icon)?.layoutParams
                layoutParams?.width = itemWidth
                layoutParams?.height = itemWidth

                val icon = holder?.getView<ImageView>(R.id.icon)
                icon?.isSelected = cid == (bean!!.cid ?: "").toString()

                holder?.itemView?.findViewById<LinearLayout>(R.id.bill_item_root)?.setOnClickListener {
                    if (bean!!.iconId != null) {
                        cid = bean.cid

                        bill_rv.adapter?.notifyDataSetChanged()
                        bill_cy.adapter?.notifyDataSetChanged()
                    } else {
                        val intent = Intent(activity, TypeSetActivity::class.java)
                        intent.putExtra("type", arguments!!.getString("type"))
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun notification() {
        super.notification()
        FontUtil.replaceFont(pay_type, pay_count)
        // 皮肤内容颜色
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")
        // 皮肤值为空
        if (TextUtils.isEmpty(skin_bgColor)) {
            SkinColorUtils.skinTextViewColor(skin_color_text_color, pay_type, pay_count)
        } else {
            SkinColorUtils.skinTextViewColor(content_color, pay_type, pay_count)
        }
    }

    override fun initData() {
        val allIcons =
            IconUtils.getIconsNotSoftDelete(arguments!!.getString("type"))
        val usedIcons = IconUtils.getIconsByUserCount(arguments!!.getString("type"))
        loadAll.clear()
        loadAll_cy.clear()

        loadAll.addAll(allIcons)
        // The frequently used heading appears only when at least one used icon exists.
        if (usedIcons.size > 0) {
            //有常用分类时显示
            pay_count.visibility = View.VISIBLE
        } else {
            pay_count.visibility = View.GONE
        }

        loadAll_cy.addAll(usedIcons)
        val icons = Icons()
        icons.imgName = "z_ic_setting"
        icons.title = getString(R.string.string_zdy1)
        // The settings entry always goes last, so index 0 is a real icon whenever the size exceeds
        // 1. With three icons the size is 4 and firstOne takes icon 0's cid. With none the size is
        // 1 and firstOne is unchanged.
        loadAll.add(icons)
        if (loadAll.size > 1) {
            firstOne = loadAll.get(0).cid.toString()
        }
        // cid is only defaulted when empty, so a user's selection survives each resume.
        if (TextUtils.isEmpty(cid)) {
            cid = firstOne
        }

        bill_rv.adapter?.notifyDataSetChanged()
        bill_cy.adapter?.notifyDataSetChanged()
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_bill_out
    }

    companion object {
        /**
         * Builds the fragment with the argument bundle that initView and initData require.
         */
        fun getFragment(type: String, id: String): BillPayFragment {
            val fragment = BillPayFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
