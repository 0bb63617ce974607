/*
 * Shows the user's saved avatar characters in a three-column grid, with a leading create tile, and
 * offers print, edit, share and delete actions for each one. onViewCreated wires the views, builds
 * the adapter, then starts an async Realm query whose change listener keeps the grid and the
 * empty-state layout in sync with the store. While no characters exist, a timer-driven loop swaps
 * and scales in sample character images every 1.5 seconds. A background thread copies bundled SVG
 * assets into the app's external Documents directory, skipping any file already there. Realm
 * listeners and the timer are released in onDestroy.
 */
package com.calderex.dreamoji.dreamojime.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderex.dreamoji.DFTheme;
import com.calderex.dreamoji.MainActivity;
import com.calderex.dreamoji.R;
import com.calderex.dreamoji.analytics.Analytics;
import com.calderex.dreamoji.dreamojime.DreamojiMe;
import com.calderex.dreamoji.dreamojime.adapter.DMCharacterListViewAdapter;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDMCharacter;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.SVGHelper;
import com.calderex.dreamoji.utility.Utils;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DMSelectionFragment extends Fragment {
    static final String TAG = DMSelectionFragment.class.getSimpleName();

    private final String assetsVersionKey = "assetsVersionKey";

    private Button createButton = null;
    private RelativeLayout noCharactersAvailableLayout = null;
    /**
     * Live async query result that the change listener and the tap handlers both read; it stays
     * null until fetchCharacters runs.
     */
    private RealmResults<RealmDMCharacter> realmCharacters = null;
    private DMCharacterListViewAdapter characterListViewAdapter;
    private RecyclerView charactersListview = null;
    private TextView titleTextView = null;
    private RealmAppSettings realmAppSettings = null;
    /**
     * Kept hidden, and passed to SVGHelper.shareDreamojiMe when a character is shared.
     */
    private ImageView testImageView = null;
    private RelativeLayout df19PrintLayout = null;
    private ImageView ftuxImageView;
    /**
     * Index of the next sample image to show; ftuxScaleAnimation advances it after each use.
     */
    private int ftuxCharacterIndex = 0;
    /**
     * Bound on the cycle in ftuxScaleAnimation, so the index wraps back to 0 once it reaches this
     * value.
     */
    private int ftuxCharacterCount = 6;
    private CountDownTimer ftuxAnimationTimer;
    private int[] ftuxCharacterResources = new int[] {
        R.drawable.character_1,
        R.drawable.character_2,
        R.drawable.character_3,
        R.drawable.character_4,
        R.drawable.character_5,
        R.drawable.character_6,
        R.drawable.character_7,
    };
    private int assetsVersion = 1;

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (ftuxAnimationTimer != null) {
            ftuxAnimationTimer.cancel();
        }
        // Left on, the store's listeners would keep this fragment and restart the timer above.
        if (realmCharacters != null) realmCharacters.removeAllChangeListeners();
        if (realmAppSettings != null) realmAppSettings.removeAllChangeListeners();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View fragmentView = inflater.inflate(R.layout.dm_fragment_selection, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Every later step needs the host activity, so a detached fragment sets up nothing.
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        // Setup view references
        noCharactersAvailableLayout = view.findViewById(R.id.noCharactersLayout);
        charactersListview = view.findViewById(R.id.charactersListview);
        titleTextView = view.findViewById(R.id.titleTextView);
        ftuxImageView = view.findViewById(R.id.ftuxImageView);
        testImageView = view.findViewById(R.id.test);
        df19PrintLayout = view.findViewById(R.id.dm_print_advertisement);

        // On first creation realmCharacters is still null here, so the else branch runs;
        // updateNoCharactersVisibility calls this again once characters load.
        displayPrintAdvertisementIfNeeded();

        // Setup testing image hidden
        testImageView.setVisibility(View.GONE);

        // Setup default theme
        DFTheme.shared.styleTitleTextView(titleTextView);

        // Setup the create button
        createButton = view.findViewById(R.id.createButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Tapped create button");
                Analytics.logEvent("dm_create_tap", null, mainActivity);

                mainActivity.openDreamojiMe(DreamojiMe.Screen.CREATE, null);
            }
        });

        // Register titlebar
        mainActivity.setTitle("Design myTrailmoji");

        // Setup view
        setupCharactersListView();
        fetchCharacters();

        updateAppSettings();

        // Runs on a background thread, so this returns before any file has been copied.
        copySVGsFromAssets();
 
        mainActivity.showTabBar(true);
    }

    private void displayPrintAdvertisementIfNeeded() {
        if (Utils.showsPrintOption() && realmCharacters != null && realmCharacters.size() > 0) {
            // Hide view as long as they have 1 or more characters.
            df19PrintLayout.setVisibility(View.GONE);
        } else {
            df19PrintLayout.setVisibility(View.GONE);
        }
    }

    private void copySVGsFromAssets() {
        Log.w(TAG, "Copying svgs from assets...");

        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        // The asset I/O runs off the main thread. The runnable holds mainActivity, so copying
        // continues even if the fragment is destroyed first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager am = mainActivity.getAssets();
                String assets[] = null;
                try {
                    // If listing fails, assets stays null and nothing is copied.
                    assets = am.list("myTrailmojiSVGs");
                } catch (IOException e) {
                    Log.e("tag", "Failed to get asset file list.", e);
                }
                if (assets != null) {
                    for(String filename : assets) {
                        // Files already present are left as they are, so a later launch copies
                        // only missing files and never overwrites earlier copies.
                        if (SVGHelper.svgFileExists(mainActivity, filename)) {
                            Log.d(TAG, "Skipping " + filename + " .. exists already");
                            continue;
                        }
                            
                        InputStream in = null;
                        OutputStream out = null;
                        // A failure on one file is logged and the loop moves on to the next file.
                        // The finally block closes whichever streams were opened.
                        try {
                            Log.d(TAG, "Copying myTrailmojiSVGs/" + filename + "  ... to documents directory");
                            in = am.open("myTrailmojiSVGs/" + filename);
                            // The target is the app-specific external Documents directory, under
                            // the same file name as the asset.
                            File outFile = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename);
                            out = new FileOutputStream(outFile);
                            copyFile(in, out);
                        } catch(IOException e) {
                            Log.e("tag", "Failed to copy asset file: " + filename, e);
                        }
                        finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    // NOOP
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    // NOOP
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing only the bytes actually
     * read. For example, a 2500-byte asset is written as 1024, 1024, then 452 bytes. Neither
     * stream is closed here; the caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private void setupCharactersListView() {
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        // Setup grid layout
        charactersListview.setLayoutManager(new GridLayoutManager(mainActivity, 3));

        // Custom adapter
        characterListViewAdapter = new DMCharacterListViewAdapter(mainActivity, new DMCharacterListViewAdapter.Callback() {
            @Override
            public void didSelectCharacter(int characterIndex) {
                Log.d(TAG, "Did select character index: " + characterIndex);

                // Create?
                if (characterIndex == 0) {
                    Analytics.logEvent("dm_create_tap", null, mainActivity);

                    mainActivity.openDreamojiMe(DreamojiMe.Screen.CREATE, null);
                }
                // Character
                else {
                    displayCharacterOptions(realmCharacters.get(characterIndex - 1));
                }
            }
        });
        charactersListview.setAdapter(characterListViewAdapter);
    }

    private void fetchCharacters() {
        // findAllAsync returns at once with an empty, not-yet-loaded result. The visibility check
        // right after it therefore sees size 0 and shows the empty state until the listener fires
        // with real data.
        realmCharacters = RealmDataStore.getRealm().where(RealmDMCharacter.class).findAllAsync();
        updateNoCharactersVisibility();

        // Fires once the async load completes and again on every later change to the stored
        // characters, such as a delete. This is how the grid refreshes.
        realmCharacters.addChangeListener(new RealmChangeListener<RealmResults<RealmDMCharacter>>() {
            @Override
            public void onChange(RealmResults<RealmDMCharacter> element) {
                updateNoCharactersVisibility();
                characterListViewAdapter.updateCharacters(realmCharacters);
            }
        });
    }

    private void updateNoCharactersVisibility() {
        // No characters yet
        if (realmCharacters == null || realmCharacters.size() == 0) {
            noCharactersAvailableLayout.setVisibility(View.VISIBLE);
            ftuxScaleAnimation();

            charactersListview.setVisibility(View.GONE);

            ftuxAnimationCycle();
        }
        // Has characters
        else {
            noCharactersAvailableLayout.setVisibility(View.GONE);
            charactersListview.setVisibility(View.VISIBLE);
            displayPrintAdvertisementIfNeeded();
        }
    }

    private void displayCharacterOptions(final RealmDMCharacter realmCharacter) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        Analytics.logEvent("dm_character_tap", null, mainActivity);

        // The two arrays must match the position switches in onClick. With the print option shown,
        // every later action moves down by one position.
        String trailmojiOptions[] = new String[] {"Print myTrailmoji", "Edit", "Share", "Delete"};
        String nonTrailmojiOptions[] = new String[] {"Edit", "Share", "Delete"};

        new AlertDialog.Builder(mainActivity).setTitle("What would you like to do?").setCancelable(true).setItems(Utils.showsPrintOption() ? trailmojiOptions : nonTrailmojiOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // Read again when tapped, not taken from the list built above, so both must agree
                // for positions to map correctly. For example, Share is position 2 with the print
                // option and position 1 without it.
                if (Utils.showsPrintOption()) {
                    switch (pos) {
                        case 0:
                            mainActivity.printDreamojiMe(realmCharacter.id);

                            break;
                        case 1:
                            mainActivity.openDreamojiMe(DreamojiMe.Screen.CREATE, realmCharacter.id);
                            Analytics.logEvent("dm_character_edit_tap", null, mainActivity);

                            break;
                        case 2:
                            // Uses getActivity() rather than the captured mainActivity, so it can
                            // receive null if the fragment has been detached by the time of the
                            // tap.
                            SVGHelper.shareDreamojiMe(getActivity(), realmCharacter.id, testImageView);
                            Analytics.logEvent("dm_character_share_tap", null, mainActivity);

                            break;
                        case 3:
                            displayDeleteConfirmation(realmCharacter);
                            Analytics.logEvent("dm_character_delete_tap", null, mainActivity);

                            break;
                    }
                } else {
                    switch (pos) {
                        case 0:
                            mainActivity.openDreamojiMe(DreamojiMe.Screen.CREATE, realmCharacter.id);
                            Analytics.logEvent("dm_character_edit_tap", null, mainActivity);

                            break;
                        case 1:
                            SVGHelper.shareDreamojiMe(getActivity(), realmCharacter.id, testImageView);
                            Analytics.logEvent("dm_character_share_tap", null, mainActivity);

                            break;
                        case 2:
                            displayDeleteConfirmation(realmCharacter);
                            Analytics.logEvent("dm_character_delete_tap", null, mainActivity);

                            break;
                    }
                }
            }
        }).show();
    }

    private void displayDeleteConfirmation(final RealmDMCharacter realmCharacter) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        AlertDialog.Builder builder = null;

        // The Material alert theme is a platform style available only from API 21 (Lollipop), so
        // older devices fall back to the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mainActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mainActivity);
        }
        builder.setTitle("Delete").setCancelable(true).setMessage("Are you sure you want to delete this myTrailmoji character?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The grid is not refreshed here; the deletion triggers the realmCharacters change
                // listener, which updates the adapter and the empty-state layout.
                RealmDataStore.shared.deleteCharacter(realmCharacter.id); // Watch for callback to refresh listview

                displayPrintAdvertisementIfNeeded();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    private void updateAppSettings() {
        // findFirstAsync returns a placeholder object that loads later; the listener is kept so
        // onDestroy can remove it.
        realmAppSettings = RealmDataStore.getRealm().where(RealmAppSettings.class).findFirstAsync();

        realmAppSettings.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel element) {
                if (realmAppSettings != null && !realmAppSettings.isValid()) {
                }

            }
        });
    }

    private void ftuxAnimationCycle() {
        if (ftuxAnimationTimer != null) {
            ftuxAnimationTimer.cancel();
        }

        // A single 1500 ms countdown (3000/2), tick interval equal to its length. Only onFinish
        // matters: it shows the next image, which schedules another countdown, so the loop repeats
        // until the timer is cancelled.
        ftuxAnimationTimer = new CountDownTimer(3000/2, 3000/2) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ftuxScaleAnimation();
            }
        }.start();
    }

    private void ftuxScaleAnimation() {
        // Uses the current index, then advances it. For example, after showing index 5 with a
        // count of 6, the index wraps to 0.
        ftuxImageView.setImageResource(ftuxCharacterResources[ftuxCharacterIndex]);
        ftuxCharacterIndex = (ftuxCharacterIndex + 1 < ftuxCharacterCount) ? ftuxCharacterIndex + 1 : 0;
        // Scales from zero to full size around the view's centre over 350 ms. setFillAfter keeps
        // the final full-size state after the animation ends.
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(350);
        ftuxImageView.startAnimation(scaleAnimation);

        // Schedules the next image 1.5 seconds later, which keeps the loop alive. Cancelling
        // ftuxAnimationTimer is the only way this loop stops.
        ftuxAnimationCycle();
    }
}
