/*
 * Runs ImageSaver.saveBitmapToGallery against Robolectric's content resolver with native graphics.
 * It checks both the MediaStore row inserted and the bytes written. The output stream for the
 * first image entry is registered beforehand, so the JPEG can be captured, decoded and its size
 * compared.
 */
package com.game.tos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.game.tos.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

/** ImageSaver.saveBitmapToGallery through the MediaStore. Real graphics, so a real JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records insert statements and serves registered output streams for the matching
     * URIs.
     */
    private final ShadowContentResolver resolver = shadowOf(context.getContentResolver());

    @Test
    public void writesTheBitmapAsJpegToTheEntryItInserts() {
        // Robolectric's fake MediaStore gives a test's first entry id 1; catch what is written there.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        // An 8 by 4 red bitmap. It must come back at the same size and be recycled after saving.
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        ImageSaver.saveBitmapToGallery(context, bitmap, "shot.png");

        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // The display name is stored exactly as passed, extension included.
        assertEquals("shot.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The MIME type is compared with CryptoUtil's decryption of this string.
        assertEquals(CryptoUtil.decryptString("miga/epjge"), values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_DCIM, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] jpeg = written.toByteArray();
        assertEquals(0xFF, jpeg[0] & 0xFF); // JPEG start-of-image marker FF D8
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // Decoding the bytes back proves a whole image of the original 8x4 size was written, not
        // just a header.
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, back.getWidth());
        assertEquals(4, back.getHeight());
        // The saver recycles the bitmap it was given, so a caller must not use it afterwards.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void noBitmapWritesNothing() {
        // A null bitmap returns before any row is inserted.
        ImageSaver.saveBitmapToGallery(context, null, "none.jpg");
        assertTrue(resolver.getInsertStatements().isEmpty());
    }
}
