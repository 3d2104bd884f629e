/*
 * Reads and writes theme settings in the SPUtils preference store and tints views and drawables
 * with a "#"-prefixed color string. getSkinColor and skinDrawable read the "skin" key and fall
 * back to default_skin, while the pay color lives under its own "payColor" key with "0" as its
 * absent value. Most methods swallow exceptions, so a bad color string leaves the views unchanged
 * instead of crashing.
 */
package com.zentetec.cloudaccounting.uts;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

public class SkinColorUtils {

    /**
     * Fallback value for the "skin" key when nothing has been saved.
     */
    public static final String default_skin = "#3E8EF7";

    /**
     * Returns "0" both when the key is absent and when reading the store throws, so callers must
     * treat "0" as no saved color.
     */
    public static String getDefaultPayColor() {
        String color = "0";
        try {
            color = SPUtils.getInstance().getString("payColor", "0");
        } catch (Exception e) {

        }
        return color;
    }


    public static void setDefaultPayColor(String color){
        try {
            // The third argument true makes SPUtils commit synchronously instead of applying in
            // the background.
            SPUtils.getInstance().put("payColor",color,true);
        } catch (Exception e) {

        }

    }


    public static String getSkinColor() {
        return SPUtils.getInstance().getString("skin", default_skin);
    }


    public static void skinTextViewColor(String color, TextView... colorImageViews) {
        // Colors without a leading "#" are skipped silently, and nothing here catches a parse
        // error.
        if (!color.startsWith("#")) {
            return;
        }
        for (int i = 0; i < colorImageViews.length; i++) {
            if (colorImageViews[i] != null)
                colorImageViews[i].setTextColor(Color.parseColor(color));
        }
    }


    public static void skinColor(String color, View... colorImageViews) {
        try {
            if (TextUtils.isEmpty(color)) {
                return;
            }
            if (!color.startsWith("#")) {
                return;
            }
            if (colorImageViews == null || colorImageViews.length <= 0) return;
            for (int i = 0; i < colorImageViews.length; i++) {
                // A background takes precedence: an ImageView's own drawable is tinted only when
                // the view has no background. SRC_ATOP keeps the drawable's alpha shape and paints
                // the color over it, and mutate() keeps the filter from spreading to other views
                // that share the same drawable state.
                Drawable background = colorImageViews[i].getBackground();
                if (background != null) {
                    background.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                }
                if (background == null) {
                    if (colorImageViews[i] instanceof ImageView) {
                        ImageView image = (ImageView) colorImageViews[i];
                        Drawable drawable = image.getDrawable();

                        if (drawable != null) {
                            drawable.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    public static void skinDrawable(Drawable... drawableColorImageViews) {
        try {
            // Unlike skinColor, the color comes from the store and the drawables are not mutated,
            // so the filter goes onto the passed instances as they are.
            String color = SPUtils.getInstance().getString("skin", default_skin);
            if (TextUtils.isEmpty(color)) {
                return;
            }

            if (drawableColorImageViews != null && drawableColorImageViews.length > 0) {
                for (int i = 0; i < drawableColorImageViews.length; i++) {
                    Drawable drawable = drawableColorImageViews[i];
                    if (drawable != null)
                        drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        } catch (Exception e) {
        }
    }
}
