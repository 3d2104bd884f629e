/*
 * Lets the user pick a bill book for cycle bookkeeping and returns the choice through a CallObj
 * callback. It reuses the dialog_choose_bill_book layout but relabels its add button "取消"
 * (cancel), so that button only closes the dialog. It lists books from
 * BillBookUtils.getAllBookNotEmptyBoodId and sizes the window by list length. A row tap dismisses
 * the dialog and calls callObj.call with the tapped BillBook and two zero doubles, and nothing is
 * saved here.
 */
package com.zentetec.cloudaccounting.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.prisanor.base.utils.FontUtil;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.uts.CallObj;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 周期记账选择账本
 */
public class ChooseCycleBookDialog {

    public static void show(Activity activity, BillBook bookid, CallObj callObj) {
        AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.mydialog);
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_choose_bill_book, null);
        FontUtil.replaceFont(view);
        appCompatDialog.setContentView(view);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.setCancelable(true); //用户可以点击后退键关闭 Dialog
        //获取window对象
        Window dialogWindow = appCompatDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The add button's listener only dismisses, and its text is replaced just below so it
        // reads as a cancel action.
        view.findViewById(R.id.add_bill_book).setOnClickListener(x -> {
            appCompatDialog.dismiss();
        });
        ((TextView) view.findViewById(R.id.add_bill_book)).setText("取消");
        appCompatDialog.show();
        appCompatDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        RecyclerView recyclerView = appCompatDialog.findViewById(R.id.choose_book);
        List<BillBook> all = new ArrayList<>();
        all.addAll(BillBookUtils.getAllBookNotEmptyBoodId());
        // Six or more books fix the height at 350dp, and five or fewer let the window wrap its
        // content.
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
        List<BillBook> alltemp = new ArrayList<>();
        recyclerView.setAdapter(new BaseRecyclerAdapter<BillBook>(R.layout.item_choose_book, all) {
            @Override
            protected void bindView(BaseByViewHolder<BillBook> holder, BillBook billBook, int position) {
                holder.setText(R.id.choose_book_tv, billBook.name);
                FontUtil.replaceFont(holder.getView(R.id.choose_book_tv));
                ImageView font1_iv = (ImageView) holder.getView(R.id.font1_iv);
                // The check icon can show on two rows at once. The book flagged "1" as default is
                // always checked, and a book whose bookId matches the passed bookid is checked as
                // well. With a null bookid only the default book is checked.
                if (billBook.isDefaultBook.equals("1")) {
                    font1_iv.setVisibility(View.VISIBLE);
                } else {
                    if (bookid != null) {
                        if (bookid.bookId.equals(billBook.bookId)) {
                            font1_iv.setVisibility(View.VISIBLE);
                        } else {
                            font1_iv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        font1_iv.setVisibility(View.INVISIBLE);
                    }
                }
                ImageView imageView = (ImageView) holder.getView(R.id.book_img);
                Tool.setBookIcon(imageView, billBook.bookLogoImg);
                holder.itemView.setOnClickListener(x -> {
                    appCompatDialog.dismiss();
                    alltemp.clear();
                    // The callback gets the bound BillBook object directly rather than a lookup by
                    // position, with both numeric arguments fixed at 0.
                    callObj.call(billBook, 0D, 0D);
                });
            }

        });
    }
}
