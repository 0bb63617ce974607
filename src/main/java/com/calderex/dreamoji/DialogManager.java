package com.calderex.dreamoji;

import android.app.Activity;

import com.calderex.dreamoji.utility.Utils;

public class DialogManager {

    // Same dialog as Utils.displayError, with the activity last.
    public static void error(String title, String message, Activity activity) {
        Utils.displayError(activity, title, message);
    }
}
