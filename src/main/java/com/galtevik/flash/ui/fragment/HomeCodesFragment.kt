/*
 * Tab listing saved entries queried under "codes". Each load passes the query result to the shared
 * adapter and shows the empty view when the result is empty. Reloads happen on adapter update
 * callbacks, on every onStart after the first, and when the tab is unhidden. The add and create
 * controls both open CreateTypeActivity with the toast_in enter animation.
 */
package com.galtevik.flash.ui.fragment

import android.view.LayoutInflater
import android.view.View

import com.galtevik.flash.R
import com.galtevik.flash.adapter.HistoryAdapter
import com.galtevik.flash.beans.QRCodeDateBeanUtil
import com.galtevik.flash.ui.activity.CreateTypeActivity
import com.galtevik.flash.utils.EmptyUtil

class HomeCodesFragment : DataFragment(), View.OnClickListener {
    /**
     * Counts starts so that the first onStart skips the reload; it stops at 1, and every later
     * start calls initData.
     */
    var startCount = 0
    override fun onClick(v: View) {
            startActivity(CreateTypeActivity::class.java)
            mActivity.overridePendingTransition(R.anim.toast_in, 0)
    }

    override fun initView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_home_codes, null)
    }

    override fun initFindViewById(view: View) {
        mEmptyView = view.findViewById(R.id.ll_fhc_empty_view)
        mListView = view.findViewById(R.id.qlv_fhc_content)
        mListView.setAdapter(historyAdapter)
        historyAdapter.setUpDateListener(object : HistoryAdapter.upDateListener {
            override fun upDate() {
                initData()
            }

            // Selection callbacks are ignored on this tab.
            override fun check(b: Boolean?) {


            }

        })
        view.findViewById<View>(R.id.iv_add_qrcode).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_fhc_create).setOnClickListener(this)
    }

    override fun initData() {
        var list =QRCodeDateBeanUtil.getInstance(context).queryQRCodeDateBeanByQueryBuilder("codes")
        historyAdapter.setData(list, mActivity)
        if (EmptyUtil.isEmpty(list))
            mEmptyView.visibility = View.VISIBLE
        else {
            mEmptyView.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        if (startCount > 0)
            initData()
        else startCount++
    }
}
