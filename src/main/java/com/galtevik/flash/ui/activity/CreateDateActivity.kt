/*
 * Shows a form for creating or editing one saved code entry of a given type, with the type, any
 * existing content and the record id read from mBundle. initView uses the type to label the two
 * titles and the input hint, and fills in any existing content. On save, whether content came in
 * decides between inserting a new record and updating the one with the incoming id. The activity
 * then finishes.
 */
package com.galtevik.flash.ui.activity

import android.content.Context
import android.view.View
import android.view.WindowManager

import com.galtevik.flash.R
import com.galtevik.flash.beans.QRCodeDateBean
import com.galtevik.flash.beans.QRCodeDateBeanUtil
import com.galtevik.flash.utils.EmptyUtil

import kotlinx.android.synthetic.main.activity_create_date.*

class CreateDateActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_create_date
    }

    override fun doBusiness(mContext: Context) {
        // The keyboard is always shown when the screen opens, so the user can start typing at
        // once.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    override fun initView() {
        val type = mBundle.getInt("type")
        var typeName: String = ""
        // Types 1 to 4 map to the text, URL, email and phone labels; any other value leaves all
        // three labels empty.
        when(type){
            1 -> typeName = getString(R.string.text)
            2 -> typeName = getString(R.string.url)
            3 -> typeName = getString(R.string.email)
            4 -> typeName = getString(R.string.phone)
        }
        tv_acd_titlee.setText(typeName)
        tv_acd_title2.setText(typeName)
        tv_acd_content.setHint(typeName)
        // Incoming content means an existing entry is being edited, so its text is prefilled.
        if (!EmptyUtil.isEmpty(mBundle.getString("content"))) {
            tv_acd_content.setText(mBundle.getString("content")!!)
        }
    }

    override fun setListener() {
        iv_acd_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        tv_acd_save.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        when (v) {
            tv_acd_save -> {
                val s = tv_acd_content.getText().toString()
                // Blank input is ignored and the screen stays open.
                if (EmptyUtil.isEmpty(s)) {
                    return
                }
                // With no incoming content a new record is inserted; otherwise the record with the
                // bundle's "id" is replaced. Both stamp the current time.
                if (EmptyUtil.isEmpty(mBundle.getString("content"))) {
                    QRCodeDateBeanUtil.getInstance(this)
                        .insertQRCodeDateBean(QRCodeDateBean(
                            "codes",
                            s,
                            mBundle.getInt("type"),
                            System.currentTimeMillis()
                        ))
                } else {
                    QRCodeDateBeanUtil.getInstance(this)
                        .updateQRCodeDateBean(QRCodeDateBean(mBundle.getLong("id"),
                            "codes",
                            s,
                            mBundle.getInt("type"),
                            System.currentTimeMillis()))
                }
                // The screen closes only after a save was made.
                finish()
            }
        }
    }
}
