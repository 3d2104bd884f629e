/*
 * Sets the app-wide night mode through AppCompatDelegate and checks whether the current
 * configuration is in night mode. A separate boolean preference records a chosen state, and
 * reading it back applies nothing by itself.
 */
package com.zentetec.cloudaccounting.uts

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

class DarkThemeUtil {

    companion object {
        private const val DATA_NAME = "DayNight"
    }

    // 检测是否夜间模式
    fun isDarkTheme(context: Context): Boolean {
        val config = context.resources.configuration
        // Masking keeps only the night bits, so other uiMode flags don't affect the check.
        val mode = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    // 默认模式
    fun defaultTheme() {
        // 根据系统默认变化
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    // 开启夜间模式
    fun openDarkTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    // 关闭夜间模式
    fun closeDarkTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * @param state false 关闭夜间模式，true 开启夜间模式
     */
    fun writeDarkThemeState(context: Context, state: Boolean) {
        val data = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE)
        val editor = data.edit()
        editor.putBoolean("boolean_dark_theme_state", state)
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        editor.apply()
    }

    fun readDarkThemeState(context: Context): Boolean {
        val data = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE)
        // Returns false until a state has been written.
        return data.getBoolean("boolean_dark_theme_state", false)
    }
}
