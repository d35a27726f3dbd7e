/*
 * Hosts the four home tabs and the scan-result bottom sheet. Bottom-navigation clicks pick a
 * fragment by index, and switchFragment hides the current one and adds or shows the target, so tab
 * state survives switching. When the scanner fragment calls onScanQRCodeSuccess, the sheet
 * expands: a QR image is rendered on a worker thread, labels and actions are set by result type,
 * and share and open listeners capture that result. Collapsing the sheet while the scanner tab is
 * current restarts spotting. mBSB is assigned in initView and used by setListener and the result
 * handler, so initView must run first.
 */
package com.galtevik.flash.ui.activity

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.galtevik.flash.R
import com.galtevik.flash.beans.QRCodeDateBean
import com.galtevik.flash.ui.fragment.HomeBaseFragment
import com.galtevik.flash.ui.fragment.HomeCodesFragment
import com.galtevik.flash.ui.fragment.HomeHistoryFragment
import com.galtevik.flash.ui.fragment.HomeScannerFragment
import com.galtevik.flash.ui.fragment.HomeSettingsFragment
import com.galtevik.flash.utils.LogUtils
import com.galtevik.flash.utils.ShareUtil

import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面
 */
class MainActivity : BaseActivity() {
    // Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
    lateinit var mBSB: BottomSheetBehavior<NestedScrollView>

    /**
     * 当前显示的Fragment
     */
    private var mCurrentFragment: HomeBaseFragment? = null

    /**
     * 四个Fragment
     */
    private var mBaseFragments = arrayListOf<HomeBaseFragment>()

