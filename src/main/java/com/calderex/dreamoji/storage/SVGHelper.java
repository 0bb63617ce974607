package com.calderex.dreamoji.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.calderex.dreamoji.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the character designer. SVGs live in the documents folder under Utils.urlToFileName,
 * character thumbnails in the pictures folder as <characterId>.png.
 */
public class SVGHelper {

    private static final String TAG = SVGHelper.class.getSimpleName();

    private static File svgFile(Context context, String urlOrName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Utils.urlToFileName(urlOrName));
    }

    private static File thumbnailFile(Context context, String characterId) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), characterId + ".png");
    }

    /**
     * The SVG text as UTF-8. A missing file throws FileNotFoundException.
     */
    public static String loadSVG(Context context, String svgAsset) throws IOException {
        InputStream in = new FileInputStream(svgFile(context, svgAsset));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static boolean svgFileExists(Context context, String urlOrName) {
        return svgFile(context, urlOrName).exists();
    }

    /**
     * Overwrites any earlier thumbnail of the character. A write error is only logged.
     */
    public static void saveThumbnail(Context context, Bitmap bitmap, String characterId) {
        try {
            OutputStream out = new FileOutputStream(thumbnailFile(context, characterId));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to save thumbnail for " + characterId, e);
        }
    }

    // A file:// URI string that Picasso can load.
    public static String characterThumbnailPath(Context context, String characterId) {
        return Uri.fromFile(thumbnailFile(context, characterId)).toString();
    }

    /**
     * Shares the saved thumbnail as a PNG through the share FileProvider. The image view is not
     * needed.
     */
    public static void shareDreamojiMe(Activity activity, String characterId, ImageView imageView) {
        Uri imageUri = FileProvider.getUriForFile(
                activity, "com.SmileSoft.unityplugin.ShareProvider_test", thumbnailFile(activity, characterId));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/png");

        activity.startActivity(shareIntent);
    }
}
