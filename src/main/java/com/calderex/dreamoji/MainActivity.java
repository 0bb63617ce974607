/*
 * Hosts the main screen: a toolbar, a navigation drawer, an in-app tab bar and one fragment
 * container whose contents gotoScreen switches between sticker packs and the character-designer
 * screens. onCreate wires the views, opens the default stickers tab (-2), probes AR availability,
 * subscribes to the stored app settings and starts a connectivity monitor. Each resume and each
 * connectivity change re-runs the sticker and settings fetches, which return early unless
 * DreamojiAPI says a fetch is due. Fetched stickers go into the Realm store and, when the stamp
 * the store returns is newer than the one kept in preferences, AppIndexingService is started. The
 * AR button walks a chain of checks (support, microphone, then camera permission, then ARCore
 * install) before launching the AR activity.
 */
package com.calderex.dreamoji;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.calderex.dreamoji.analytics.Analytics;
import com.calderex.dreamoji.apimodel.AppSettingsApiResponse;
import com.calderex.dreamoji.apimodel.StickersApiResponse;
import com.calderex.dreamoji.dreamojime.DreamojiMe;
import com.calderex.dreamoji.dreamojime.ui.DMCreateFragment;
import com.calderex.dreamoji.dreamojime.ui.DMLookingGoodFragment;
import com.calderex.dreamoji.dreamojime.ui.DMSelectionFragment;
import com.calderex.dreamoji.networking.ConnectionStateMonitor;
import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.utility.Utils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Obtained in onCreate and used by uninstallStickers to clear the indexed stickers.
     */
    FirebaseAppIndex firebaseAppIndex;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int RECORD_AUDIO_PERMISSION = 667;
    private final int CAMERA_PERMISSION = 668;
    //region Properties
    static final String TAG = AppCompatActivity.class.getSimpleName();
    /**
     * Last in-app tab shown, always a negative id; it starts at 0 so the first gotoScreen(-2) from
     * onCreate is not stopped by the same-screen check.
     */
    private int currentScreenId = 0;
    /**
     * Replaced by a new instance on every openStickerPack; search text changes are forwarded to
     * whichever instance is current.
     */
    private StickersFragment stickersFragment;
    private RelativeLayout fragmentLayout;
    private ImageView stickerBackgroundImageView = null;
    private ImageView trailmojiEmptyImageView = null;
    private ImageView trailmojiImageView = null;
    private ImageView stickersContainerBackground = null;
    private ImageView trailmojiEmptyContainerBackground = null;
    private SearchView searchView = null;
    private Button buttonMyTrailmoji = null;
    private Button buttonStickers = null;
    private Button buttonStickersCharactersTab = null;
    private Button buttonStickersSayingsTab = null;
    private LinearLayout stickerSearchLayout = null;
    private ConnectionStateMonitor connectionStateMonitor;
    /**
     * Written by checkForARSupport, which may still be polling while availability is transient,
     * and read by ARPermissionsCheck.
     */
    private boolean arSupported = false;
    /**
     * Passed to ArCoreApk.requestInstall as its user-requested flag; set true after the user
     * declines an install and false once an install has been requested.
     */
    private boolean mUserRequestedInstall = false;
    /**
     * Each fetch replaces this with a new DreamojiAPI, so it only ever holds the client of the
     * latest fetch.
     */
    private DreamojiAPI api = null;
    private Toolbar toolbar = null;
    /**
     * Result of an async query for the first stored settings row; it may not be loaded yet, which
     * is why gotoScreen checks isValid before reading the privacy URL.
     */
    private RealmAppSettings realmAppSettings = null;
    /**
     * Non-null only while the create screen is current; gotoScreen reads its hasModified flag
     * before leaving for a sticker tab.
     */
    private DMCreateFragment dmCreateFragment = null;

    private LinearLayout tabBarLinearLayout = null;
    //endregion

    //region Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm must be initialised with a context before RealmDataStore opens its instance here
        // and before updateAppSettings queries it.
        Realm.init(this);
        RealmDataStore.getRealm(); // prehydrate Realm

        firebaseAppIndex = FirebaseAppIndex.getInstance();

        // Called before setContentView so any theme it applies is in effect when the layout
        // inflates.
        DFTheme.shared.setupTheme(this);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.getBackground().setAlpha(0);
        // This resolves to the setTitle(String) overload at the end of the class, which writes
        // straight to the toolbar, so it works before the toolbar becomes the action bar.
        setTitle("Trailmoji Editor");

        setSupportActionBar(toolbar);

        fragmentLayout = findViewById(R.id.fragment_container);
        stickerBackgroundImageView = findViewById(R.id.sticker_image_background);
        trailmojiEmptyContainerBackground = findViewById(R.id.trailmojiEmptyContainerBackground);
        trailmojiEmptyImageView = findViewById(R.id.trailmojiEmptyBackgroundImageView);
        trailmojiImageView = findViewById(R.id.trailmojiBackgroundImageView);
        stickersContainerBackground = findViewById(R.id.stickersContainerBackground);

        tabBarLinearLayout = findViewById(R.id.tabBarLinearLayout);


        buttonStickersCharactersTab = findViewById(R.id.buttonStickersCharactersTab);
        buttonStickersSayingsTab = findViewById(R.id.buttonStickersSayingsTab);

        searchView = findViewById(R.id.search_view);
        searchView.setQueryHint("Enter keywords, characters, etc...");
        searchView.setEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke filters the current sticker pack live; before any pack has opened
                // there is nothing to filter.
                if (stickersFragment != null)
                    stickersFragment.stickerQueryChanged(query);

                return false;
            }
        });

        stickerSearchLayout = findViewById(R.id.sticker_search_container);
        buttonMyTrailmoji = findViewById(R.id.button_characters);
        buttonStickers = findViewById(R.id.button_sayings);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the drawer toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Opens the default stickers tab; currentScreenId is still 0, so the same-screen check
        // lets it through.
        gotoScreen(-2);

        // arSupported stays false until a probe reports a supported state, so an early tap on AR
        // shows the unsupported message.
        checkForARSupport();
        updateAppSettings();
        setupNetworkMonitor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network callback and the settings listener would otherwise keep this activity once
        // it is gone.
        connectionStateMonitor.shutdown();
        realmAppSettings.removeAllChangeListeners();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the activity handle
        // back itself.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Log.d(TAG, "Entered foreground?");
        // Runs on every return to the foreground; each fetch method returns early unless
        // DreamojiAPI reports that a fetch is due.
        fetchStickers();
        fetchAppSettings();
    }
    //endregion

    //region setup
    private void setupNetworkMonitor() {
        connectionStateMonitor = new ConnectionStateMonitor(this, new ConnectionStateMonitor.NetworkCallback() {
            @Override
            public void connectivityChanged(boolean hasInternet) {
                Log.d(TAG, "Has internet: " + hasInternet);
                // The fetches are posted to the main looper so they, and the Realm and UI work in
                // their callbacks, run on the UI thread whatever thread the monitor calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fetchAppSettings();
                        fetchStickers();
                    }
                });
            }
        });
    }

    //endregion

    //region Fragment Management
    void openStickerPack(int pack) {
        // Always builds a fresh StickersFragment. Pack 1 maps to category "6" and pack 0 to
        // category "3", the same categories gotoScreen logs for tabs -3 and -2; any other pack
        // value leaves the bundle empty.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        stickersFragment = new StickersFragment();

        Bundle myBundle = new Bundle();
        switch (pack) {

            case 1: { // stickers
                setTitle("Stickers");
                myBundle.putString("STICKERS_CATEGORY_ID", "6");
            }
            break;
            case 0: {
                setTitle("Stickers");
                myBundle.putString("STICKERS_CATEGORY_ID", "3");
            }
            break;
        }
        stickersFragment.setArguments(myBundle);

        transaction.replace(fragmentLayout.getId(), stickersFragment, null);
        // Allowing state loss lets the swap go through even after the activity has saved its
        // state, at the cost of that change not being kept if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void printDreamojiMe(String characterId) {
        // The character id travels to QRCodeActivity under the extra key "characterId".
        Intent print = new Intent(this, QRCodeActivity.class);
        print.putExtra("characterId", characterId);
        startActivity(print);
    }

    public void openDreamojiMe(DreamojiMe.Screen screen, String character) {

            // All five background images are hidden first; each branch below then shows only the
            // ones its screen uses.
            stickersContainerBackground.setVisibility(View.GONE);
            stickerBackgroundImageView .setVisibility(View.GONE);
            trailmojiEmptyImageView.setVisibility(View.GONE);
            trailmojiEmptyContainerBackground.setVisibility(View.GONE);
            trailmojiImageView.setVisibility(View.GONE);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        switch (screen) {
            case LOOKING_GOOD: {
                DMLookingGoodFragment fragment = new DMLookingGoodFragment();
                fragment.characterId = character;
                transaction.replace(fragmentLayout.getId(), fragment);
                transaction.commitAllowingStateLoss();
                trailmojiImageView.setVisibility(View.VISIBLE);
                trailmojiEmptyContainerBackground.setVisibility(View.VISIBLE);
            }
            break;
            case CREATE: {
                // Kept in the field so gotoScreen can check for unsaved edits before switching
                // tabs.
                dmCreateFragment = new DMCreateFragment();
                dmCreateFragment.characterId = character;
                transaction.replace(fragmentLayout.getId(), dmCreateFragment);
                transaction.commitAllowingStateLoss();
                trailmojiImageView.setVisibility(View.VISIBLE);
            }
            break;
            case SELECTION: {
                DMSelectionFragment selectionFragment = new DMSelectionFragment();
                transaction.replace(fragmentLayout.getId(), selectionFragment);
                transaction.commitAllowingStateLoss();
                trailmojiEmptyImageView.setVisibility(View.VISIBLE);
                trailmojiEmptyContainerBackground.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }

        // Any other screen drops the reference, so the unsaved-edit check applies only while the
        // create screen is current.
        if (screen != DreamojiMe.Screen.CREATE) {
           this.dmCreateFragment = null;
        }
    }
    //endregion

    //region User Interactions

    public void installGboardStickersIfNeeded(Integer lastUpdatedTs) {
        // getPreferences reads this activity's own preferences file, so the stored stamp is kept
        // apart from other preference files.
        SharedPreferences mSharedPref = getPreferences(Context.MODE_PRIVATE);
        int lastUpdateTs = mSharedPref.getInt(this.getString(R.string.stickers_last_update), 0);

        // Installs only when the incoming stamp is strictly newer. For example, a stored 0
        // (nothing saved yet) and an incoming 1700 stores 1700 and installs, while a later 1700
        // does nothing. commit writes synchronously, so the stamp is saved before the install
        // starts.
        if (lastUpdateTs < lastUpdatedTs) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putInt(this.getString(R.string.stickers_last_update), lastUpdatedTs);
            editor.commit();
            this.installStickers();
        }
    }

    //endregion

    //region AndroidNavigationItemSelectedListener
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer item ids are resource ids, which are positive, so gotoScreen never records them
        // as the current tab.
        gotoScreen(item.getItemId());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult: " + requestCode);
        // Both codes share one path: a denial shows an error, and a grant re-runs the whole check,
        // which asks for the next missing permission or goes on to the ARCore install. For
        // example, after the microphone is granted the rerun finds the camera missing and requests
        // it with code 668. An empty result takes the grant path and so asks again.
        if (requestCode == RECORD_AUDIO_PERMISSION || requestCode == CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Utils.displayError(MainActivity.this, "Uh oh", "You must allow Audio and Camera permissions to use AR.");
            } else {
                ARPermissionsCheck();
            }
        }
    }

    //region UI Button Interaction
    public void onClickDM(View v) {
        // -1 is the character designer tab.
        gotoScreen(-1);
    }

    public void onClickStickers(View v) {
        // -2 opens pack 0 (category 3) with the sayings sub-tab highlighted.
        gotoScreen(-2);
    }

    public void onClickSayings(View v) {
        // -3 opens pack 1 (category 6) with the characters sub-tab highlighted.
        gotoScreen(-3);
    }

    public void onClickAR(View v) {
        ARPermissionsCheck();
    }
    //endregion

    private void ARPermissionsCheck() {
        if (!arSupported) {
            DialogManager.error("Whoops", "ARCore is not supported on this device. Sorry!", MainActivity.this);
        } else {
            // Runtime permissions exist only from API 23; on older versions the permissions are
            // granted at install, so the check goes straight to ARCore.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Fully qualified because com.calderex.dreamoji.Manifest has the same simple
                // name and would be picked over android.Manifest in this package.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // The camera is checked only once the microphone is granted, so each pass
                    // requests at most one permission and the result handler drives the next pass.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        CheckARCoreInstallation();
                    } else {
                        requestPermissions(new String[] {android.Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                    }
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION);
                }
            } else {
                CheckARCoreInstallation();
            }
        }
    }

    void CheckARCoreInstallation(){
        try {
            // When requestInstall starts the install flow it returns INSTALL_REQUESTED and StartAR
            // is not called; nothing on resume calls this again, so the user taps AR again after
            // installing.
            switch (ArCoreApk.getInstance().requestInstall(this, mUserRequestedInstall)) {
                case INSTALLED:
                    // Success, safe to proceed.
                    StartAR();
                    break;
                case INSTALL_REQUESTED:
                    mUserRequestedInstall = false;
                    return;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            // Display an appropriate message to the user and return gracefully. The next tap
            // asks for the install again.
            mUserRequestedInstall = true;
            DialogManager.error("Whoops", "Augmented Reality requires ARCore. Please install ARCore from the Google Play Store and try again",
                    MainActivity.this);
            return;
        } catch (Exception e) {
            // Any other failure from the ARCore check shows its localized message instead of
            // starting AR.
            DialogManager.error("Whoops", e.getLocalizedMessage(), MainActivity.this);
            return;
        }
    }

    void StartAR(){
        Intent intent = new Intent(MainActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
    }

    void checkForARSupport() {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(MainActivity.this);
        // While availability is transient the check re-runs every 200 ms on this thread's handler;
        // in the meantime the code below still records the transient state, which isSupported
        // reports as false.
        if (availability.isTransient()) {
            // continue to query availability at 200ms intervals
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForARSupport();
                }
            }, 200);
        }

        if (availability.isSupported()) {
            arSupported = true;
        } else { // Unsupported or unknown

            arSupported = false;
        }
    }

    //region UI State
    // Negative ids are the in-app tabs; the others are navigation drawer item ids.
    public void gotoScreen(int screenId) {

        // Selecting the current tab again does nothing. Drawer items are never stored as the
        // current screen, so they always open.
        if (currentScreenId == screenId && screenId != R.id.nav_privacy_policy) {
            return;
        }

        // Only sticker tab ids (-2, -3, -4) are intercepted: with unsaved edits on the create
        // screen, the target id goes to the fragment's save prompt and the switch does not happen
        // here.
        if( (screenId == -2 || screenId == -4  || screenId == -3) && dmCreateFragment != null && dmCreateFragment.hasModified) {
            dmCreateFragment.displayPassiveSaveConfirmation(screenId);
            return;
        }

        // Every call that gets past the checks above, drawer items included, empties the search
        // box before the screen changes.
        searchView.setQuery(null, true);

        if (screenId == -1 || screenId == -2 || screenId == -3 || screenId == -4) {

            // Only a tab change resets the backgrounds to the sticker ones; the character screen
            // sets its own in openDreamojiMe.
            stickerBackgroundImageView.setVisibility(View.VISIBLE);
            stickersContainerBackground.setVisibility(View.VISIBLE);
            trailmojiEmptyImageView.setVisibility(View.GONE);
            trailmojiImageView.setVisibility(View.GONE);
            trailmojiEmptyContainerBackground.setVisibility(View.GONE);

            // Top padding resets to 0 for every tab; the designer tab raises it to 60 below.
            Utils.setTopPadding(MainActivity.this,fragmentLayout,0);

            buttonMyTrailmoji.setBackgroundResource(R.mipmap.tab_icon_dm_inactive);
            buttonStickers.setBackgroundResource(R.mipmap.tab_icon_stickers_inactive);
            // Only the designer tab keeps this title; for -2 and -3, openStickerPack replaces it
            // with "Stickers" a few lines later.
            setTitle("Design myTrailmoji");
        }

        if (screenId == -1) {
            // The logged category is "-1" for the designer tab and, for the sticker tabs, the same
            // category id that openStickerPack puts in the fragment's bundle.
            Analytics.logEvent("stickers_select_category", new HashMap<String, Object>() {{
                put("category", "-1");
            }}, this);
            openDreamojiMe(DreamojiMe.Screen.SELECTION, null);
            buttonMyTrailmoji.setBackgroundResource(R.mipmap.tab_icon_dm_active);

            Utils.setTopPadding(MainActivity.this,fragmentLayout,60);
            stickerSearchLayout.setVisibility(View.GONE);

        } else if (screenId == -2) {

            Analytics.logEvent("stickers_select_category", new HashMap<String, Object>() {{
                put("category", "3");
            }}, this);

            openStickerPack(0);

            buttonStickers.setBackgroundResource(R.mipmap.tab_icon_stickers_active);
            stickerSearchLayout.setVisibility(View.VISIBLE);

            buttonStickersCharactersTab.setBackgroundResource(R.mipmap.stickers_characters_tab_inactive);
            buttonStickersSayingsTab.setBackgroundResource(R.mipmap.stickers_sayings_tab_active);

        } else if (screenId == -3) {

            Analytics.logEvent("stickers_select_category", new HashMap<String, Object>() {{
                put("category", "6");
            }}, this);

            openStickerPack(1);

            buttonStickers.setBackgroundResource(R.mipmap.tab_icon_stickers_active);

            stickerSearchLayout.setVisibility(View.VISIBLE);

            buttonStickersCharactersTab.setBackgroundResource(R.mipmap.stickers_characters_tab_active);
            buttonStickersSayingsTab.setBackgroundResource(R.mipmap.stickers_sayings_tab_inactive);

        } else if (screenId == R.id.nav_stickersGboard) {
            // Drawer items start other activities and leave the tab visuals and currentScreenId as
            // they were.
            startActivity(new Intent(this, GboardActivity.class));

        } else if (screenId == R.id.nav_share) {
            startActivity(new Intent(this, ShareDreamojiActivity.class));

        } else if (screenId == R.id.nav_tos) {
            startActivity(new Intent(this, TOSActivity.class));

        } else if (screenId == R.id.nav_privacy_policy) {

            // The bundled URL is the fallback; a usable settings row with a non-empty
            // privacyPolicyUrl overrides it. isValid guards against reading the async result
            // before it can be used.
            String defaultPrivacyUrl = getResources().getString(R.string.sf_url_privacy_policy);
            boolean realmIsValid = realmAppSettings != null
                    && realmAppSettings.isValid();
            if (realmIsValid
                    && realmAppSettings.privacyPolicyUrl != null
                    && !realmAppSettings.privacyPolicyUrl.isEmpty()) {
                defaultPrivacyUrl = realmAppSettings.privacyPolicyUrl;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultPrivacyUrl));
            startActivity(browserIntent);
        }
        // Only the in-app tabs are stored; a drawer item opens another screen and leaves the tab
        // as it was.
        if (screenId < 0) currentScreenId = screenId;

    }
    //endregion

    //region App Indexing
    public void openUriIgnoreSalesforce1(String url) {
        // Builds a chooser for the URL that leaves out the one package named by
        // salesfroce1_application_id. Every other matching activity gets its own package-bound
        // intent; the first becomes the chooser's target and the rest are passed as extra initial
        // intents. For example, three handlers with one excluded give one target and one extra;
        // with none left, a toast reports the error.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

        String salesforce1 = getResources().getString(R.string.salesfroce1_application_id);
        List<Intent> intents = new ArrayList<Intent>();

        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;

            if (!salesforce1.equals(packageName)) {
                Intent direct = new Intent(Intent.ACTION_VIEW, uri);
                direct.setPackage(packageName);
                intents.add(direct);
            }
        }

        if (intents.size() > 0) {
            // Removed from the list so the target does not also appear among the initial intents.
            Intent target = intents.remove(0);
            Intent chooser = Intent.createChooser(target, "View with");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
            startActivity(chooser);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_open_uri), Toast.LENGTH_LONG).show();
        }
    }

    // Install stickers
    public void installStickers() {
        Toast.makeText(this, "Installing Trailmoji stickers to Gboard! This may take a few minutes.", Toast.LENGTH_LONG).show();
        // The indexing work itself runs in AppIndexingService, so this returns at once after the
        // toast.
        startService(new Intent(this, AppIndexingService.class));
    }

    public void uninstallStickers() {
        Toast.makeText(this, "Uninstalling stickers from Gboard", Toast.LENGTH_LONG).show();
        // Clears through the index instance obtained in onCreate.
        AppIndexingUtil.clearStickers(this, firebaseAppIndex);

    }

    //endregion

    private void fetchStickers() {
        if (!DreamojiAPI.shouldFetchStickers(MainActivity.this)) {
            return;
        }

        api = new DreamojiAPI(this);
        api.fetchStickers(new DreamojiAPI.APICallback() {
            @Override
            public void onSuccess(Object response) {
                StickersApiResponse res = (StickersApiResponse) response;
                // A null response is handled like a failure: the stamp is cleared so the next
                // trigger fetches again.
                if (res == null) {
                    // Failed to fetch stickers to be on the safe side we'll try to fetch the
                    // stickers one more time until we ensure that we've downloaded the last
                    // version of stickers
                    DreamojiAPI.clearStickersLastUpdateTs(MainActivity.this);
                    return;
                }
                Log.d(TAG, "Successfully load stickers");
                // The stamp returned by the store is compared with the saved one by
                // installGboardStickersIfNeeded to decide whether to install.
                Integer maxLastUpdate = RealmDataStore.shared.updateStickers(res);
                Log.d(TAG, "Max last update: " + maxLastUpdate);
                MainActivity.this.installGboardStickersIfNeeded(maxLastUpdate);

                // The fetch stamp is recorded only on this success path; every failure path clears
                // it instead.
                DreamojiAPI.setStickersLastUpdatedTs(MainActivity.this);
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "Failed to load stickers");
                // Failed to fetch stickers to be on the safe side we'll try to fetch the
                // stickers one more time until we ensure that we've downloaded the last
                // version of stickers
                DreamojiAPI.clearStickersLastUpdateTs(MainActivity.this);
            }
        });
    }

    private void fetchAppSettings() {
        if (!DreamojiAPI.shouldFetchAppSettings(MainActivity.this)) {
            return;
        }

        api = new DreamojiAPI(this);
        api.fetchAppSettings(new DreamojiAPI.APICallback() {
            @Override
            public void onSuccess(Object response) {
                AppSettingsApiResponse res = (AppSettingsApiResponse) response;
                Log.d(TAG, "Successfully loaded App Settings");
                // Only the first settings entry is stored; a null response or an empty list clears
                // the stamp, just as a failed request does.
                if (res != null && res.getSettings().size() >= 1) {
                    RealmDataStore.shared.updateAppSettings(res.getSettings().get(0));

                    DreamojiAPI.setAppSettingsLastUpdatedTs(MainActivity.this);
                } else {
                    DreamojiAPI.clearAppSettingsLastUpdateTs(MainActivity.this);
                }
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "Failed to load app settings");
                // Failed to fetch app settings to be on the safe side we'll try to fetch the
                // app Settings one more time until we ensure that we've got the last
                // version of app settings
                DreamojiAPI.clearAppSettingsLastUpdateTs(MainActivity.this);
            }
        });
    }

    //region Material Design
    public void setTitle(String title) {
        // An overload, not an override: String arguments resolve here instead of
        // Activity.setTitle, so only the toolbar's title changes.
        toolbar.setTitle(title);
    }

    //endregion

    //region AppSettings
    private void updateAppSettings() {
        // findFirstAsync returns at once and fills the object in later; onDestroy removes the
        // listener added here.
        realmAppSettings = RealmDataStore.getRealm().where(RealmAppSettings.class).findFirstAsync();
        realmAppSettings.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel element) {

            }
        });
    }
    //endregion

    public void showTabBar(Boolean show) {
        // Bottom padding is 75 while the tab bar shows and 10 while it is hidden, so the fragment
        // content clears the bar.
        if (show) {
           tabBarLinearLayout.setVisibility(View.VISIBLE);
           Utils.setBottomPadding(MainActivity.this,fragmentLayout,75);
        } else {
           tabBarLinearLayout.setVisibility(View.GONE);
           Utils.setBottomPadding(MainActivity.this,fragmentLayout,10);
        }

    }
}
