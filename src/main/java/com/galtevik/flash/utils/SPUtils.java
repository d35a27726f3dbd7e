/*
 * Wraps the private preferences file flash; each getInstance makes a new wrapper over the same
 * file. Each put uses apply, so the value can be read back at once while the disk write happens in
 * the background.
 */
package com.galtevik.flash.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，存在同一个SharedPreferences文件里
 */
public class SPUtils {
    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getSharedPreferences("flash", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
