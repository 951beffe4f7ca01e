/*
 * Stand-in for the cropview library's CropUtil (com.oginotihiro.cropview): writes a bitmap to a
 * file as JPEG, turned by the given degrees.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {

    /**
     * Saves bitmap to uri (a file:// or content:// Uri, or a plain path) as JPEG of the given
     * quality, turned clockwise by degrees. Returns false when there is nothing to save or the
     * file can't be written.
     */
    public static boolean saveOutput(Context context, Uri uri, Bitmap bitmap, int degrees, int quality) {
        if (bitmap == null || uri == null) {
            return false;
        }
        Bitmap out = bitmap;
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        OutputStream stream = null;
        try {
            if (isFile(uri)) {
                File file = new File(uri.getPath());
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                stream = new FileOutputStream(file);
            } else {
                stream = context.getContentResolver().openOutputStream(uri);
            }
            return stream != null && out.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            return false;
        } finally {
            close(stream);
            if (out != bitmap) {
                out.recycle();
            }
        }
    }

    /** A Uri without a scheme is a plain path. */
    static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    static InputStream open(Context context, Uri uri) throws IOException {
        return isFile(uri) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
    }
}
