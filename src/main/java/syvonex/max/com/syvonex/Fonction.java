package syvonex.max.com.syvonex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared helpers: network checks, bitmap decoding and rotation, and the app folders on external
 * storage.
 */
public class Fonction {

    static NetworkInfo reseau(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The picked picture's file path, from the DATA column. Without one (no cursor, no row, no
     * DATA column or a null one), the picture is copied from the Uri's stream into the app's cache
     * and the copy's path is given; null when that stream can't be read either.
     */
    public static String cheminImage(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && index >= 0) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        if (path != null) {
            return path;
        }
        File picked = new File(context.getCacheDir(), "galerie.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream copy = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                copy.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return picked.getPath();
    }

    /** True when the active network is connected. */
    public static boolean connection(Context context) {
        NetworkInfo info = reseau(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is available. */
    public static boolean connection2(Context context) {
        NetworkInfo info = reseau(context);
        return info != null && info.isAvailable();
    }

    /**
     * Decodes f with a power of 2 sample size, the largest that still covers reqWidth x reqHeight
     * (Moncustomadapterap.decodeFile). Returns null when the file is missing or cannot be decoded,
     * and on any other error.
     */
    public static Bitmap decodeFile(File f, int reqWidth, int reqHeight) {
        try {
            return Moncustomadapterap.decodeFile(f, reqWidth, reqHeight);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Turns a bitmap upright from its EXIF orientation. Normal, undefined or unknown orientations
     * and a null bitmap come back as given.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Creates Android/data/syvonex.max.com.syvonex/ and its images, thumbs, menutemp and moi folders. */
    public static void creerdossier() {
        String dossier = Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/";
        for (String s : new String[]{"images", "thumbs", "menutemp", "moi"}) {
            new File(dossier + s).mkdirs();
        }
    }
}
