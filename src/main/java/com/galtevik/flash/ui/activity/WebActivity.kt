/*
 * Loads the page whose address arrives as the url extra into a WebView with JavaScript on.
 */
package com.galtevik.flash.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebViewClient

import com.galtevik.flash.R

import kotlinx.android.synthetic.main.activity_web.*

/**
 * 显示配置服务器给出的网页
 */
class WebActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Pages and their redirects stay in this WebView instead of opening a browser.
        wv_aw_page.webViewClient = WebViewClient()
        wv_aw_page.settings.javaScriptEnabled = true
    }

    override fun setListener() {}

    override fun doBusiness(mContext: Context?) {
        // The !! makes a launch without a url extra throw; mBundle itself is set before doBusiness
        // runs.
        wv_aw_page.loadUrl(mBundle.getString("url")!!)
    }

    override fun widgetClick(v: View?) {}
}
