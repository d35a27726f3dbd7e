/*
 * Shared base for the home list tabs. It holds the list view, history adapter and empty view that
 * subclasses assign, scrolls to the first row on toTop, and reloads data whenever it is shown
 * again.
 */
package com.galtevik.flash.ui.fragment

import android.view.View

import com.qmuiteam.qmui.widget.QMUIAnimationListView
import com.galtevik.flash.adapter.HistoryAdapter

abstract class DataFragment : HomeBaseFragment() {
    protected lateinit var mListView: QMUIAnimationListView
    protected val historyAdapter = HistoryAdapter()
    protected lateinit var mEmptyView: View

    override fun toTop() {
        mListView.setSelection(0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) initData()
    }
}
