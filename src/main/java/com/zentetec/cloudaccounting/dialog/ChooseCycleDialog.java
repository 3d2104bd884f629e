/*
 * Shows a bottom-sheet picker over the entries of a LinkedHashMap and returns the chosen key
 * through a CallObj callback. Rows follow the map's insertion order, display each value, and check
 * the row whose key equals choose. The list and row layouts come from the bill book dialogs, with
 * the book icon hidden and the add button turned into a cancel button.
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

import com.prisanor.base.utils.FontUtil;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.uts.CallObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * 周期记账类型
 */
public class ChooseCycleDialog {

    public static void show(Activity activity, LinkedHashMap<String, String> map, String choose, CallObj callObj) {
        AppCompatDialog appCompatDialog = new AppCompatDialog(activity, R.style.mydialog);
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_choose_bill_book, null);
        FontUtil.replaceFont(view);
        appCompatDialog.setContentView(view);
        appCompatDialog.setCanceledOnTouchOutside(true);
        appCompatDialog.setCancelable(true); //用户可以点击后退键关闭 Dialog
        //获取window对象
        Window dialogWindow = appCompatDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.add_bill_book).setOnClickListener(x -> {
            appCompatDialog.dismiss();
        });
        // Unlike the book dialogs, the window is sized before show() and always wraps its content,
        // with no 350dp cap for long lists.
        WindowManager.LayoutParams params = appCompatDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appCompatDialog.getWindow().setAttributes(params);
        TextView textView = (TextView) view.findViewById(com.prisanor.base.R.id.left);
        // The title depends on map size alone. A map of exactly 2 entries gets "选择账单类型" (choose
        // bill type), and any other size, including 0 or 3, gets "选择记账周期" (choose bookkeeping
        // cycle).
        if (map.size() == 2) {
            textView.setText("选择账单类型");
        } else {
            textView.setText("选择记账周期");
        }
        ((TextView) view.findViewById(R.id.add_bill_book)).setText("取消");
        appCompatDialog.show();
        appCompatDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        RecyclerView recyclerView = appCompatDialog.findViewById(R.id.choose_book);
        // Copying the key set into a list gives the adapter index access while keeping the
        // LinkedHashMap insertion order.
        Set<String> keyset = map.keySet();
        List<String> all = new ArrayList<>();
        for (String str : keyset) {
            all.add(str);
        }
        recyclerView.setAdapter(new BaseRecyclerAdapter<String>(R.layout.item_choose_book, all) {
            @Override
            protected void bindView(BaseByViewHolder<String> holder, String key, int position) {
                holder.setText(R.id.choose_book_tv, map.get(key));
                FontUtil.replaceFont(holder.getView(R.id.choose_book_tv));
                ImageView font1_iv = (ImageView) holder.getView(R.id.font1_iv);
                // If choose is null or not a key in the map, no row is checked.
                if (key.equals(choose)) {
                    font1_iv.setVisibility(View.VISIBLE);
                } else {
                    font1_iv.setVisibility(View.INVISIBLE);
                }
                ImageView imageView = (ImageView) holder.getView(R.id.book_img);
                // GONE rather than INVISIBLE removes the icon's space, since these rows show no
                // book image.
                imageView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(x -> {
                    appCompatDialog.dismiss();
                    // The key, not the displayed value, goes back to the caller, with both numeric
                    // arguments fixed at 0.
                    callObj.call(key, 0D, 0D);
                });
            }

        });
    }
}
