/*
 * Offers text to any app that takes plain text, through an untitled chooser started from context.
 */
package com.galtevik.flash.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {
    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
