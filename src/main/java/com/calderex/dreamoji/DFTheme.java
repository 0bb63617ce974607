/*
 * Holds one shared set of styling: a typeface loaded from app assets and the timing constants
 * screens use to stagger fade-in animations.
 */
package com.calderex.dreamoji;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class DFTheme {

    public static DFTheme shared = new DFTheme();

    public Typeface sfLight = null;
    public final long animationDuration = 300L; // time for each animation
    public final long animationDelay = 100L; // time between each animated element

    /**
     * Must run before the style methods, which otherwise apply a null typeface.
     */
    public void setupTheme(Context context) {
        sfLight = Typeface.createFromAsset(context.getAssets(), "SalesforceSans-Light.ttf");
    }

    public void styleTitleTextView(TextView view) {
        view.setTypeface(sfLight);
    }

    public void styleButton(Button button) {
        button.setTypeface(sfLight);
    }
}
