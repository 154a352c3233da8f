// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package io.dcloud.feature.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.dcloud.feature.uniapp.utils.bitmap.BitmapLoadCallback;

/**
 * Loads local images only: a file path, with or without file://.
 */
public class FrescoLoadUtil {

    private static final FrescoLoadUtil instance = new FrescoLoadUtil();

    public static FrescoLoadUtil getInstance() {
        return instance;
    }

    /**
     * Decodes the image and scales it to width x height when both are positive, then calls onSuccess;
     * an image that can't be read calls onFailure.
     */
    public void loadImageBitmap(Context context, String uri, int width, int height, BitmapLoadCallback<Bitmap> callback) {
        Uri source = uri.startsWith("file:") ? Uri.parse(uri) : Uri.fromFile(new File(uri));
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            callback.onFailure(uri, e);
            return;
        }
        if (bitmap == null) {
            callback.onFailure(uri, new IOException("not an image: " + uri));
            return;
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        callback.onSuccess(uri, bitmap);
    }
}
