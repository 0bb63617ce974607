// Stand-in for the Unity player that shows the AR scene, which is not rebuilt with this project.
package com.calderex.dreamoji;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    public static final String STAND_IN_TEXT = "AR scene (stand-in for the Unity player)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(STAND_IN_TEXT);
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
    }
}
