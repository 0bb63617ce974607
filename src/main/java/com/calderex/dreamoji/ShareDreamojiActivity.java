/*
 * Shows the share screen: a styled title and a button that hands a text link to any app accepting
 * ACTION_SEND. onCreate styles both views with the shared theme, wires the button, starts their
 * staggered fade-in and starts an async load of the stored app settings. Each time those settings
 * load or change, the share background image they name is loaded into the background view.
 * onDestroy detaches that listener.
 */
package com.calderex.dreamoji;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

public class ShareDreamojiActivity extends AppCompatActivity {

    final static String TAG = ShareDreamojiActivity.class.getSimpleName();

    Button shareDreamojiButton = null;
    TextView titleTextView = null;
    ImageView backgroundImageView = null;
    /**
     * Async settings object from updateAppSettings, kept in a field so onDestroy can detach its
     * listeners.
     */
    private RealmAppSettings realmAppSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        shareDreamojiButton = findViewById(R.id.shareDreamojiButton);
        titleTextView = findViewById(R.id.titleShareTextView);
        backgroundImageView = findViewById(R.id.backgroundImageView);

        DFTheme.shared.styleTitleTextView(titleTextView);
        DFTheme.shared.styleButton(shareDreamojiButton);

        // The click reaches shareDreamojiLink, which starts the send intent directly, without a
        // chooser.
        shareDreamojiButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareDreamojiLink();
            }});

        animateIn();

        updateAppSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Settings changes would otherwise keep loading images into this gone activity's view.
        realmAppSettings.removeAllChangeListeners();
    }

    void shareDreamojiLink() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The share text is a fixed phrase followed by the share URL string resource.
        i.putExtra(Intent.EXTRA_TEXT, "Check out Trailmoji! " + getString(R.string.sf_url_share_dreamoji));
        startActivity(i);
    }

    void animateIn() {
        // Both views start fully transparent, so the animations below fade them in from nothing.
        titleTextView.setAlpha(0f);
        shareDreamojiButton.setAlpha(0f);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(DFTheme.shared.animationDuration);
        valueAnimator.setStartDelay(DFTheme.shared.animationDelay);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
            }
        });

        valueAnimator.start();

        View[] views = new View[] {
                titleTextView,
                shareDreamojiButton,
        };

        // Each view adds one more animationDelay before it starts, so the first waits two delays
        // and the second three; with a delay of 100 ms they begin at 200 ms and 300 ms.
        long startDelay = DFTheme.shared.animationDelay;

        for (final View view : views) {
            startDelay += DFTheme.shared.animationDelay;

            view.animate()
                    .alpha(1f)
                    .setDuration(DFTheme.shared.animationDuration)
                    .setStartDelay(startDelay)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {

                        @Override
                        public void run() {
                            view.animate()
                                    .alpha(1f)
                                    .setDuration(DFTheme.shared.animationDuration)
                                    .setInterpolator(new AccelerateInterpolator())
                                    .start();
                        }
                    })
                    .start();
        }
    }

    /**
     * findFirstAsync returns at once with an object that is not loaded yet. The background is set
     * only when the listener fires: once the query loads, and again on each later settings change
     * until onDestroy.
     */
    private void updateAppSettings() {
        Realm realm = RealmDataStore.getRealm();

        realmAppSettings = realm.where(RealmAppSettings.class).findFirstAsync();
        realmAppSettings.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                // The image loads with no fade, and the bundled background shows until it arrives.
                // The URL is read from the settings object at each change, so a new background URL
                // replaces the old image.
                Picasso.with(ShareDreamojiActivity.this).load(realmAppSettings.shareBackgroundImage).noFade().placeholder(R.mipmap.background_2).into(backgroundImageView);
            }
        });
    }
}
