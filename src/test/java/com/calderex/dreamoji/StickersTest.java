/*
 * Drives MainActivity under Robolectric against the local StubServer and checks the sticker
 * screen: the two tabs, search, ordering from the store, sharing a tapped sticker, losing the
 * network and the drawer's handling of back. Grid cells carry no readable id, so shown() names
 * each cell's sticker by matching the centre pixel of its loaded bitmap against the centre pixel
 * of each served image file. Assertions can then compare plain id lists. Most tests begin with
 * start(), which returns only once the first tab shows 301, 302 and 303. Changes to the data go
 * through RealmDataStore transactions, and the tests watch the grid react through shown().
 */
package com.calderex.dreamoji;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calderex.dreamoji.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker tabs: what the grid shows is told by the images its cells load. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Every sticker id held by the served files and the store. shown() tries each cell against
     * each of these, so any other sticker would read as "?".
     */
    private static final List<String> IDS = Arrays.asList("301", "302", "303", "601", "602", "603");

    @Test
    public void startOpensOnTheSayingsTabWithItsStickers() throws Exception {
        // Cleared first, so the assertNotNull below proves that this start sets sfLight rather
        // than an earlier test.
        DFTheme.shared.sfLight = null;
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Stickers", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon()); // the drawer toggle
        assertNotNull(DFTheme.shared.sfLight);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabBarLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_search_container).getVisibility());
        // background() gives the resource id the view's background drawable was made from, so
        // these checks compare which mipmap each button shows.
        assertEquals(R.mipmap.stickers_sayings_tab_active, background(activity, R.id.buttonStickersSayingsTab));
        assertEquals(R.mipmap.stickers_characters_tab_inactive, background(activity, R.id.buttonStickersCharactersTab));
        assertEquals(R.mipmap.tab_icon_stickers_active, background(activity, R.id.button_sayings));
    }

    @Test
    public void tabButtonShowsItsCategoryInSortOrder() throws Exception {
        MainActivity activity = start();
        RecyclerView.Adapter<?> left = grid(activity).getAdapter();
        // A one-element array, so the anonymous observer can increment a count the test reads
        // afterwards.
        int[] redraws = {0};
        // The observer sits on the adapter of the tab shown at start, so any onChanged after the
        // switch would mean that adapter still follows the store.
        left.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        activity.findViewById(R.id.buttonStickersCharactersTab).performClick();
        // After the switch the grid holds the other category's three stickers, 601 to 603.
        waitFor(() -> shown(activity).equals(Arrays.asList("601", "602", "603")));
        // Sticker 301 belongs to the tab just left, so only that tab's adapter could react to this
        // change.
        RealmDataStore.getRealm().executeTransaction(realm ->
                realm.where(RealmStickersSticker.class).equalTo("id", "301").findFirst().sortOrder = 9);
        AppHarness.idle();
        assertEquals(0, redraws[0]); // the tab left behind no longer follows the store
        // Keeps the old adapter and its observer strongly reachable up to here, so the zero count
        // cannot come from them having been collected.
        Reference.reachabilityFence(left);
        // The grid lays the stickers out in three columns.
        assertEquals(3, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        assertEquals(R.mipmap.stickers_characters_tab_active, background(activity, R.id.buttonStickersCharactersTab));
        assertEquals(R.mipmap.stickers_sayings_tab_inactive, background(activity, R.id.buttonStickersSayingsTab));
    }

    @Test
    public void searchKeepsTheTabsStickersMatchingTheText() throws Exception {
        MainActivity activity = start();
        // "Pip" matches 301 and 303 of this tab, but not 302.
        search(activity, "Pip");
        waitFor(() -> shown(activity).equals(Arrays.asList("301", "303")));
    }

    @Test
    public void tappingAStickerSharesItAsJpeg() throws Exception {
        MainActivity activity = start();
        // Position 1 is the second cell, sticker 302, because start() left the order at 301, 302,
        // 303.
        tap(activity, 1);
        // The share intent is started only some time after the tap, so the test polls until one is
        // queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("#Trailmoji", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points into the app's cache directory, at the same file the next lines read
        // back from disk.
        assertEquals("content://com.SmileSoft.unityplugin.ShareProvider_test/cache/dreamoji_sticker.png", stream.toString());
        File file = new File(activity.getCacheDir(), "dreamoji_sticker.png");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Joins the first two bytes big-endian. The & 0xFF undoes Java's sign extension: byte 0xFF
        // alone reads as -1 and would corrupt the shift.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF)); // JPEG's start of image
        Bitmap sent = BitmapFactory.decodeFile(file.getPath());
        // A centre pixel equal to 302's served image shows that the file shared is the tapped
        // sticker.
        assertEquals(reference("302"), sent.getPixel(32, 32));
    }

    @Test
    public void lostNetworkShowsTheNoInternetImageUntilBack() throws Exception {
        MainActivity activity = start();
        View noInternet = activity.findViewById(R.id.no_internet);
        // Calls onLost on every callback the app registered with the shadow ConnectivityManager.
        // This acts like the network dropping, without knowing which callback the app relies on.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        AppHarness.idle();
        // With no network, the grid is hidden and the no-internet image takes its place.
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        // onAvailable on the same callbacks brings the grid back and hides the image again.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        AppHarness.idle();
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void backClosesTheOpenDrawerBeforeLeaving() throws Exception {
        // Uses startApp directly, because this test does not need the grid's images to have
        // loaded.
        MainActivity activity = AppHarness.startApp().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Without draw passes the drawer's slide never advances, so each poll steps it through
        // computeScroll until the drawer reports closed.
        waitFor(() -> { // the closing slide, stepped as drawing would
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only closed the drawer; the second one finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Rules the jobs rest on.

    @Test
    public void searchIsCaseSensitiveOverKeywordsOrCharactersOfTheTabOnly() throws Exception {
        MainActivity activity = start();
        search(activity, "Rex"); // 602 and 603 of the other tab name Rex too
        // Only 303 remains, because the search looks only at stickers of the tab shown.
        waitFor(() -> shown(activity).equals(Arrays.asList("303")));
        // "hike" matches 301 alone.
        search(activity, "hike");
        waitFor(() -> shown(activity).equals(Arrays.asList("301")));
        // An empty query brings back all three of the tab's stickers.
        search(activity, "");
        waitFor(() -> shown(activity).equals(Arrays.asList("301", "302", "303")));
        // Lower-case "rex" matches nothing even though "Rex" matched 303, so matching is
        // case-sensitive.
        search(activity, "rex");
        waitFor(() -> shown(activity).isEmpty());
        ((StickersFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container)).showNoStickers(true);
        // showNoStickers(true), called directly on the fragment, makes the no-stickers image
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_stickers_image_view).getVisibility());
    }

    @Test
    public void gridFollowsTheStoredSortOrder() throws Exception {
        MainActivity activity = start();
        // Sticker 301 starts with sortOrder 0, and 302 and 303 have 1 and 2. Raising 301 to 9
        // moves it last: 302, 303, 301.
        RealmDataStore.getRealm().executeTransaction(realm ->
                realm.where(RealmStickersSticker.class).equalTo("id", "301").findFirst().sortOrder = 9);
        waitFor(() -> shown(activity).equals(Arrays.asList("302", "303", "301")));
    }

    @Test
    public void tabsSwapBackgroundsSearchAndIconsAndClearTheQuery() throws Exception {
        MainActivity activity = start();
        SearchView searchView = activity.findViewById(R.id.search_view);
        search(activity, "hike");
        waitFor(() -> shown(activity).equals(Arrays.asList("301")));
        // Clicking the tab already shown changes nothing, so the query "hike" stays in place.
        activity.findViewById(R.id.buttonStickersSayingsTab).performClick(); // the tab shown: ignored
        assertEquals("hike", searchView.getQuery().toString());

        // Switching to the designer changes the title, hides search and the sticker background,
        // and empties the query.
        activity.findViewById(R.id.button_characters).performClick();
        AppHarness.idle();
        assertEquals("Design myTrailmoji", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_search_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_image_background).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trailmojiEmptyBackgroundImageView).getVisibility());
        assertEquals(R.mipmap.tab_icon_dm_active, background(activity, R.id.button_characters));
        assertEquals(R.mipmap.tab_icon_stickers_inactive, background(activity, R.id.button_sayings));
        assertEquals("", searchView.getQuery().toString());

        activity.findViewById(R.id.button_sayings).performClick();
        // Because the query was emptied, returning to stickers shows all three again.
        waitFor(() -> shown(activity).equals(Arrays.asList("301", "302", "303")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_search_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_image_background).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickersContainerBackground).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.trailmojiEmptyBackgroundImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.trailmojiEmptyContainerBackground).getVisibility());
        assertEquals(R.mipmap.tab_icon_dm_inactive, background(activity, R.id.button_characters));
    }

    @Test
    public void failedStickerLoadShowsWhoopsAndSharesNothing() throws Exception {
        MainActivity activity = AppHarness.startApp().get();
        // The server answers 404 for sticker 302's image. Invalidating Picasso's cached copy from
        // start makes the tap load the image afresh, so that load fails.
        StubServer.failures.put("/images/sticker-302.png", 404);
        Picasso.with(activity).invalidate("http://127.0.0.1:8765/images/sticker-302.png");
        // Waits only for the cell to exist, since its image may never load.
        waitFor(() -> grid(activity).findViewHolderForAdapterPosition(1) != null);
        tap(activity, 1);
        System.gc(); // Picasso holds the load's target weakly
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Whoops", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // No share intent was queued after the failed load.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkAtStartHidesTheGrid() throws Exception {
        // Removing the active network before start means the activity sees none when it launches.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = AppHarness.startApp().get();
        AppHarness.idle();
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());
    }

    // Shared steps.

    /** Starts the app and waits until the first tab's grid shows its stickers' images. */
    private MainActivity start() throws Exception {
        MainActivity activity = AppHarness.startApp().get();
        waitFor(() -> shown(activity).equals(Arrays.asList("301", "302", "303")));
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.stickers_view);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static int background(MainActivity activity, int id) {
        // getCreatedFromResId on the drawable's shadow returns the resource id the background was
        // loaded from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void search(MainActivity activity, String text) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(text, false);
    }

    private static void tap(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a cell not laid out, so callers first
        // make sure the cell exists.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The centre colour of a sticker's image as the server has it. */
    private static int reference(String id) {
        // Reads the served file straight from disk, relative to the test's working directory, so
        // it needs no network.
        return BitmapFactory.decodeFile("stubs/server/images/sticker-" + id + ".png").getPixel(32, 32);
    }

    /** The sticker each grid cell shows, by its image's centre colour ("?" while not loaded). */
    private static List<String> shown(MainActivity activity) {
        RecyclerView grid = grid(activity);
        List<String> shown = new ArrayList<>();
        // The adapter is checked on every pass, so a grid with no adapter gives an empty list.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            // A cell not laid out yet has no holder, so it is reported as "?" just like a cell
            // whose image has not loaded.
            Drawable image = holder == null ? null
                    : ((ImageView) holder.itemView.findViewById(R.id.sticker_item_image_view)).getDrawable();
            String id = "?";
            // Each candidate is tried, and a later match overwrites an earlier one; for each cell
            // all six reference files are decoded again.
            for (String candidate : IDS) {
                if (image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getPixel(32, 32) == reference(candidate)) {
                    id = candidate;
                }
            }
            shown.add(id);
        }
        return shown;
    }
}
