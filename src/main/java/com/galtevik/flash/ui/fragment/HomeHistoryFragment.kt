/*
 * Tab listing entries queried under "scanner", with a selection mode driven by the adapter's check
 * callback. The adapter's mCheckArray holds row indices into mData. The select-all, cancel and
 * delete controls change that set and redraw the list; delete also removes the matching database
 * rows and reloads. A true check callback swaps the title bar for a menu with a checked/total
 * counter, and false restores the title bar.
 */
package com.galtevik.flash.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.galtevik.flash.R
import com.galtevik.flash.adapter.HistoryAdapter
import com.galtevik.flash.beans.QRCodeDateBeanUtil
import com.galtevik.flash.ui.activity.MainActivity
import com.galtevik.flash.utils.EmptyUtil

class HomeHistoryFragment : DataFragment(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_fhh_del -> {
                deleteAll()
                historyAdapter.notifyDataSetChanged()
            }
            R.id.tv_fhh_all -> {
                // Select-all toggles: when every row is already checked it clears the set,
                // otherwise it refills it with each index. For example, 2 of 5 checked becomes
                // indices 0 to 4 all checked.
                if (historyAdapter.mCheckArray.size == historyAdapter.mData.size) {
                    historyAdapter.mCheckArray.clear()
                    historyAdapter.notifyDataSetChanged()
                } else {
                    historyAdapter.mCheckArray.clear()
                    for (i in historyAdapter.mData.indices) {
                        historyAdapter.mCheckArray.add(i)
                    }
                    historyAdapter.notifyDataSetChanged()
                }
            }
            R.id.tv_fhh_cancel -> {
                historyAdapter.mCheckArray.clear()
                historyAdapter.notifyDataSetChanged()
            }
            // Casts the host activity, so this fragment must be attached to MainActivity.
            R.id.tv_fhh_scan -> (mActivity as MainActivity).toScan()
        }

    }

    private fun deleteAll() {
        // Row ids are collected before the selection is cleared. Clearing happens before initData
        // so that no stored index points into the reloaded list.
        var list = ArrayList<Long>()
        for (i in historyAdapter.mCheckArray)
            list.add(historyAdapter.mData[i].id)
        QRCodeDateBeanUtil.getInstance(mActivity).delQRCodeDateBeanByQueryBuilder(list)
        historyAdapter.mCheckArray.clear()
        initData()
    }

    override fun initView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_home_history, null)
    }

    override fun initFindViewById(view: View) {
        mEmptyView = view.findViewById(R.id.ll_fhh_empty_view)
        mListView = view.findViewById(R.id.qlv_fhh_content)
        mListView.setAdapter(historyAdapter)
        val titleBar = view.findViewById<View>(R.id.rl_fhh_title)
        val topMenu = view.findViewById<View>(R.id.rl_fhh_menu_top)
        val delAll = view.findViewById<View>(R.id.ll_fhh_del)
        val counter = view.findViewById<TextView>(R.id.tv_fhh_counter)
        historyAdapter.setUpDateListener(object : HistoryAdapter.upDateListener {
            override fun check(b: Boolean) {
                if (b) {
                    titleBar.visibility = View.INVISIBLE
                    topMenu.visibility = View.VISIBLE
                    delAll.visibility = View.VISIBLE
                    // Counter reads checked/total, for example 2/5; it is refreshed only when the
                    // callback passes true.
                    counter.text = "${historyAdapter.mCheckArray.size}/${historyAdapter.mData.size}"

                } else {
                    topMenu.visibility = View.INVISIBLE
                    delAll.visibility = View.GONE
                    titleBar.visibility = View.VISIBLE
                }
            }

            override fun upDate() {
                initData()
            }
        })
        delAll.setOnClickListener(this)
        view.findViewById<View>(R.id.tv_fhh_scan).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_fhh_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_fhh_all).setOnClickListener(this)
    }

    override fun initData() {
        var list = QRCodeDateBeanUtil.getInstance(context).queryQRCodeDateBeanByQueryBuilder("scanner")
        historyAdapter.setData(list,mActivity)
        if (EmptyUtil.isEmpty(list))
            mEmptyView.visibility = View.VISIBLE
        else {
            mEmptyView.visibility = View.GONE
        }
    }
}
