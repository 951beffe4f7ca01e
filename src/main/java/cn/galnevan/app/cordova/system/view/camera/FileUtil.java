/*
 * Makes uniquely named, empty JPEG files in the public Pictures folder and writes bitmaps into
 * them; a null path from the getters makes saveBitmap return false.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * New JPEG files for taken and cropped photos, in the shared Pictures folder.
 */
public class FileUtil {

    public static String getCropImgPath() {
        return newImgPath("crop_");
    }

    public static String getPhotoImgPath() {
        return newImgPath("photo_");
    }

    /** A new, empty file of a name no other file has; null when the folder can't be written. */
    private static String newImgPath(String prefix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // mkdirs returns false for an existing folder, so its result is ignored; a folder that
            // can't be made fails in createTempFile instead.
            dir.mkdirs();
            // createTempFile puts random digits between the prefix and .jpg and creates the file,
            // so each call gets a path of its own.
            return File.createTempFile(prefix, ".jpg", dir).getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes bitmap to path as a JPEG of quality 100. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The result is compress's own; a failed close is ignored.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
