/*
 * Shows a live scanner for two-dimension barcodes, with a torch toggle and a gallery picker, and
 * hands each decoded result to the host activity. The camera preview and spotting run only while
 * the fragment is started and not hidden. Hiding the fragment or stopping it stops the camera. A
 * decoded string from the camera or from a picked image comes back through onScanQRCodeSuccess.
 * That method applies the vibrate, beep and history switches stored in SPUtils, each on by
 * default, then builds a QRCodeDateBean and passes it to MainActivity.
 */
package com.galtevik.flash.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.galtevik.flash.R
import com.galtevik.flash.beans.QRCodeDateBean
import com.galtevik.flash.beans.QRCodeDateBeanUtil
import com.galtevik.flash.ui.activity.MainActivity
import com.galtevik.flash.utils.BeeAndVibrateManager
import com.galtevik.flash.utils.EmptyUtil
import com.galtevik.flash.utils.LogUtils
import com.galtevik.flash.utils.SPUtils
import com.galtevik.flash.utils.UriUtil

class HomeScannerFragment : HomeBaseFragment(), View.OnClickListener, QRCodeView.Delegate {

    /**
     * Tracks the torch state for the toggle. Gallery picks reset it with the icon, since the camera
     * and its torch are released while the gallery is open.
     */
    private var mFlashOpen = false
    lateinit var zXingView: ZXingView
    lateinit var flash: ImageView
    private val REQUEST_CODE_SCAN_GALLERY = 531

    override fun initView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_home_scanner, null)
    }

    override fun initFindViewById(view: View) {
        zXingView = view.findViewById(R.id.zxingview_fhs_scanner)
        // Limits decoding to two-dimension barcode formats.
        zXingView.setType(BarcodeType.TWO_DIMENSION, null)
        zXingView.setDelegate(this)

        flash = view.findViewById(R.id.iv_fhs_flash)
        flash.setOnClickListener {
            if (mFlashOpen) {
                zXingView.closeFlashlight()
                flash.setImageResource(R.drawable.ic_home_flash_off)
            } else {
                zXingView.openFlashlight()
                flash.setImageResource(R.drawable.ic_home_flash_on)
            }
            // The flag flips after the call, so the branch above reads the state from before this
            // tap.
            mFlashOpen = !mFlashOpen
        }
        view.findViewById<ImageView>(R.id.iv_fhs_photo).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.i("扫描结果", result)
        // A null or blank result ends here with a toast, so nothing is saved or forwarded; this
        // check also keeps the !! below from failing.
        if (EmptyUtil.isEmpty(result)) {
            showToast(R.string.found_empty)
            return
        }
        val instance = SPUtils.getInstance(context)
        if (instance.getBoolean("switchVibrate", true)) {
            BeeAndVibrateManager.vibrate(context, 200)
        }
        if (instance.getBoolean("switchBeep", true)) {
            BeeAndVibrateManager.playBee(context)
        }
        val isUrl = result!!.startsWith("http://") || result.startsWith("https://")
        // type 2 marks a link, 1 plain text
        val bean = QRCodeDateBean(
                "scanner", result,
                if (isUrl) {
                    2
                } else {
                    1
                }, System.currentTimeMillis()
        )
        if (instance.getBoolean("switchHistory", true)) {
            QRCodeDateBeanUtil.getInstance(context).insertQRCodeDateBean(bean)
        }
        (mActivity as MainActivity).onScanQRCodeSuccess(bean)

    }

    override fun onScanQRCodeOpenCameraError() {
        LogUtils.i("相机出错")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_fhs_photo //打开相册
            -> {
                flash.setImageResource(R.drawable.ic_home_flash_off)
                mFlashOpen = false
                // Asks any app that handles GET_CONTENT for an image; the choice comes back in
                // onActivityResult under REQUEST_CODE_SCAN_GALLERY.
                val intent = Intent("android.intent.action.GET_CONTENT")
                intent.type = "image/*"
                startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY)
                mActivity.overridePendingTransition(R.anim.toast_in, 0)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY && data != null) {
                // The content Uri is turned into a file path because decodeQRCode takes a path; if
                // no path comes back, nothing is decoded and no message is shown.
                val picturePath: String? = UriUtil.getRealPathFromUri(
                        context,
                        data.data
                )
                if (!EmptyUtil.isEmpty(picturePath)) {
                    // Decoding a whole image runs off the main thread; a hit is reported through
                    // the delegate set in initFindViewById.
                    Thread {
                        zXingView.decodeQRCode(picturePath)
                    }.start()

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tracks visibility from onHiddenChanged, so onStart doesn't reopen the camera while the
     * fragment is hidden.
     */
    var show: Boolean = true

    /**
     * Hide and show calls don't go through onStart or onStop, so the camera is started and stopped
     * here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        show = !hidden
        if (show) {
            zXingView.startCamera()
            zXingView.startSpotAndShowRect()
        } else {
            zXingView.stopCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        if (show) {
            LogUtils.i("打开相机")
            zXingView.startCamera()
            zXingView.startSpotAndShowRect()
        }
    }

    /**
     * Releases the camera whenever the fragment stops, whether hidden or not; onStart restarts it
     * only if it is shown.
     */
    override fun onStop() {
        super.onStop()
        zXingView.stopCamera()
    }

    override fun toTop() {
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }
}
