/*
 * Shows a grid of colors and returns the one tapped to the caller. The adapter reports the tap,
 * and the activity stores the color int in the result under SELECTED_COLOR with RESULT_OK, then
 * finishes. Leaving without a tap keeps the default RESULT_CANCELED and no extra.
 */
package com.calderex.dreamoji.dreamojime.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.adapter.DMColorPickerAdapter;

public class DMColorPickerActivity extends AppCompatActivity {

    static final String TAG = DMColorPickerActivity.class.getSimpleName();
    static final String SELECTED_COLOR = "selectedColor";

    static final int REQUEST_CODE = 1293847;

    private RecyclerView colorsGridView;
    private RecyclerView.LayoutManager layoutManager;
    private DMColorPickerAdapter colorPickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);

        colorsGridView               = findViewById( R.id.colorsGridView );

        // Setup Recycler Layout Manager
        colorsGridView.setLayoutManager(new GridLayoutManager(this, 8));

        // Setup Adapter for Recycler View
        colorPickerAdapter = new DMColorPickerAdapter(DMColorPickerActivity.this, new DMColorPickerAdapter.Callback() {
            @Override
            public void didTapColor(int color) {
                Log.d(TAG, "Tapped color: " + color );

                Intent returnIntent = new Intent();
                // The color travels as an int extra, so a caller reads it with getIntExtra and
                // SELECTED_COLOR and must choose a default for when the extra is missing.
                returnIntent.putExtra(SELECTED_COLOR,color);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
        colorsGridView.setAdapter( colorPickerAdapter );
    }
}
