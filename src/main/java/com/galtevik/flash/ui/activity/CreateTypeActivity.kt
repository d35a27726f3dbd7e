/*
 * Offers four entry types and opens CreateDateActivity with a type code: 1 for text, 2 for URL, 3
 * for email and 4 for phone. These codes must match the when block in CreateDateActivity.initView.
 * Every click is sent to widgetClick, and each choice also finishes this screen.
 */
package com.galtevik.flash.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.galtevik.flash.R

import kotlinx.android.synthetic.main.activity_create_type.*

class CreateTypeActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_create_type
    }

    override fun initView() {

    }

    override fun doBusiness(mContext: Context?) {

    }

    // Overriding finish gives every exit, including the one after a type is picked, the toast_out
    // animation.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.toast_out)
    }

    override fun setListener() {
        // Registering this sends each click through BaseActivity to widgetClick.
        iv_act_close.setOnClickListener(this)
        ll_act_create_email.setOnClickListener(this)
        ll_act_create_url.setOnClickListener(this)
        ll_act_create_phone.setOnClickListener(this)
        ll_act_create_text.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        when (v) {
            iv_act_close -> {
                finish()
            }

            ll_act_create_email -> {
                val bundle = Bundle()
                bundle.putInt("type", 3)
                startActivity(CreateDateActivity::class.java, bundle)
                // Finishing here means going back from the form skips this picker.
                finish()
            }

            ll_act_create_url -> {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                startActivity(CreateDateActivity::class.java, bundle)
                finish()
            }

            ll_act_create_phone -> {
                val bundle = Bundle()
                bundle.putInt("type", 4)
                startActivity(CreateDateActivity::class.java, bundle)
                finish()
            }

            ll_act_create_text -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                startActivity(CreateDateActivity::class.java, bundle)
                finish()
            }
        }
    }
}
