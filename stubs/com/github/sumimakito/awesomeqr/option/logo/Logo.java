// Stand-in for AwesomeQR's logo option: a bitmap drawn in the middle of the code.
package com.github.sumimakito.awesomeqr.option.logo;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Logo {

    private Bitmap bitmap;
    private int borderRadius = 0;
    private int borderWidth = 0;
    private float scale = 0.2f;
    private RectF clippingRect;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getScale() {
        return scale;
    }

    /** Logo width as a fraction of the code's size. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public RectF getClippingRect() {
        return clippingRect;
    }

    /** The part of the bitmap to draw, in bitmap pixels; null for all of it. */
    public void setClippingRect(RectF clippingRect) {
        this.clippingRect = clippingRect;
    }
}
