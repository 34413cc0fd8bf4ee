package com.elnobex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.SearchProvider;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files in the app's private storage (objects kept as JSON) and picture helpers.
 */
public class FileUtils {

    private static final int MAX_IMAGE_SIDE = 1280;

    /** Writes the object as JSON to the named file in the app's files folder. */
    public static void writeToFile(Context context, String fileName, Object object) {
        try (Writer out = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            new Gson().toJson(object, out);
        } catch (IOException e) {
            AppLogger.e(e, "writeToFile %s", fileName);
        }
    }

    static <T> T readFromFile(Context context, String fileName, Class<T> type) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the start-up result (pricing, durations, group) for the services screen. */
    public static void writePricing(Context context, LoginResult loginResult) {
        writeToFile(context, "pricing.txt", loginResult);
    }

    public static LoginResult readPricing(Context context) {
        return context == null ? null : readFromFile(context, "pricing.txt", LoginResult.class);
    }

    public static SearchProvider getSearchProviderFromFile(Context context) {
        return readFromFile(context, "search_provider.txt", SearchProvider.class);
    }

    /** The file name's extension without the dot ("" when there is none). */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /**
     * A file path for a picked picture: a file URI's own path, else the content copied into the
     * cache folder (content URIs such as Google Photos' have no path of their own).
     */
    public static String getPathFromGooglePhotosUri(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Turns the bitmap upright as the picture file's EXIF orientation says. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        if (bitmap == null || imagePath == null) {
            return bitmap;
        }
        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.preScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.preScale(1, -1); break;
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales a large picture down so its longer side is at most 1280 px. */
    public static Bitmap resizeImageForImageView(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
    }
}
