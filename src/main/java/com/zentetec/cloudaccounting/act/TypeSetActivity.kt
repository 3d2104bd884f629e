/*
 * Manages the categories of one of two types, chosen by a segmented tab, in two lists: active
 * categories that can be reordered by dragging, and soft-deleted ones that can be restored.
 * onResume is the single refresh point. It reloads the icons of the current type from IconUtils
 * and splits them into icons and icons_types, then creates each adapter once or notifies the
 * existing one. Tab changes, deletion, restoring and the activity lifecycle all call it again.
 * Drag moves swap both the list entries and their stored orderId values, so the saved order
 * follows the list.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.DudGetUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener

import java.util.Collections

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class TypeSetActivity : BaseAct() {
    /**
     * Tab 0 maps to "1" and tab 1 to "2". If the intent has no "type" extra, toString on the null
     * extra yields the text "null", and neither tab branch below runs.
     */
    var type = "0"
    /**
     * Active categories shown in the draggable list. onResume clears and refills this same list
     * object, and the drag listener swaps its entries in place.
     */
    var icons: ArrayList<Icons?>? = ArrayList<Icons?>()
    /**
     * Categories flagged isDelete "1", shown in the lower list. Like icons, it is refilled in
     * place so the adapter built on it stays valid.
     */
    var icons_types: ArrayList<Icons?>? = ArrayList<Icons?>()

    override fun contentLayoutId(): Int {
        return R.layout.activity_type_set
    }

    override fun initView() {
        hiddenTitleBar()
        setOnclick(findViewById<TextView>(R.id.add_type))

        type = intent.getStringExtra("type").toString()
        val titles = arrayOf<String?>(
            getString(R.string.text_pay_out),
            getString(R.string.text_pay_in)
        )
        findViewById<SegmentTabLayout>(R.id.SegmentTabLayout)
            .setTabData(titles)
        if (type == "2") {
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).currentTab = 1
        } else if (type == "1") {
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).currentTab = 0
        }
        findViewById<SegmentTabLayout>(R.id.SegmentTabLayout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Position 0 becomes "1" and position 1 becomes "2". onResume is called
                    // directly to reload the lists for the new type without a lifecycle change.
                    type = (position + 1).toString()
                    onResume()
                }

                override fun onTabReselect(position: Int) {
                }
            })
        // Both lists have nested scrolling turned off so that the enclosing NestedScrollView
        // scrolls them together as one page.
        findViewById<RecyclerView>(R.id.RecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.RecyclerView).setNestedScrollingEnabled(false)
        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setHasFixedSize(true)
        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setNestedScrollingEnabled(false)
        val nestedScrollView = findViewById<NestedScrollView>(R.id.NestedScrollView)
        nestedScrollView.setNestedScrollingEnabled(true)
    }

    override fun initData() {
    }

    /**
     * Adapter of the draggable list, created on the first onResume. The move listener uses it to
     * animate swaps.
     */
    var adapter: BaseRecyclerAdapter<Icons?>? = null


    /**
     * Asks for confirmation and then soft-deletes the category by setting isDelete to "1", so it
     * moves to the lower list instead of being removed. The prompt text differs for system and
     * custom categories.
     */
    fun deleteCategory(icon: Icons?) {
        val dialogComm = DialogComm(getActivity())
        var s = getString(R.string.string_delete_fenl)
        if (icon?.isSysDefault != "1") {
            s = getString(R.string.string_delete_fl_re)
        }
        dialogComm.setHintInfo(s)
        FontUtil.replaceFont(dialogComm.dialog.window?.decorView)
        dialogComm.setOnOkClickListener(View.OnClickListener {
            dialogComm.dialog.dismiss()
            icon?.isDelete = "1"
            icon?.modifyDate = System.currentTimeMillis().toString()
            IconUtils.updateIcon(icon,false)
            // Only categories whose isSysDefault is not "1" also flag their bills as deleted and
            // delete the records found by DudGetUtils.getYusnByCid.
            if (icon?.isSysDefault != "1") {
                val billBe = BillDetailUtils.getBillByCid(icon?.cid)
                for (billDetail in billBe) {
                    billDetail.isDelete = "1"
                }
                BillDetailUtils.updateAllBillDetail(billBe)
                val billBooks = DudGetUtils.getYusnByCid(icon?.cid)
                if (billBooks.size > 0) {
                    for (billBook in billBooks) {
                        billBook.isDelete = "1"
                        // Each record is flagged first and then passed to DudGetUtils.delete, one
                        // at a time.
                        DudGetUtils.delete(billBook)
                    }
                    billBooks.clear()
                }
            }
            // Reloads both lists so the category appears under the deleted section.
            onResume()
        })
    }

    override fun onResume() {
        super.onResume()
        val mSwipeRecyclerView = findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView)
        // Long-press dragging is off, so drags start only from the touch handle set up in
        // bindView.
        mSwipeRecyclerView.setLongPressDragEnabled(false)
        if (icons == null) {
            icons = ArrayList<Icons?>()
        }

        if (icons != null) {
            icons!!.clear()
        }
        var temps = IconUtils.getIcons(type)
        if (temps!!.size > 0) {
            // 首次使用时补全排序号
            if (Tool.isEmpty(temps[0].orderId)) {
                for (index in temps.indices) {
                    temps[index].orderId = index.toString()
                    temps[index].modifyDate = System.currentTimeMillis().toString()
                }
                IconUtils.updateAllIcon(temps)
                temps = IconUtils.getIcons(type)
            }
            // The order after the last item's orderId is put on the add button and passed on as
            // "type_size" when adding a category.
            val icon = temps[temps.size - 1]
            val add_type: TextView = findViewById(R.id.add_type)
            // For example, if the last orderId is "7", the tag becomes "8". The tag is only set
            // when the type has at least one icon.
            add_type.tag = (icon.orderId.toLong() + 1).toString()
        }
        if (icons != null) {
            icons!!.addAll(temps)
        }

        if (icons_types == null) icons_types = ArrayList<Icons?>()
        // 已删除的分类单独放到下方列表
        val delete = icons?.filter { icon: Icons? -> "1" == icon!!.isDelete }
        if (icons_types != null) icons_types!!.clear()
        if (delete != null && icons != null) {
            // After this, icons holds only active categories and icons_types holds only deleted
            // ones, with no overlap.
            icons!!.removeAll(delete)
            if (icons_types != null) {
                icons_types!!.addAll(delete)
            }
        }


        val list: RecyclerView = findViewById(R.id.RecyclerView)
        // The adapter is built once over icons_types. Later calls only notify it, which works
        // because the list reference never changes.
        if (list.getAdapter() == null) {
            list?.adapter = object :
                BaseRecyclerAdapter<Icons?>(R.layout.item_manger_slide, icons_types) {
                override fun bindView(
                    holder: BaseByViewHolder<Icons?>?,
                    bean: Icons?,
                    position: Int
                ) {
                    FontUtil.replaceFont(holder?.getView<View?>(R.id.title_type))
                    holder?.setText(R.id.title_type, bean?.title)
                    val imgId = Tool.getResourceId(bean?.imgName)
                    holder?.setImageResource(R.id.icon, imgId)
                    holder?.setImageResource(
                        R.id.more_type,
                        R.mipmap.icon_add
                    )

                    holder?.setGone(R.id.more_type, false)
                    holder?.setGone(R.id.touch_slide, false)
                    val inserts: View? = holder?.getView<View?>(R.id.more_type)
                    // Restoring sets isDelete back to "0" and refreshes, so the category returns
                    // to the upper list. Its bills keep whatever flag they were given.
                    inserts?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            bean?.isDelete = "0"
                            bean?.modifyDate = System.currentTimeMillis().toString()
                            IconUtils.updateIcon(bean,false)
                            onResume()
                        }
                    })
                    // Opens AddTypeActivity with the current type and the category's cid so that
                    // the existing category can be edited.
                    holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val it = Intent(getActivity(), AddTypeActivity::class.java)
                            it.putExtra("type", type)
                            it.putExtra("id", bean?.cid)
                            startActivity(it)
                        }
                    })
                }
            }
        } else {
            list.adapter?.notifyDataSetChanged()
        }


        // The same listener object is attached on every refresh. It reads icons and adapter from
        // the activity when a move happens.
        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setOnItemMoveListener(
            onItemMoveListener
        )
        if (adapter == null) {
            adapter =
                object : BaseRecyclerAdapter<Icons?>(R.layout.item_manger_slide, icons) {
                    override fun bindView(
                        holder: BaseByViewHolder<Icons?>?,
                        bean: Icons?,
                        position: Int
                    ) {
                        FontUtil.replaceFont(holder?.getView<View?>(R.id.title_type))
                        // Custom categories, marked with isSysDefault "0", show an extra suffix
                        // string after the title.
                        if (bean?.isSysDefault == "0") {
                            holder?.setText(
                                R.id.title_type,
                                bean?.title + getString(R.string.string_zdy)
                            )
                        } else {
                            holder?.setText(R.id.title_type, bean?.title)
                        }
                        val imgId = Tool.getResourceId(bean?.imgName)
                        holder?.setImageResource(R.id.icon, imgId)

                        holder?.getView<View?>(R.id.touch_slide)
                            ?.setOnTouchListener(object : View.OnTouchListener {
                                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                                    // Pressing the handle starts a drag of this row at once.
                                    // Returning false lets the touch event continue to other
                                    // handlers.
                                    if (event?.action == MotionEvent.ACTION_DOWN) {
                                        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).startDrag(
                                            holder!!
                                        )
                                    }
                                    return false
                                }
                            })

                        holder?.setImageResource(R.id.more_type, R.mipmap.icon_delete_m)
                        holder?.setGone(R.id.more_type, false)
                        holder?.getView<View?>(R.id.more_type)
                            ?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    deleteCategory(bean)
                                }
                            })
                        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val it =
                                    Intent(getActivity(), AddTypeActivity::class.java)
                                it.putExtra("type", type)
                                it.putExtra("id", bean?.cid)
                                startActivity(it)
                            }
                        })
                    }
                }

            findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setAdapter(adapter)
        } else {
            findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).getAdapter()
                ?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.add_type -> {
                // If Tool.isVp(true) returns false, nothing opens.
                if (!Tool.isVp(true)) {
                    return
                }
                // Reads the next orderId that onResume stored in the button's tag and passes it to
                // AddTypeActivity as "type_size".
                val size = v?.tag as String
                val it = Intent(getActivity(), AddTypeActivity::class.java)
                it.putExtra("type", type)
                it.putExtra("type_size", size)
                startActivity(it)
            }
        }
    }

    /**
     * Applies the current skin. The title bar gets the skin colour when skin_bgColor is empty and
     * is transparent otherwise. content_color, when set, tints the close icon and the tab text.
     */
    override fun notification() {
        super.notification()

        FontUtil.replaceFont(findViewById<RelativeLayout?>(R.id.title_bar2))
        if (TextUtils.isEmpty(skin_bgColor)) {
            findViewById<RelativeLayout>(R.id.title_bar2).setBackgroundColor(
                Color.parseColor(
                    skin
                )
            )
        } else {
            findViewById<RelativeLayout>(R.id.title_bar2).setBackgroundColor(Color.TRANSPARENT)
        }
        SkinColorUtils.skinColor(content_color, findViewById<ImageView?>(R.id.close))
        if (!TextUtils.isEmpty(content_color)) {
            val color = Color.parseColor(content_color)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTextUnselectColor(color)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTextSelectColor(color)
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setTextSelectColor(color)
            // Prefixing "#33" turns a colour such as "#FF0000" into "#33FF0000". That is the same
            // RGB with alpha 0x33 (about 20% opacity), which gives a faint indicator.
            findViewById<SegmentTabLayout>(R.id.SegmentTabLayout).setIndicatorColor(
                Color.parseColor(
                    "#33" + content_color.replace("#", "")
                )
            )
        }
    }

    /**
     * Called for each step of a drag. It swaps the two entries, tells the adapter, and then
     * exchanges their orderIds and saves both icons.
     */
    private val onItemMoveListener: OnItemMoveListener = object : OnItemMoveListener {
        override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
            // Rows of different view types cannot be swapped.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false
            }

            val fromPosition = srcHolder.getAdapterPosition()
            val toPosition = targetHolder.getAdapterPosition()
            // After the swap, index fromPosition holds the former target and toPosition holds the
            // dragged icon. Take A at 2 with orderId "2" and B at 3 with "3": the list becomes B,
            // A, then B gets "2" and A gets "3".
            Collections.swap(icons, fromPosition, toPosition)
            if (adapter != null) adapter!!.notifyItemMoved(
                fromPosition,
                toPosition
            )
            // Any exception from the lookup or the save is printed, and the move still returns
            // true, so the list may show an order that was not saved.
            try {
                val fromIcon: Icons? = if (icons != null) icons!![fromPosition] else null
                val toIcon: Icons? = if (icons != null) icons!![toPosition] else null
                // 更新排序
                val orderId = fromIcon?.orderId
                fromIcon?.orderId = toIcon?.orderId
                toIcon?.orderId = orderId

                fromIcon?.modifyDate = System.currentTimeMillis().toString()
                toIcon?.modifyDate = System.currentTimeMillis().toString()
                IconUtils.updateIcon(fromIcon,false)
                IconUtils.updateIcon(toIcon,false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        // Removes the row only from the in-memory list and the adapter. Nothing is written to
        // storage, so the next onResume loads the item again.
        override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
            val position = srcHolder.getAdapterPosition()
            if (icons != null) icons!!.removeAt(position)
            if (adapter != null) adapter!!.notifyItemRemoved(position)
        }
    }
}
