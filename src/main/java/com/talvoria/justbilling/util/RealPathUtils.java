/*
 * Turns a content Uri for an image into a filesystem path by querying the MediaStore DATA column,
 * with one method per Android API range. Each method runs a query, reads the first row if there is
 * one, and closes the cursor.
 */
package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import androidx.loader.content.CursorLoader;

public class RealPathUtils {

    RealPathUtils() {
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri){
        // Returns the empty string rather than null when no row matches.
        String filePath = "";
        // Takes the segment between the first and second colon of the Uri's text and uses it as
        // the image _ID in a query against external images.
        String wholeID = uri.toString().split(":")[1];
        String[] column = { Images.Media.DATA };
        String sel = Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ wholeID }, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread, so this call blocks in the same
        // way as a direct query.
        Cursor cursor = cursorLoader.loadInBackground();

        // A null cursor is not read and gives a null result.
        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { Images.Media.DATA };
        Cursor cursor1= context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor1.getColumnIndexOrThrow(Images.Media.DATA);
        // null is returned when the query finds no row.
        String result = null;
        if (cursor1.moveToFirst()) {
            result = cursor1.getString(column_index);
        }
        cursor1.close();
        return result;
    }
}
