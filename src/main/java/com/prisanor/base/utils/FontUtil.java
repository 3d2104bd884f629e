/*
 * Picks a typeface from a font choice stored in SharedPreferences (through SPUtils) under the key
 * font_2 and applies it to views. replaceFont walks a view tree and sets the typeface on each
 * TextView it finds.
 */
package com.prisanor.base.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.prisanor.base.R;

/**
 * 切换字体
 *
 */
public class FontUtil {

    public static final String font_2 = "font";
    public static final String font1 = "1";
    public static final String font2 = "2";
    public static final String font3 = "3";
    public static final String font4 = "4";
    public static final String font5 = "5";

    public static final String font_default = font2;


    /**
     * 获取当前typeface
     */
    public static Typeface getTypeface() {
        try {
            // A missing preference falls back to font_default, which is the "2" choice.
            String font = SPUtils.getInstance().getString(font_2,font_default);

            if (font1.equals(font)) {
                return ResourcesCompat.getFont(Utils.getApp(), R.font.fruit_style);

            } else if (font2.equals(font)) {

                return ResourcesCompat.getFont(Utils.getApp(), R.font.ygsong_style);

            } else if (font3.equals(font)) {

                return ResourcesCompat.getFont(Utils.getApp(), R.font.azpaopao_style);
            } else if (font4.equals(font)) {
                // Choices "4" and "5" return null, so replaceFont passes null to setTypeface for
                // those settings.
                return null;
            } else if (font5.equals(font)) {

                return null;

            }

            // Any value not matched above also loads fruit_style, the same font as choice "1".
            return ResourcesCompat.getFont(Utils.getApp(), R.font.fruit_style);

        } catch (Exception c) {
            // Any exception while reading the preference or loading a font resource yields
            // Typeface.DEFAULT.
            return Typeface.DEFAULT;
        }

    }


    /**
     * 处理字体
     */
    public static void replaceFont(View... view) {
        if (view == null || view.length == 0) {
            return;
        }
        Typeface typeface = getTypeface();
        for (int v = 0; v < view.length; v++) {
            View v_ = view[v];
            if (v_ != null) {
                // TextView is tested before ViewGroup, so only non-text containers are descended
                // into.
                if (v_ instanceof TextView) {
                    ((TextView) v_).setTypeface(typeface);
                } else if (v_ instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v_;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        // Each recursive call runs getTypeface again, re-reading the preference
                        // for every child.
                        replaceFont(vg.getChildAt(i));
                    }
                }
            }
        }

    }
}
