/*
 * Writes a bitmap as a full-quality JPEG into the device's DCIM area so it appears in the gallery.
 * On Android 10 (Q) and later it inserts a MediaStore row carrying name, MIME type and relative
 * path and streams into the returned URI; earlier versions write a file in the public DCIM
 * directory and then ask the media scanner to index it. The bitmap is recycled after compression,
 * so callers must not use it afterwards. IOExceptions are logged rather than thrown.
 */
package com.game.tos.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.game.tos.CryptoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * 保存图片到相册
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String picName) {
        // Null or zero-sized bitmaps are rejected before any file or MediaStore row is created.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            Logger.logError(CryptoUtil.decryptString("ibmtpad ta areorr"));
            return;
        }
        try {
            File mediaFile = null;
            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later an empty file is created in the app-specific DCIM directory, but
                // only its name is used for DISPLAY_NAME; the image bytes go to the MediaStore
                // URI, not to this file.
                mediaFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), picName);
                if (!mediaFile.exists()) {
                    mediaFile.createNewFile();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, CryptoUtil.decryptString("miga/epjge"));
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                ContentResolver contentResolver = context.getContentResolver();
                Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (insertUri == null) {
                    // If the provider cannot create the row nothing is written and no error is
                    // logged.
                    return;
                }
                outputStream = contentResolver.openOutputStream(insertUri);
            } else {
                // If a file named picName already exists it is reused, and FileOutputStream
                // truncates it, so the old image is overwritten.
                mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), picName);
                if (!mediaFile.exists()) {
                    mediaFile.createNewFile();
                }
                outputStream = new BufferedOutputStream(new FileOutputStream(mediaFile));
            }
            try {
                // Quality 100 is the highest JPEG setting; recycling after compress is fine
                // because all bytes are already in the stream, and the flush follows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                outputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                outputStream.close();
            }

            // Only the pre-Q file needs scanning, since the MediaStore insert already registers
            // the image.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{mediaFile.getAbsolutePath()}, new String[]{CryptoUtil.decryptString("miga/epjge")}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // uri is null when the scan failed
                        Logger.logDebug(CryptoUtil.decryptString("asevlAmuaPht:") + path + CryptoUtil.decryptString(",") + String.valueOf(uri));
                    }
                });
            }
        } catch (IOException exception) {
            Logger.logError(exception.getMessage());
        }
    }
}
