// Stand-in for AwesomeQR's render options.
package com.github.sumimakito.awesomeqr.option;

import com.github.sumimakito.awesomeqr.option.color.Color;
import com.github.sumimakito.awesomeqr.option.logo.Logo;

public class RenderOption {

    private String content;
    private int size = 800;
    private int borderWidth = 20;
    private float patternScale = 0.4f;
    private boolean roundedPatterns = false;
    private boolean clearBorder = true;
    private Color color = new Color(false, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000);
    private Logo logo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSize() {
        return size;
    }

    /** Width and height of the rendered bitmap in pixels. */
    public void setSize(int size) {
        this.size = size;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /** Quiet zone around the code, in modules. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getPatternScale() {
        return patternScale;
    }

    /** Kept only: modules are always drawn whole (scale 1). */
    public void setPatternScale(float patternScale) {
        this.patternScale = patternScale;
    }

    public boolean getRoundedPatterns() {
        return roundedPatterns;
    }

    /** Kept only: modules are always drawn square. */
    public void setRoundedPatterns(boolean roundedPatterns) {
        this.roundedPatterns = roundedPatterns;
    }

    public boolean getClearBorder() {
        return clearBorder;
    }

    /** When set, the area around the code takes the background colour instead of the light one. */
    public void setClearBorder(boolean clearBorder) {
        this.clearBorder = clearBorder;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }
}
