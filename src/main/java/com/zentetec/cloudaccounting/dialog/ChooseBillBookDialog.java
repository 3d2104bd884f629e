/*
 * Shows a bottom-anchored dialog listing every bill book and makes the tapped one the default.
 * show builds the dialog from the dialog_choose_bill_book layout and sizes its window by the
 * number of books. It then binds each book into a row whose check icon follows isDefaultBook. A
 * row tap rewrites the default flags so only the tapped book holds "1", saves the whole list
 * through BillBookUtils.updateBillBook, and posts an empty msg100 to the UIHandler singleton.
 */
package com.zentetec.cloudaccounting.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.prisanor.base.utils.FontUtil;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.act.AddBookActivity;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.uts.HandlerContants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

//选择账本对话框
public class ChooseBillBookDialog {

    public static void show(Activity activity) {
        AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.mydialog);
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_choose_bill_book, null);
        FontUtil.replaceFont(view);
        appCompatDialog.setContentView(view);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.setCancelable(true); //用户可以点击后退键关闭 Dialog
        //获取window对象
        Window dialogWindow = appCompatDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The add button opens AddBookActivity and closes the dialog without touching any book's
        // default flag.
        view.findViewById(R.id.add_bill_book).setOnClickListener(x -> {
            activity.startActivity(new Intent(activity, AddBookActivity.class));
            appCompatDialog.dismiss();
        });
        appCompatDialog.show();
        appCompatDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        RecyclerView recyclerView = appCompatDialog.findViewById(R.id.choose_book);
        // The adapter and every row's click handler share this one list, and the click handler
        // changes its elements in place by index.
        List<BillBook> all = new ArrayList<>();
        all.addAll(BillBookUtils.getAllBook());
        // Fewer than six books let the window wrap its content, while six or more fix its height
        // at 350dp so the list scrolls. For example, 5 books give WRAP_CONTENT and 6 books give
        // dp2px(350).
        if (all.size() < 6) {
            WindowManager.LayoutParams params = appCompatDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appCompatDialog.getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = appCompatDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = SizeUtils.dp2px(350);
            appCompatDialog.getWindow().setAttributes(params);
        }
        // alltemp is shared by all rows and cleared at the start of each click, so each save
        // starts from an empty list.
        List<BillBook> alltemp = new ArrayList<>();
        recyclerView.setAdapter(new BaseRecyclerAdapter<BillBook>(R.layout.item_choose_book, all) {
            @Override
            protected void bindView(BaseByViewHolder<BillBook> holder, BillBook billBook, int position) {
                holder.setText(R.id.choose_book_tv, billBook.name);
                FontUtil.replaceFont(holder.getView(R.id.choose_book_tv));
                ImageView font1_iv = (ImageView) holder.getView(R.id.font1_iv);
                // INVISIBLE rather than GONE keeps the icon's space, so row text lines up whether
                // or not the book is checked.
                if (billBook.isDefaultBook.equals("1")) {
                    font1_iv.setVisibility(View.VISIBLE);
                } else {
                    font1_iv.setVisibility(View.INVISIBLE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.book_img);
                Tool.setBookIcon(imageView, billBook.bookLogoImg);
                holder.itemView.setOnClickListener(x -> {
                    appCompatDialog.dismiss();
                    alltemp.clear();
                    // The tapped book gets "1" and a new modifyDate, and any other book not
                    // already "0" is reset to "0" and re-dated. Books already at "0" keep their
                    // old date. With flags 0,1,0 and a tap on position 2, book 1 becomes 0 and
                    // book 2 becomes 1, and both are re-dated.
                    for (int i = 0; i < all.size(); i++) {
                        if (position == i) {
                            all.get(i).isDefaultBook = "1";
                            all.get(i).modifyDate = System.currentTimeMillis() + "";
                        } else {
                            if (!"0".equals(all.get(i).isDefaultBook)) {
                                all.get(i).isDefaultBook = "0";
                                all.get(i).modifyDate = System.currentTimeMillis() + "";
                            }
                        }
                        alltemp.add(all.get(i));


                    }
                    // Every book, changed or not, goes to updateBillBook before the empty msg100
                    // is posted.
                    BillBookUtils.updateBillBook(alltemp);
                    UIHandler.getInstence().sendEmptyMessage(HandlerContants.msg100);
                });
            }

        });
    }

}
