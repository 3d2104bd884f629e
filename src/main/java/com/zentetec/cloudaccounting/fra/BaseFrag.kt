/*
 * Holds skin colour settings for fragments, read from the default SPUtils store when the fragment
 * is created and read again in notification(). Subclasses that override notification() must call
 * super first to see the refreshed values.
 */
package com.zentetec.cloudaccounting.fra

import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.fragtment.BaseFragment
import com.zentetec.cloudaccounting.uts.SkinColorUtils

abstract class BaseFrag : BaseFragment() {
    /**
     * No default is given here, but notification() falls back to "#ffffff", so before the first
     * refresh a missing key gives the store's own default instead.
     */
    var content_color: String? =
        SPUtils.getInstance().getString("skin_title_bar_content_color")
    var skin = SPUtils.getInstance().getString("skin")
    var skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color", "#4a4a4a")
    var skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
    var skin_dark_bg_icon_color =
        SPUtils.getInstance().getString("skin_dark_bg_icon_color", "#4a4a4a")

    override fun notification() {
        super.notification()

        // On refresh this comes from SkinColorUtils, not from the raw "skin" key read at
        // construction.
        skin = SkinColorUtils.getSkinColor()
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color", "#4a4a4a")
        skin_dark_bg_icon_color =
            SPUtils.getInstance().getString("skin_dark_bg_icon_color", "#4a4a4a")
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color", "#ffffff")
    }

}
