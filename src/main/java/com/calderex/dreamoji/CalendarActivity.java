/*
 * Shows a calendar screen whose title, background image and two button labels come from the
 * settings record stored in Realm. onCreate shows placeholder text, starts a staggered fade-in and
 * queries the settings asynchronously; a change listener fills the views when the record loads and
 * again on every later change. One button opens the configured link in another app picked through
 * a chooser. The other opens the device calendar's insert screen with an all-day event. Both
 * buttons do nothing until the settings record is valid.
 */
package com.calderex.dreamoji;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calderex.dreamoji.analytics.Analytics;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.squareup.picasso.Picasso;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CalendarActivity extends AppCompatActivity {
    static final String TAG = CalendarActivity.class.getSimpleName();

    TextView titleTextView = null;
    Button linkButton = null;
    Button addEventButton = null;
    boolean hasConferenceStarted = false;
    ImageView backgroundImageView = null;

    /**
     * Live Realm object loaded asynchronously; null until updateAppSettings runs, and its fields
     * can be read only once isValid is true.
     */
    private RealmAppSettings realmAppSettings = null;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.calendar);

        linkButton = findViewById(R.id.calendarButton1);
        addEventButton = findViewById(R.id.calendarButton2);
        backgroundImageView = findViewById(R.id.backgroundImageView);
        titleTextView = findViewById(R.id.calendarTitleTextView);

        DFTheme.shared.styleTitleTextView(titleTextView);
        DFTheme.shared.styleButton(linkButton);
        DFTheme.shared.styleButton(addEventButton);

        // These placeholders stay until the settings listener first runs with a valid record.
        titleTextView.setText("Loading...");
        linkButton.setText("-");
        addEventButton.setText("-");

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the query loads, or when no settings row exists, isValid is false, so the
                // click is ignored instead of reading empty fields.
                if (realmAppSettings != null && realmAppSettings.isValid()) {
                    openUri(realmAppSettings.calendarPageLinkUrl);
                }
            }
        });

        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (realmAppSettings != null && realmAppSettings.isValid()) {
                    addEventToCalendar();
                }
            }
        });

        animateIn();
        updateAppSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Settings changes would otherwise keep reaching this gone activity's views.
        realmAppSettings.removeAllChangeListeners();
    }

    void openUri(String uri) {
        // The event is logged before resolving the URI, so it is recorded even when no app can
        // open the link.
        Analytics.logEvent("calendar_open_link", new HashMap<String, Object>() {{
            put("url", uri);
        }}, this);

        Uri siteURI = Uri.parse(uri);
        Intent siteIntent = new Intent(Intent.ACTION_VIEW, siteURI);

        // Every activity that can view the URI is listed, and those in the package named by the
        // string resource are skipped, so the chooser never offers that package.
        List<ResolveInfo> infolist = getPackageManager().queryIntentActivities(siteIntent, 0);
        String myPackage = getResources().getString(R.string.salesfroce1_application_id);

        ArrayList<Intent> targets = new ArrayList<>();

        for (ResolveInfo info : infolist) {
            String packageName = info.activityInfo.packageName;
            if (!myPackage.equals(packageName)) {
                Intent target = new Intent(Intent.ACTION_VIEW, siteURI);
                target.setPackage(packageName);
                targets.add(target);
            }
        }

        if (targets.size() > 0) {
            // createChooser takes one intent as its main target and the rest go in
            // EXTRA_INITIAL_INTENTS; three matching apps give one target plus two extra entries.
            Intent chooser = Intent.createChooser(targets.remove(0), "View with");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
            startActivity(chooser);
        }
        else {
            // Reached when no app outside the excluded package can view the URI.
            Toast.makeText(this, getResources().getString(R.string.error_open_uri), Toast.LENGTH_LONG).show();
        }
    }

    void addEventToCalendar() {
        Analytics.logEvent("calendar_open_reminder", null, this);

        // ACTION_INSERT with the event item type opens a calendar app's new-event screen, and the
        // extras below prefill its start, end, all-day flag and title.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");

        // The stored dates are in seconds; multiply by 1000 to convert into milliseconds. The
        // all-day event ends a day (86400 seconds) after the stored end.
        Date startDate = new Date(realmAppSettings.calendarPageEventStartDate * 1000L);
        // With a stored end of 1000 seconds, the end becomes (1000 + 86400) * 1000 = 87400000
        // milliseconds.
        Date endDate = new Date((realmAppSettings.calendarPageEventEndDate + 86400L) * 1000L);

        intent.putExtra("beginTime", startDate.getTime());
        intent.putExtra("endTime", endDate.getTime());
        intent.putExtra("allDay", true);
        intent.putExtra("title", realmAppSettings.calendarPageEventTitle);
        startActivity(intent);
    }

    void animateIn() {
        titleTextView.setAlpha(0.0f);
        linkButton.setAlpha(0.0f);
        addEventButton.setAlpha(0.0f);

        View[] hiddenViews = this.hasConferenceStarted ? new View[] { titleTextView, linkButton, addEventButton } :
                new View[] { titleTextView, linkButton, addEventButton };
        // The delay grows before each view, so with a 100 ms step the views start at 200, 300 and
        // 400 ms.
        long startTime = DFTheme.shared.animationDelay;

        for (final View v : hiddenViews) {
            startTime += DFTheme.shared.animationDelay;
            // Each view fades to full opacity over the theme's animation duration; the end action
            // runs a second animation toward that same opacity.
            v.animate().alpha(1.0f).setDuration(DFTheme.shared.animationDuration).setStartDelay(startTime).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    v.animate().alpha(1.0f).setDuration(DFTheme.shared.animationDuration).setInterpolator(new AccelerateInterpolator()).start();
                }
            }).start();
        }
    }

    /**
     * findFirstAsync returns an object before its data loads, so the fields are read only inside
     * the listener, and only once the object is valid: the listener also runs when the query
     * finds no row yet. It runs on load and on every later change until onDestroy. The field
     * keeps the object referenced so the listener stays registered.
     */
    private void updateAppSettings() {
        realmAppSettings = RealmDataStore.getRealm().where(RealmAppSettings.class).findFirstAsync();
        realmAppSettings.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                // Also reached when the query finishes without finding a row, so no field is read
                // in that case.
                if (!realmAppSettings.isValid()) {
                    return;
                }
                titleTextView.setText(realmAppSettings.calendarPageTitle);

                // The placeholder shows until the image loads, and noFade swaps it in without a
                // cross-fade.
                Picasso.with(CalendarActivity.this).load(realmAppSettings.calendarBackgroundImage).noFade().placeholder(R.mipmap.background_1).into(backgroundImageView);

                linkButton.setText(realmAppSettings.calendarPageLinkButtonTitle);
                addEventButton.setText(realmAppSettings.calendarPageAddEventButtonTitle);
            }
        });
    }

}
