package com.calderex.dreamoji.dreamojime.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Button that opens the colour picker and shows the selected colour as a tint.
 */
public class DMColorPickerButton extends AppCompatImageButton {

    public DMColorPickerButton(Context context) {
        super(context);
    }

    public DMColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        setColorFilter(color);
    }
}
