// Stand-in for AwesomeQR's render result.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;

/**
 * This stub holds only a bitmap, unlike AwesomeQR's result, which also reports an output type and
 * a GIF file.
 */
public class RenderResult {

    private final Bitmap bitmap;

    RenderResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
