package com.calderex.dreamoji.utility;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class Utils {

    /**
     * Shows a dialog with one OK button that just dismisses it. The context must be an activity
     * with an AppCompat theme.
     */
    public static void displayError(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    // Padding helpers take dp and keep the sides they do not set.
    public static void setTopPadding(Context context, View view, int dp) {
        view.setPadding(view.getPaddingLeft(), dpToPx(context, dp), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setBottomPadding(Context context, View view, int dp) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), dpToPx(context, dp));
    }

    public static void addPadding(Context context, View view, int dp) {
        int px = dpToPx(context, dp);
        view.setPadding(px, px, px, px);
    }

    private static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The last path segment, e.g. "https://host/svg/hat1.svg" gives "hat1.svg". A bare file name
     * comes back unchanged, so a URL and its asset copy name the same file.
     */
    public static String urlToFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * RGB as six upper-case hex digits without '#'; alpha is dropped, e.g. 0xFFD0AF88 gives
     * "D0AF88".
     */
    public static String intToHex(int color) {
        return String.format("%06X", 0xFFFFFF & color);
    }

    // This app offers "Print myTrailmoji" in the character options.
    public static boolean showsPrintOption() {
        return true;
    }
}
