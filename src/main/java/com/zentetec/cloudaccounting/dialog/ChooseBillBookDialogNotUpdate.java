/*
 * Shows the same bottom-sheet book list but only reports the tapped book, leaving the default-book
 * flags alone. toAllBook picks both the source list and the outgoing message. With false it loads
 * BillBookUtils.getAllBookNotEmptyBoodId and posts msg110; with true it loads getAllBook and posts
 * msg112. Either message carries the tapped BillBook to the UIHandler singleton, and the bookid
 * argument only decides which row shows the check icon.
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

//选择账本对话框不修改默认账本
public class ChooseBillBookDialogNotUpdate {

    public static void show(Activity activity, boolean toAllBook, BillBook bookid) {
        AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.mydialog);
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_choose_bill_book, null);
        FontUtil.replaceFont(view);
        appCompatDialog.setContentView(view);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.setCancelable(true); //用户可以点击后退键关闭 Dialog
        //获取window对象
        Window dialogWindow = appCompatDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The add button opens AddBookActivity and closes the dialog without posting any message.
        view.findViewById(R.id.add_bill_book).setOnClickListener(x -> {
            activity.startActivity(new Intent(activity, AddBookActivity.class));
            appCompatDialog.dismiss();
        });
        appCompatDialog.show();
        appCompatDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        RecyclerView recyclerView = appCompatDialog.findViewById(R.id.choose_book);
        List<BillBook> all = new ArrayList<>();
        if (!toAllBook) {
            all.addAll(BillBookUtils.getAllBookNotEmptyBoodId());
        } else {
            all.addAll(BillBookUtils.getAllBook());
        }
        // Same sizing rule as the other book dialogs: under six entries the window wraps its
        // content, and at six or more it is capped at 350dp so the list scrolls.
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
        recyclerView.setAdapter(new BaseRecyclerAdapter<BillBook>(R.layout.item_choose_book, all) {
            @Override
            protected void bindView(BaseByViewHolder<BillBook> holder, BillBook billBook, int position) {
                holder.setText(R.id.choose_book_tv, billBook.name);
                FontUtil.replaceFont(holder.getView(R.id.choose_book_tv));
                ImageView font1_iv = (ImageView) holder.getView(R.id.font1_iv);
                // A row is checked when its bookId equals that of the passed book, and with a null
                // bookid no row is checked. isDefaultBook plays no part here.
                if (bookid != null) {
                    if (bookid.bookId.equals(billBook.bookId)) {
                        font1_iv.setVisibility(View.VISIBLE);
                    } else {
                        font1_iv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    font1_iv.setVisibility(View.INVISIBLE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.book_img);
                Tool.setBookIcon(imageView, billBook.bookLogoImg);
                // The handler fetches the book by the position captured at bind time and sends it
                // as the message object. Neither branch writes to the database.
                holder.itemView.setOnClickListener(x -> {
                    appCompatDialog.dismiss();
                    if (!toAllBook) {
                        UIHandler.getInstence().sendMessage(HandlerContants.msg110, all.get(position));

                    } else {
                        UIHandler.getInstence().sendMessage(HandlerContants.msg112, all.get(position));
                    }

                });
            }

        });
    }
}