    // Menu ids map to indices 0 to 3 of mBaseFragments, which match the order initView adds the
    // fragments in, so the two orders must stay aligned.
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // bottombar点击事件
            when (item.itemId) {
                R.id.item_main_navigation_scanner -> switchFragment(mBaseFragments[0])
                R.id.item_main_navigation_history -> switchFragment(mBaseFragments[1])
                R.id.item_main_navigation_codes -> switchFragment(mBaseFragments[2])
                R.id.item_main_navigation_settings -> switchFragment(mBaseFragments[3])
                else -> {
                }
            }
            // True is returned for every id, including unmatched ones, so the navigation view
            // always marks the tapped item as selected.
            return true
        }
    }


    override fun setListener() {
        // 处理底部bar点击事件
        bnv_am_menu.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // 设置 ResultBottomSheet 监听事件
        iv_vrb_close.setOnClickListener(this)
        mBSB.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // The cast relies on index 0 being the HomeScannerFragment added in initView; the
            // identity comparison keeps scans from restarting while another tab is showing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 如果bottomsheet已收起，并且当前显示的是扫一扫页面，就重新开始扫码
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && mCurrentFragment == mBaseFragments[0]) {
                    LogUtils.i("关闭,重新开始扫码")
                    (mBaseFragments[0] as HomeScannerFragment).zXingView.startSpot()
                }
            }
        })

        // Clicks on the content text are handled in widgetClick, which copies the text to the
        // clipboard.
        tv_vrb_content.setOnClickListener(this)
    }


    // The fragments must be added before switchFragment indexes the list; the first switch finds
    // mCurrentFragment null and takes the add-only branch.
    override fun initView() {
        // 创建四个Fragment
        mBaseFragments.add(HomeScannerFragment())
        mBaseFragments.add(HomeHistoryFragment())
        mBaseFragments.add(HomeCodesFragment())
        mBaseFragments.add(HomeSettingsFragment())

        // 显示首页（扫一扫）
        switchFragment(mBaseFragments[0])

        // 显示扫码结果的bottomsheet
        mBSB = BottomSheetBehavior.from(nsv_result_bottomsheet)


        val statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(this)
        // 状态栏高度不为0时
        if (statusBarHeight != 0) {
            // 将bottomsheet内容的顶部边距设为状态栏高度
            val layoutParams = ll_vrb_content.layoutParams
            // The copy constructor keeps the existing width and height while only the top margin
            // changes; for example, a 72 px status bar gives a 72 px top margin, so the content
            // starts below the status bar.
            val params = FrameLayout.LayoutParams(layoutParams)
            params.topMargin = statusBarHeight
            ll_vrb_content.layoutParams = params
        }

    }

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    // Nothing extra is loaded here; all setup happens in initView and setListener.
    override fun doBusiness(mContext: Context?) {}

    /**
     * 切换Fragment
     */
    private fun switchFragment(targetFragment: HomeBaseFragment) {
        // Reselecting the visible tab starts no transaction and only asks that fragment to scroll
        // back to its top.
        if (mCurrentFragment == targetFragment) {
            mCurrentFragment!!.toTop()
            return
        }

        // 获取Fragment事务
        val ft = supportFragmentManager.beginTransaction()

        // Fragments are hidden rather than removed or replaced, so each one is added once and then
        // only toggled with show and hide.
        if (mCurrentFragment == null) {
            ft.add(R.id.fl_am_main_page, targetFragment).commit()
        } else {
            if (!targetFragment.isAdded) {
                ft.hide(mCurrentFragment!!).add(R.id.fl_am_main_page, targetFragment).commit()
            } else {
                if (mCurrentFragment == targetFragment) {
                    mCurrentFragment!!.toTop()
                } else {
                    ft.hide(mCurrentFragment!!).show(targetFragment).commit()
                }
            }
        }
        mCurrentFragment = targetFragment
    }

    /**
     * 当HomeScannerFragment中成功扫码，就会被调用
     */
    @SuppressLint("SetTextI18n")
    fun onScanQRCodeSuccess(dateBean: QRCodeDateBean) {
        // 获取二维码图标
        Thread(Runnable {
            // Encoding runs off the main thread; the size is 150 dp converted to pixels, and the
            // bitmap is posted back because views may only be touched on the UI thread.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(dateBean.content, QMUIDisplayHelper.dp2px(this, 150))
            runOnUiThread {
                iv_vrb_qr_image.setImageBitmap(bitmap)
            }
        }).start()

        // 显示ResultBottomSheet
        mBSB.setState(BottomSheetBehavior.STATE_EXPANDED)
        // 设置文本
        tv_vrb_content.text = dateBean.content


        // Types 1 to 4 select the text, URL, email or phone resources; any other value leaves the
        // icon and labels as the previous scan set them.
        when (dateBean.type) {
            3 -> {
                iv_vrb_type.setImageResource(R.drawable.ic_result_email)
                tv_vrb_type_title.setText(R.string.email)
                tv_vrb_type.setText(R.string.email)
                tv_vrb_open_browser.setText(R.string.send_email)
            }
            2 -> {
                iv_vrb_type.setImageResource(R.drawable.ic_result_url)
                tv_vrb_type_title.setText(R.string.url)
                tv_vrb_type.setText(R.string.url)
                tv_vrb_open_browser.setText(R.string.open_in_browser)
            }
            1 -> {
                iv_vrb_type.setImageResource(R.drawable.ic_result_text)
                tv_vrb_type_title.setText(R.string.text)
                tv_vrb_type.setText(R.string.text)
                tv_vrb_open_browser.setText(R.string.search_in_browser)
            }
            4 -> {
                iv_vrb_type.setImageResource(R.drawable.ic_result_phone)
                tv_vrb_type_title.setText(R.string.phone)
                tv_vrb_type.setText(R.string.phone)
                tv_vrb_open_browser.setText(R.string.call)
            }
        }


        // 分享
        tv_vrb_share.setOnClickListener(object : View.OnClickListener {
            // A new listener is set on each scan, so sharing always uses the content of the latest
            // result.
            override fun onClick(v: View?) {
                ShareUtil.shareText(dateBean.content, this@MainActivity)
            }
        })

        // 打开预览
        tv_vrb_open_browser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is read back from the view, which holds dateBean.content as set above.
                val scanResult = tv_vrb_content.text.toString()

                when (dateBean.type) {
                    // 邮件，拨打电话，链接都直接跳转，文本等就搜索下试试（这个文本可能是个无法识别的链接）
                    4 -> {
                        // DIAL opens the dialer with the number filled in; it does not place the
                        // call.
                        val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:" + scanResult))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    1 -> {
                        // 正常搜索
                        val intent = Intent(Intent.ACTION_WEB_SEARCH)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra(SearchManager.QUERY, scanResult)
                        // An APP_DATA bundle on the intent that started this activity is forwarded
                        // to the search, when present.
                        val extra = getIntent()
                                .getBundleExtra(SearchManager.APP_DATA)
                        if (extra != null) {
                            intent.putExtra(SearchManager.APP_DATA, extra)
                        }
                        startActivity(intent)
                    }
                    2 -> {
                        val query = scanResult.toLowerCase()
                        var isUrl = true
                        if (!query.startsWith("http://") && !query.startsWith("https://"))
                            isUrl = false
                        if (isUrl) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(scanResult)
                            startActivity(intent)
                        } else {
                            val intent = Intent(Intent.ACTION_WEB_SEARCH)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra(SearchManager.QUERY, query)
                            val extra = getIntent()
                                    .getBundleExtra(SearchManager.APP_DATA)
                            if (extra != null) {
                                intent.putExtra(SearchManager.APP_DATA, extra)
                            }
                            startActivity(intent)
                        }
                    }
                    3 -> {
                        val uri = Uri.parse("mailto:" + scanResult)
                        val it = Intent(Intent.ACTION_SENDTO, uri)
                        // A chooser titled by the given string lets the user pick the mail app for
                        // the mailto address.
                        startActivity(Intent.createChooser(it, "请选择邮件类应用"))
                    }
                }
            }
        })
    }

    /**
     * 处理widget点击事件
     */
    override fun widgetClick(v: View?) {
        // 把ResultBottomSheet收起，（在监听器中会开始重新扫码）
        if (v == iv_vrb_close) {
            // Collapsing fires onStateChanged, which restarts scanning if the scanner tab is
            // showing.
            mBSB.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else if (v == tv_vrb_content) {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.text = tv_vrb_content.text.toString()
            showToast(R.string.copy_ok)
        }

    }

    /**
     * 跳转到扫一扫页面
     */
    fun toScan() {
        // Setting selectedItemId also invokes the navigation listener, which already switches to
        // index 0; the next call then finds that fragment current and scrolls it to its top.
        bnv_am_menu.selectedItemId = bnv_am_menu.menu.getItem(0).itemId
        switchFragment(mBaseFragments[0])
    }

    /**
     * 2000 毫秒内按两次返回键就退出程序
     */
    private var exitTime: Long = 0

    /**
     * 按下返回键时，退出程序
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every back event is consumed, so the default back handling never runs; only the first
        // ACTION_DOWN counts, so holding the key does not trigger twice.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                exitApp()
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * 2000毫秒内按两次 返回按钮，则退出APP
     */
    private fun exitApp() {
        // exitTime starts at 0, so the first press always shows the prompt. Example: a press at
        // 10000 ms records that time; a second press at 11500 ms gives a difference of 1500, which
        // is not over 2000, so the activity finishes; a press at 12500 ms instead would prompt
        // again and reset the time.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(R.string.exit_prompt)
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }
}
