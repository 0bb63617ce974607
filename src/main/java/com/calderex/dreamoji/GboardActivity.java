/*
 * Shows a screen with two buttons that add the app's stickers to the on-device app index or remove
 * them from it. Installing starts AppIndexingService, and removing calls
 * AppIndexingUtil.clearStickers directly. Each click swaps which button is visible, so only the
 * opposite action is offered next.
 */
package com.calderex.dreamoji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.appindexing.FirebaseAppIndex;

public class GboardActivity extends AppCompatActivity {
    static final String TAG = GboardActivity.class.getSimpleName();

    Button gboardButton = null;
    Button uninstallGboardButton = null;
    TextView titleTextView = null;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.gboard);

        gboardButton = findViewById(R.id.gboardButton);
        uninstallGboardButton = findViewById(R.id.gboardUninstallButton);
        titleTextView = findViewById(R.id.gboardTitleTextView);

        DFTheme.shared.styleTitleTextView(titleTextView);
        DFTheme.shared.styleButton(gboardButton);
        DFTheme.shared.styleButton(uninstallGboardButton);

        gboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons swap at once, without waiting for the work to finish, so the visible
                // button does not show whether it succeeded.
                installStickers();
                gboardButton.setVisibility(View.GONE);
                uninstallGboardButton.setVisibility(View.VISIBLE);
            }
        });

        uninstallGboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstallStickers();
                gboardButton.setVisibility(View.VISIBLE);
                uninstallGboardButton.setVisibility(View.GONE);
            }
        });
    }

    public void installStickers() {
        Toast.makeText(this, "Installing Trailmoji stickers to Gboard! This may take a few minutes.", Toast.LENGTH_LONG).show();
        // The indexing work runs in AppIndexingService; this method only starts it and shows the
        // toast.
        startService(new Intent(this, AppIndexingService.class));
    }

    public void uninstallStickers() {
        Toast.makeText(this, "Uninstalling stickers from Gboard", Toast.LENGTH_LONG).show();
        // clearStickers reports its own result with a toast once the removal task completes.
        AppIndexingUtil.clearStickers(this, FirebaseAppIndex.getInstance());
    }

}
