/*
 * Creates or edits a bill book. With an "id" extra the stored book is loaded into the form;
 * without one, a new book is built on save. A horizontal color grid recolors the name field, and a
 * 5-column grid of 45 logos sets bookLogoImg and updates the preview icon. The save button in the
 * title bar checks the name and logo, inserts or updates through BillBookUtils, and closes the
 * screen.
 */
package com.zentetec.cloudaccounting.act

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.uts.ImageIconUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/*
     *  描述：新建帐本
     */
class AddBookActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_add_book
    }

    /**
     * Non-null from initView when editing; for a new book it is created on the first save attempt
     * that passes the name check.
     */
    var mbillbook: BillBook? = null
    var bookLogoImg: String? = null
    /**
     * Index of the highlighted logo cell: 0 for a new book, so book_1 matches the default logo,
     * and -1 when editing, so nothing is highlighted until a logo is tapped.
     */
    var rightPosition = 0

    override fun initView() {
        setCenterTitle(getString(R.string.string_add_book))
        val RightText = getString(R.string.string_save)
        setRightText(RightText)
        var id: String? = intent.getStringExtra("id")
        if (!TextUtils.isEmpty(id)) {
            mbillbook = BillBookUtils.getBookById(id)
            bookLogoImg = mbillbook?.bookLogoImg
            setData(mbillbook)
            rightPosition = -1
        } else {
            bookLogoImg = "book_1"
        }
    }

    fun setData(mBillBook: BillBook?) {
        val content = findViewById<EditText>(R.id.content)
        content.setText(mBillBook?.name)
        // Reads the field mbillbook rather than the parameter. initView passes that same object,
        // so the cursor lands after the name, or at 0 when the name is null.
        findViewById<EditText>(R.id.content).setSelection(mbillbook?.name?.length ?: 0)
        Tool.setBookIcon(findViewById<ImageView>(R.id.icon), mBillBook?.bookLogoImg)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_right -> {
                // The save stops silently here when Tool.isVp(true) is false.
                if (!Tool.isVp(true)) {
                    return
                }
                val content = findViewById<EditText>(R.id.content)
                if (TextUtils.isEmpty(content.text.toString())) {
                    ToastUtils.showShortToast(getString(R.string.string_input_content))
                    return
                }
                // Because the book is created before the logo check, a save that then stops keeps
                // it, and a later save reuses its bookId and createDate.
                if (mbillbook == null) {
                    mbillbook = BillBook()
                    val data = mbillbook
                    data!!.bookId = UidUtils.getUid()
                    data.createDate = System.currentTimeMillis()
                    data.isDefaultBook = "0"
                    data.isSys = "0"
                    data.isShare = "0"
                }
                if (TextUtils.isEmpty(bookLogoImg)) {
                    ToastUtils.showShortToast(getString(R.string.string_choose_logo))
                    return
                }
                mbillbook!!.name = content.text.toString()
                mbillbook!!.bookLogoImg = bookLogoImg
                // modifyDate takes the millisecond count as a String, while createDate above keeps
                // it as a Long.
                mbillbook!!.modifyDate = System.currentTimeMillis().toString()
                // A book without bookdbid, such as one just built above, is inserted; a loaded
                // book is updated.
                if (mbillbook!!.bookdbid == null) {
                    BillBookUtils.insertBillBook(mbillbook, true)
                    ToastUtils.showShortToast(getString(R.string.string_add_ok))
                } else {
                    BillBookUtils.updateBillBook(mbillbook, true)
                    ToastUtils.showShortToast(getString(R.string.string_fix_ok))
                }
                finish()
            }
        }
    }

    override fun initData() {

        //颜色
        val RecyclerView = findViewById<ByRecyclerView>(R.id.RecyclerView)
        RecyclerView?.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.HORIZONTAL, false)
        val adapter = object : BaseRecyclerAdapter<String>(R.layout.item_color, ImageIconUtils.getColor()) {
            override fun bindView(holder: BaseByViewHolder<String>?, bean: String, position: Int) {
                SkinColorUtils.skinColor(bean, holder?.getView<ImageView>(R.id.icon))
                holder?.itemView?.setOnClickListener {
                    // The tapped color only recolors the name text; nothing on this screen stores
                    // it in the book.
                    findViewById<EditText>(R.id.content).setTextColor(Color.parseColor(bean))
                }
            }
        }
        findViewById<ByRecyclerView>(R.id.RecyclerView).setAdapter(adapter)

        //logo
        findViewById<RecyclerView>(R.id.right_rv).layoutManager = GridLayoutManager(this, 5)
        val list = mutableListOf<String>()
        for (index: Int in 1..45) {
            list.add("book_$index")
        }
        // Cells are square at a sixth of the screen width, so five columns leave spare space: on a
        // 1080 px screen each cell is 180 px, 900 px in all.
        val w = ScreenUtils.getScreenWidth() / 6
        val adapterLeft = object : BaseRecyclerAdapter<String>(R.layout.item_book, list) {
            override fun bindView(holder: BaseByViewHolder<String>?, bean: String, position: Int) {
                val layoutParams = holder?.itemView?.layoutParams
                layoutParams?.width = w
                layoutParams?.height = w
                holder?.itemView?.layoutParams = layoutParams
                val res = Tool.getResourceId(bean)
                holder?.setImageResource(R.id.icon, res)
                val v = holder?.getView<View>(R.id.icon)
                v?.isSelected = rightPosition == position
                // Setting rightPosition after notifyDataSetChanged still takes effect, because the
                // rebind happens on a later layout pass after this handler returns.
                holder?.itemView?.setOnClickListener {
                    bookLogoImg = bean
                    findViewById<ImageView>(R.id.icon).setImageResource(Tool.getResourceId(bookLogoImg))
                    notifyDataSetChanged()
                    rightPosition = position
                }
            }
        }
        findViewById<RecyclerView>(R.id.right_rv).adapter = adapterLeft
    }
}
