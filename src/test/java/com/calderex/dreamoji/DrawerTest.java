/*
 * Drives drawer and tab-bar actions of MainActivity through Robolectric and checks the intents,
 * dialogs, toasts and index entries they produce. Most tests start from AppHarness.startApp; the
 * others repeat part of its reset by hand. The helpers at the end pick a drawer item and return
 * the intent it started, build the target activity, make a fake browser resolve a URI, tap the AR
 * tab and answer permission requests as the system screen does. Several tests idle the looper
 * first, because network answers from an earlier test may still be queued.
 */
package com.calderex.dreamoji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's jobs, the calendar page and the AR entry. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void gboardInstallIndexesStickersAndPacksThenUninstallClears() throws Exception {
        // The index instance is shared, so earlier entries are removed first and the URL list
        // below can be compared exactly.
        FirebaseAppIndex index = FirebaseAppIndex.getInstance();
        index.removeAll();
        MainActivity main = AppHarness.startApp().get();
        // Six stored stickers mean the sticker sync has finished, and the index contents asserted
        // below come from those rows.
        AppHarness.waitFor(() -> RealmDataStore.getRealm().where(RealmStickersSticker.class).findAll().size() == 6);
        shadowOf(main).clearStartedServices(); // the sync's own install

        GboardActivity gboard = open(pick(main, R.id.nav_stickersGboard));
        Button add = gboard.findViewById(R.id.gboardButton);
        Button remove = gboard.findViewById(R.id.gboardUninstallButton);
        add.performClick();
        // The add button's click only leaves a started-service intent, because Robolectric does
        // not run services. The test builds AppIndexingService from that intent and runs one
        // command, and idling then lets the index listeners post their toast.
        Robolectric.buildService(AppIndexingService.class, shadowOf(gboard).getNextStartedService()).create().startCommand(0, 1);
        AppHarness.idle();

        assertEquals("Successfully added stickers", ShadowToast.getTextOfLatestToast());
        // Order is per category: each category's stickers come first and then its pack, so pack 3
        // follows 301 to 303 and pack 6 follows 601 to 603.
        assertEquals(Arrays.asList("dreamoji://sticker/301", "dreamoji://sticker/302", "dreamoji://sticker/303",
                "dreamoji://sticker/pack/3", "dreamoji://sticker/601", "dreamoji://sticker/602",
                "dreamoji://sticker/603", "dreamoji://sticker/pack/6"), urls(index.getIndexables()));
        // Entry 3 is the first pack. Its hasSticker list must name exactly the three stickers
        // indexed before it.
        Indexable pack = index.getIndexables().get(3);
        assertEquals("Characters", pack.getName());
        assertEquals(urls(index.getIndexables().subList(0, 3)), urls(pack.getHasSticker()));
        // Adding hides the add button and shows the uninstall button; clearing below must swap
        // them back.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(add.getVisibility(), remove.getVisibility()));

        remove.performClick();
        AppHarness.idle();
        assertEquals("Successfully cleared stickers", ShadowToast.getTextOfLatestToast());
        assertTrue(index.getIndexables().isEmpty());
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(add.getVisibility(), remove.getVisibility()));
    }

    @Test
    public void shareAppFadesInAndSendsTheShareLink() throws Exception {
        MainActivity main = AppHarness.startApp().get();
        // pick returns the intent the drawer started. The activity is then built by hand so that
        // its lifecycle steps can be checked one at a time.
        Intent intent = pick(main, R.id.nav_share);
        assertEquals(ShareDreamojiActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShareDreamojiActivity> controller = Robolectric.buildActivity(ShareDreamojiActivity.class, intent).create();
        ShareDreamojiActivity share = controller.get();
        View title = share.findViewById(R.id.titleShareTextView);
        Button button = share.findViewById(R.id.shareDreamojiButton);
        // After create alone both views are transparent. They reach full alpha only once the later
        // lifecycle steps have run and the looper has idled.
        assertEquals(Arrays.asList(0f, 0f), Arrays.asList(title.getAlpha(), button.getAlpha()));
        controller.start().postCreate(null).resume().visible();
        AppHarness.idle();
        assertEquals(Arrays.asList(1f, 1f), Arrays.asList(title.getAlpha(), button.getAlpha()));

        button.performClick();
        // The share intent's text is a fixed phrase followed by the share URL resource.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Check out Trailmoji! " + share.getString(R.string.sf_url_share_dreamoji),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calendarPageShowsSettingsOpensLinkAndAddsEvent() throws Exception {
        AppHarness.idle(); // answers still due from earlier tests
        AppHarness.clearStore();
        // The store was just emptied, so the screen starts with placeholder labels and has no
        // settings row to act on.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)).setup().get();
        TextView title = calendar.findViewById(R.id.calendarTitleTextView);
        Button link = calendar.findViewById(R.id.calendarButton1);
        Button addEvent = calendar.findViewById(R.id.calendarButton2);
        assertEquals(Arrays.asList("Loading...", "-", "-"), texts(title, link, addEvent));
        link.performClick(); // nothing to open or add before the settings row loads
        addEvent.performClick();
        // Null means neither click started an activity.
        assertNull(shadowOf(calendar).getNextStartedActivity());

        AppHarness.startApp(); // its settings sync stores the row
        // The labels change on the already-open screen once the row is stored, so the test waits
        // on the title text rather than rebuilding the activity.
        AppHarness.waitFor(() -> title.getText().toString().equals("Trail Day 2027"));
        assertEquals(Arrays.asList("Trail Day 2027", "Find a trail near you", "Add Trail Day to my calendar"),
                texts(title, link, addEvent));

        addEvent.performClick();
        Intent event = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Trail Day hike", event.getStringExtra("title"));
        // beginTime is the stored start unchanged; only the end time is shifted.
        assertEquals(1812211200000L, event.getLongExtra("beginTime", 0));
        assertEquals(1812225600000L + 86400000L, event.getLongExtra("endTime", 0)); // a day after the stored end
        assertTrue(event.getBooleanExtra("allDay", false));

        Uri site = Uri.parse("https://events.trailmoji.example/trail-day");
        // When the only activity that can view the site belongs to the package named by that
        // resource, the click starts nothing and shows the error toast.
        browser(site, calendar.getString(R.string.salesfroce1_application_id));
        link.performClick();
        assertNull(shadowOf(calendar).getNextStartedActivity());
        assertEquals(calendar.getString(R.string.error_open_uri), ShadowToast.getTextOfLatestToast());

        // Once another package can also view the site, the click starts a chooser whose target is
        // a VIEW intent pinned to that package.
        browser(site, "org.mozilla.firefox");
        link.performClick();
        Intent chooser = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, site, "org.mozilla.firefox"),
                Arrays.asList(target.getAction(), target.getData(), target.getPackage()));
    }

    @Test
    public void termsOpenWithTheTermsPage() throws Exception {
        MainActivity main = AppHarness.startApp().get();
        // open builds the activity named by the picked intent. Its web view must have loaded the
        // bundled terms URL.
        TOSActivity tos = open(pick(main, R.id.nav_tos));
        TextView title = tos.findViewById(R.id.tosTitleTextView);
        assertEquals(Arrays.asList("Terms of service", View.VISIBLE), Arrays.asList(title.getText().toString(), title.getVisibility()));
        assertEquals(tos.getString(R.string.sf_url_tos), shadowOf((WebView) tos.findViewById(R.id.tosWebView)).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyOpensTheStoredUrl() throws Exception {
        MainActivity main = AppHarness.startApp().get();
        // The drawer's privacy URL comes from the stored settings row, so the test waits for that
        // row and then idles once more for work queued after the store changed.
        AppHarness.waitFor(() -> RealmDataStore.getRealm().where(RealmAppSettings.class).findFirst() != null);
        AppHarness.idle();
        Intent view = pick(main, R.id.nav_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // This URL comes from the stub server's settings answer, not from the string resource.
        assertEquals("https://www.trailmoji.example/privacy-from-server", view.getDataString());
    }

    /** A drawer item opens again when chosen again; without settings the privacy policy opens the bundled URL. */
    @Test
    public void drawerItemsOpenAgainAndPrivacyFallsBackToTheBundledUrl() throws Exception {
        AppHarness.idle(); // answers still due from earlier tests
        StubServer.start();
        StubServer.failures.clear();
        // A 500 on the settings endpoint leaves the store without a settings row, which is what
        // forces the fallback checked below.
        StubServer.failures.put("/api/applicationSettings", 500);
        AppHarness.clearStore();
        // Reset together with the store, so that this activity's start behaves as if settings had
        // never been fetched.
        DreamojiAPI.clearAppSettingsLastUpdateTs(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.idle();

        assertEquals(GboardActivity.class.getName(), pick(main, R.id.nav_stickersGboard).getComponent().getClassName());
        assertEquals(GboardActivity.class.getName(), pick(main, R.id.nav_stickersGboard).getComponent().getClassName());
        String bundled = main.getString(R.string.sf_url_privacy_policy);
        assertEquals(bundled, pick(main, R.id.nav_privacy_policy).getDataString());
        assertEquals(bundled, pick(main, R.id.nav_privacy_policy).getDataString());
        // Removes the failure so that later tests get normal settings answers.
        StubServer.failures.clear();
    }

    @Test
    public void arAsksAudioThenCameraAndStartsTheScene() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The AR feature flag plus an installed ARCore package let the availability check pass
        // without a visit to the store.
        shadowOf(pm).setSystemFeature("android.hardware.camera.ar", true);
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        shadowOf(pm).installPackage(arCore);
        MainActivity main = AppHarness.startApp().get();

        // Audio is asked first and camera second, each in a request of its own. The helper checks
        // this order.
        tapAR(main);
        answer(main, RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        answer(main, CAMERA, PackageManager.PERMISSION_GRANTED);
        // Only after both grants does the tap lead to the Unity scene activity.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Unsupported device, a denied permission, ARCore to install, and its install declined. */
    @Test
    public void arRefusals() throws Exception {
        MainActivity main = AppHarness.startApp().get();
        // Without the AR feature flag, the first tap only shows the unsupported dialog.
        tapAR(main);
        assertEquals(Arrays.asList("Whoops", "ARCore is not supported on this device. Sorry!"), dialogText());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature("android.hardware.camera.ar", true);
        // A fresh activity is built after enabling the feature. No ARCore package is installed in
        // this test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapAR(main);
        // Denying audio ends the flow with the permission dialog.
        answer(main, RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("Uh oh", "You must allow Audio and Camera permissions to use AR."), dialogText());

        // Kept so that the test can later prove the next tap opens no new dialog.
        Dialog uhOh = ShadowDialog.getLatestDialog();
        // With both permissions already granted, the tap skips the requests and goes straight to
        // the ARCore install, which opens the store page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA);
        tapAR(main);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "market://details?id=com.google.ar.core"),
                Arrays.asList(store.getAction(), store.getDataString()));
        // The store page must be the only activity this tap started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(uhOh, ShadowDialog.getLatestDialog());

        // A second tap after that install request counts as the install being declined and shows
        // the install-required dialog.
        tapAR(main);
        assertEquals(Arrays.asList("Whoops", "Augmented Reality requires ARCore. Please install ARCore from the Google Play Store and try again"),
                dialogText());
    }

    /**
     * Calls the selection handler directly instead of opening the drawer, then returns the intent
     * it started, or null if it started none.
     */
    private static Intent pick(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The unchecked cast holds only if the intent names an Activity subclass. setup runs every
        // lifecycle step through visible.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void browser(Uri site, String packageName) {
        // Registers a made-up activity in the given package that answers VIEW intents for exactly
        // this URI, so the app's resolver query finds it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, site), info);
    }

    private static void tapAR(MainActivity main) {
        // The AR entry is the last child of the tab bar.
        LinearLayout tabBar = main.findViewById(R.id.tabBarLinearLayout);
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
    }

    /** Checks the app asked for this permission alone, then answers as the system's permission screen does. */
    private static void answer(MainActivity main, String permission, int result) {
        // The request must name this permission alone. Robolectric records the permission screen
        // as an activity started for a result, which is taken here.
        assertArrayEquals(new String[] {permission}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Intent request = shadowOf(main).getNextStartedActivity();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Grants in the application state before replying, so that later permission checks
            // agree with the result sent back.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Uses the extras the platform's permission screen returns, which the activity routes to
        // onRequestPermissionsResult.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    private static List<String> dialogText() {
        // Reads the latest dialog's title and message by their view ids. It throws if no dialog
        // has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.findViewById(R.id.alertTitle), dialog.findViewById(android.R.id.message));
    }

    private static List<String> texts(View... views) {
        List<String> texts = new ArrayList<>();
        // Each view must be a TextView, or the cast throws.
        for (View view : views) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    private static List<String> urls(List<Indexable> indexables) {
        List<String> urls = new ArrayList<>();
        // Keeps the index order, so callers can compare whole sequences.
        for (Indexable indexable : indexables) urls.add(indexable.getUrl());
        return urls;
    }
}
