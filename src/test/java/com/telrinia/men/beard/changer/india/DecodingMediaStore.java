/*
 * Replaces MediaStore.Images.Media.getBitmap for the tests that list it in their Config shadows,
 * so the editor receives the real decoded picture of whatever Uri it is handed.
 */
package com.telrinia.men.beard.changer.india;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** Robolectric's MediaStore answers getBitmap with a blank image; this one decodes the Uri's stream, as a device does. */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The try closes the stream whether decoding returns or throws; decodeStream gives null
        // when the bytes are no image.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
