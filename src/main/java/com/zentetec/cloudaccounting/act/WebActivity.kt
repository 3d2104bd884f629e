/*
 * Loads one page into the layout's WebView in initView; initData does nothing.
 */
package com.zentetec.cloudaccounting.act

import android.webkit.WebView
import android.webkit.WebViewClient

import com.zentetec.cloudaccounting.R

/**
 * Shows the page whose address comes in the "url" extra.
 */
class WebActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        val webView = findViewById<WebView>(R.id.web_view)
        // A WebViewClient keeps link clicks inside this WebView instead of opening an external
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
