/*
 * Applies the saved skin to the title bar and root view that every subclass screen shares. Skin
 * values are read from SPUtils preferences into public fields when the activity is created. They
 * are read again each time notification() runs, so subclasses see the current values.
 * notification() then picks the backgrounds and tints the back button and the title texts.
 */
package com.zentetec.cloudaccounting.act

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.act.BaseActivity
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.uts.SkinColorUtils

abstract class BaseAct : BaseActivity() {

    var skin = SkinColorUtils.getSkinColor()
    /**
     * Read here without a default, while notification() falls back to white for the same key.
     */
    var content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")
    var skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
    var skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color","#4a4a4a")
    var skin_dark_bg_icon_color = SPUtils.getInstance().getString("skin_dark_bg_icon_color","#4a4a4a")
    override fun notification() {
        super.notification()
        FontUtil.replaceFont(findViewById<View>(R.id.base_root))
        val title_bar = findViewById<View>(R.id.title_bar)
        skin = SkinColorUtils.getSkinColor()
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color","#4a4a4a")
        skin_dark_bg_icon_color = SPUtils.getInstance().getString("skin_dark_bg_icon_color","#4a4a4a")
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color","#ffffff")
        // TextUtils.isEmpty treats a missing stored color and an empty one alike; only then is the
        // title bar painted with the skin color, and Color.parseColor throws if that string is not
        // a valid color.
        if (TextUtils.isEmpty(skin_bgColor)) {
            title_bar.setBackgroundColor(Color.parseColor(skin))
            findViewById<View>(R.id.base_root).setBackgroundColor(getActivity().resources.getColor(R.color.background_color))
        } else {
            // The root background shows through the transparent title bar.
            title_bar.setBackgroundColor(Color.TRANSPARENT)
            findViewById<View>(R.id.base_root).setBackgroundColor(Color.parseColor(skin_bgColor))
        }
        // The back button and all three title-bar texts get the same content color.
        SkinColorUtils.skinColor(content_color, findViewById(R.id.back_bt))
        SkinColorUtils.skinTextViewColor(content_color, findViewById(R.id.center_title), findViewById(R.id.tv_right), findViewById(R.id.back_text))
    }
}
