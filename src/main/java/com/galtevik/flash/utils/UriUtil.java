/*
 * Resolves a picked image's Uri to a file path.
 */
package com.galtevik.flash.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
    /**
     * file: Uri 的路径，或 content: Uri 在 MediaStore 中的 DATA 列，没有时为 null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file: Uri carries its path directly; any other scheme is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A missing cursor or an empty result yields null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
