/*
 * Launch screen that checks camera, vibrate and storage permissions, then decides which screen to
 * open. If the permissions are already held, a background thread sends a GET query. The query
 * carries a tag made of the package name and analytics channel, plus the app version code. The
 * response routes to WebActivity with a returned address, or to MainActivity. A successful
 * response caches that address under BaseUrl in SPUtils, and a failed request or an exception
 * falls back to the cached value. Without the permissions it requests them, and the result
 * callback opens MainActivity only when none were denied.
 */
package com.galtevik.flash.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import com.galtevik.flash.R
import com.galtevik.flash.bean.UrlBean
import com.galtevik.flash.utils.EmptyUtil
import com.galtevik.flash.utils.GsonUtil
import com.galtevik.flash.utils.LogUtils
import com.galtevik.flash.utils.NetUtil
import com.galtevik.flash.utils.SPUtils
import com.umeng.analytics.AnalyticsConfig

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class SplashActivity : BaseActivity() {
    /**
     * Permissions checked in doBusiness and requested again under request code 123 until every one
     * is granted.
     */
    val mPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.VIBRATE,Manifest.permission.READ_EXTERNAL_STORAGE)
    override fun bindLayout(): Int {
        // When this activity is not the root of its task it finishes immediately; either way no
        // layout resource is returned.
        if (!isTaskRoot) {
            finish()
            return 0
        }
        return 0
    }

    override fun doBusiness(mContext: Context?) {
        if (EasyPermissions.hasPermissions(this, *mPermissions)) {
            // The package lookup and the network request run off the main thread; requestGet then
            // starts the next screen and finishes this one from that same thread.
            Thread(Runnable {
                val context = this@SplashActivity.context
                val pm = context.packageManager//获取packagemanager
                // Stays "1" when the package lookup throws NameNotFoundException.
                var versionCode = "1"
                try {
                    val packageInfo = pm.getPackageInfo(context.packageName, 0)//获得所有包信息
                    versionCode = packageInfo.versionCode.toString()//获取版本上
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                var paramsMap = HashMap<String, String>()
                // The tag is the package name and the analytics channel joined by an underscore.
                paramsMap.put("tag", context.packageName + "_" + AnalyticsConfig.getChannel(context))
                paramsMap.put("versionCode", versionCode)
                requestGet(paramsMap)
            }).start()
        } else
            EasyPermissions.requestPermissions(
                    PermissionRequest
                            .Builder(this, 123, *mPermissions)
                            .setRationale(R.string.please_permission)
                            .build())

    }

    override fun widgetClick(v: View?) {}

    override fun initView() {}

    override fun setListener() {}

    /**
     * Any denied permission requests the whole set again and returns. Only when all are granted
     * does it open MainActivity, and this path skips the network lookup done in doBusiness.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        for (i in grantResults)
            if (i == PackageManager.PERMISSION_DENIED) {
                EasyPermissions.requestPermissions(
                        PermissionRequest
                                .Builder(this, 123, *mPermissions)
                                .setRationale(R.string.please_permission)
                                .build())
                return
            }
        startActivity(MainActivity::class.java)
        finish()
    }

    /**
     * Get方式请求网络
     */
    private fun requestGet(paramsMap: HashMap<String, String>) {
        var conn: HttpURLConnection? = null
        try {
            val sb = StringBuilder()
            var i = 0
            // Builds key=value pairs joined by "&", with each value URL-encoded as UTF-8. With the
            // two entries from doBusiness this gives, for example, versionCode=5&tag=..., in
            // HashMap iteration order, which is not fixed.
            for (key in paramsMap.keys) {
                if (i > 0)
                    sb.append("&")
                sb.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap[key], "utf-8")))
                i++
            }
            conn = URL("http://api.example/getUrl?" + sb.toString()).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.useCaches = true
            conn.requestMethod = "GET"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.addRequestProperty("Connection", "Keep-Alive")
            conn.connect()
            // Only status 200 parses the body; any other code takes the cached BaseUrl path below.
            if (conn.responseCode == 200) {
                val inputStream = conn.inputStream
                val result = NetUtil.streamToString(inputStream)
                LogUtils.i("Get方式请求成功，result--->" + result)
                var urlBean: UrlBean = GsonUtil.GsonToBean(result, UrlBean::class.java)
                // A "success" status caches the returned address and opens it in WebActivity; any
                // other status overwrites the cached BaseUrl with an empty string and opens
                // MainActivity.
                if ("success" == urlBean.getStatus()) {
                    SPUtils.getInstance(this).put("BaseUrl", urlBean.getResult())
                    var bundle = Bundle()
                    bundle.putString("url", urlBean.getResult())
                    startActivity(WebActivity::class.java, bundle)
                } else {
                    SPUtils.getInstance(this).put("BaseUrl", "")
                    startActivity(MainActivity::class.java)
                }
                finish()
            } else {
                LogUtils.i("Get方式请求失败")
                var url = SPUtils.getInstance(this).getString("BaseUrl", "")
                if (EmptyUtil.isEmpty(url)) {
                    startActivity(MainActivity::class.java)
                } else {
                    var bundle = Bundle()
                    bundle.putString("url", url)
                    startActivity(WebActivity::class.java, bundle)
                }
                finish()
            }
            conn.disconnect()
        } catch (e: Exception) {
            conn?.disconnect()
            LogUtils.i(e.toString())
            var url = SPUtils.getInstance(this).getString("BaseUrl", "")
            if (EmptyUtil.isEmpty(url))
                startActivity(MainActivity::class.java)
            else {
                var bundle = Bundle()
                bundle.putString("url", url)
                startActivity(WebActivity::class.java, bundle)
            }
            finish()
        }
    }
}
