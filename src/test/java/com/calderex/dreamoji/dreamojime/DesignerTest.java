/*
 * Drives the character designer through MainActivity under Robolectric: opening the character
 * list, downloading the wardrobe, dressing and colouring a character, then saving, cancelling,
 * deleting, printing and sharing it. Each test gets its own activity from AppHarness.startApp and
 * tears it down afterwards. Steps go through the private helpers, which click a view and then
 * either run pending main-thread work or wait on a condition with waitFor. With frames paused,
 * time only passes when idleFor moves the main looper's clock, which is how the timed first-run
 * images and the three-second "Yay!" screen are stepped through. Results are checked on screen, in
 * files and in RealmDataStore.shared, and the wardrobe failure case sets an error status for the
 * wardrobe path in StubServer.failures.
 */
package com.calderex.dreamoji.dreamojime;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderex.dreamoji.AppHarness;
import com.calderex.dreamoji.MainActivity;
import com.calderex.dreamoji.QRCodeActivity;
import com.calderex.dreamoji.R;
import com.calderex.dreamoji.StickersFragment;
import com.calderex.dreamoji.StubServer;
import com.calderex.dreamoji.dreamojime.model.DMColors;
import com.calderex.dreamoji.dreamojime.ui.DMColorPickerActivity;
import com.calderex.dreamoji.dreamojime.ui.DMLookingGoodFragment;
import com.calderex.dreamoji.dreamojime.ui.DMSelectionFragment;
import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmDMCategory;
import com.calderex.dreamoji.storage.RealmDMCharacter;
import com.calderex.dreamoji.storage.RealmDMSvgLayer;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.calderex.dreamoji.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The character designer's jobs, from MainActivity's tab button. */
@RunWith(RobolectricTestRunner.class)
public class DesignerTest {
    /**
     * Created anew before every test and driven through pause, stop and destroy after it, so each
     * test works on its own activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity every helper searches for views, fragments and started intents.
     */
    private MainActivity app;

    @Before
    public void start() throws Exception {
        // Frames only as the test moves the clock: the "Yay!" screen's animations would use up its 3 s.
        ShadowChoreographer.setPaused(true);
        // startApp hands back the controller of an already created activity, and get() gives the
        // MainActivity instance the helpers use.
        controller = AppHarness.startApp();
        app = controller.get();
    }

    /** The editor's store listeners would otherwise outlive the test. */
    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void characterListShowsFirstRunImagesThenSavedCharacters() {
        openList();
        assertTrue(shown(R.id.noCharactersLayout));
        assertFalse(shown(R.id.charactersListview));
        ImageView ftux = app.findViewById(R.id.ftuxImageView);
        // Compares the resource ids the shadow records for the drawable, because the images
        // themselves can't be compared. After 1600 ms of main-looper time the first-run image must
        // come from a different resource.
        int first = shadowOf(ftux.getDrawable()).getCreatedFromResId();
        idleFor(1600);
        assertTrue(first != shadowOf(ftux.getDrawable()).getCreatedFromResId());
        waitFor(() -> svg("cap.svg").exists()); // the bundled SVG

        // Leaves the list showing, with one saved character whose id is kept for deleting later.
        String id = saveNewCharacter();
        RecyclerView grid = app.findViewById(R.id.charactersListview);
        assertFalse(shown(R.id.noCharactersLayout));
        assertEquals(2, grid.getAdapter().getItemCount()); // create cell, character
        // The thumbnail loads after the cell is bound, so the check waits for the drawable instead
        // of reading it at once.
        waitFor(() -> ((ImageView) cell(grid, 1).findViewById(R.id.imageView)).getDrawable() != null);

        Fragment list = screen(); // a list left behind no longer follows the store
        app.findViewById(R.id.button_sayings).performClick();
        waitFor(() -> screen() instanceof StickersFragment);
        // This deletes the only character. The grid of the list that was left behind must stay
        // visible rather than give way to the no-characters layout.
        RealmDataStore.shared.deleteCharacter(id);
        AppHarness.idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Keeps the old fragment reachable until the check is done, so it can't be collected early
        // and let the check pass without its listener ever being tested.
        Reference.reachabilityFence(list);
    }

    @Test
    public void createButtonDownloadsWardrobeThenShowsEditor() {
        openList();
        // Waits for the bundled cap SVG before tapping create, so the cap layer can use the local
        // copy instead of being fetched.
        waitFor(() -> svg("cap.svg").exists());
        app.findViewById(R.id.createButton).performClick();
        AppHarness.idle();
        // The progress text is read right after one idle, while the wardrobe request is still
        // running.
        assertEquals("Downloading your wardrobe ...", ((TextView) app.findViewById(R.id.progressTextView)).getText().toString());
        assertTrue(shown(R.id.loadingLayout));
        editorShown();

        List<String> order = new ArrayList<>();
        for (RealmDMCategory c : RealmDataStore.getRealm().where(RealmDMCategory.class).findAll()) {
            order.add(c.sortOrder + ":" + c.id);
        }
        // The four downloaded categories carry sort orders 0 to 3. The SKIN category has a null
        // sort order and appears last in this listing.
        assertEquals("[0:101, 1:102, 2:201, 3:202, null:SKIN]", order.toString());
        // The collar's SVG must have been written to the documents folder, and its layer marked as
        // no longer needing a download.
        assertTrue(svg("flannel-collar.svg").exists());
        assertFalse(layer("layer-flannel-collar").needsDownload);
        assertTrue(layer("layer-cap").needsDownload); // the bundled copy is used, not downloaded
    }

    @Test
    public void failedWardrobeDownloadSaysUhOhAndReturnsToList() {
        // Makes the stub server answer the wardrobe path with status 500, so the download fails.
        StubServer.failures.put("/api/dreamojime-v2", 500);
        openList();
        app.findViewById(R.id.createButton).performClick();
        // Waits for two things together: the list fragment back on screen and a dialog raised by
        // the failure.
        waitFor(() -> screen() instanceof DMSelectionFragment && ShadowDialog.getLatestDialog() != null);
        assertEquals("Uh oh", titleOf(latestDialog()));
        // The failure leaves the wardrobe still due for fetching, so the next try downloads it
        // again.
        assertTrue(DreamojiAPI.shouldFetchDM(app));
    }

    @Test
    public void pickingItemsDressesTheCharacter() {
        openList();
        openEditor();
        RecyclerView mains = app.findViewById(R.id.mainCategoryListView);
        RecyclerView categories = app.findViewById(R.id.categoryListView);
        RecyclerView items = app.findViewById(R.id.itemsListView);
        assertEquals(3, categories.getAdapter().getItemCount()); // Skin, Hats, Glasses
        // Position 2 in the category list is Glasses; position 0 of an item list is the
        // no-selection cell.
        tap(categories, 2);
        assertEquals(0, selectedIndex(items)); // nothing worn: the no-selection cell
        tap(items, 1); // round glasses
        tap(categories, 1);
        tap(items, 1); // cap
        assertTrue(shown(R.id.colorPickerButton));
        // The colour button is tinted with the cap's default colour, read back through its
        // PorterDuff filter.
        assertEquals(0xFFD93A2B, colourOf(R.id.colorPickerButton));
        // Each character layer is a child view at its own z, so the list of z values shows which
        // layers are drawn.
        assertTrue(layerZs().containsAll(List.of(45.00001f, 42.00001f, 31f))); // cap, glasses, hair

        tap(items, 2); // the helmet replaces the cap, hides the hair and disables Glasses
        assertFalse(shown(R.id.colorPickerButton));
        // Exactly one layer at the hat height means the helmet replaced the cap rather than being
        // stacked on it.
        assertEquals(1, layerZs().stream().filter(z -> z == 45.00001f).count());
        assertFalse(layerZs().contains(31f));
        assertFalse(layerZs().contains(42.00001f));
        // A disabled category is drawn at alpha 0.2, and tapping it changes nothing.
        assertEquals(0.2f, cell(categories, 2).getAlpha(), 0.001);
        tap(categories, 2); // disabled: Hats stays chosen
        tap(items, 0); // no selection: the helmet goes, the glasses come back
        assertFalse(layerZs().contains(45.00001f));
        assertTrue(layerZs().containsAll(List.of(42.00001f, 31f)));

        // The second main category switches the category list to the outfit categories, and the
        // item list follows the first of them.
        tap(mains, 1); // Outfit
        assertEquals(2, categories.getAdapter().getItemCount()); // Shirts, Backpacks
        tap(items, 1); // tee
        assertEquals(0xFF2B7BD9, colourOf(R.id.colorPickerButton));
        assertTrue(layerZs().contains(22.00001f));
    }

    @Test
    public void colourPickerColoursTheSelectedItem() {
        openList();
        openEditor();
        tap(app.findViewById(R.id.categoryListView), 1);
        tap(app.findViewById(R.id.itemsListView), 1); // cap
        app.findViewById(R.id.colorPickerButton).performClick();
        // Robolectric records the picker request instead of starting it. The test builds the
        // picker from that intent and later feeds its result back with receiveResult.
        ShadowActivity.IntentForResult left = shadowOf(app).getNextStartedActivityForResult();
        DMColorPickerActivity backedOut = Robolectric.buildActivity(DMColorPickerActivity.class, left.intent).setup().get();
        backedOut.onBackPressed(); // the back key: no colour, and the button opens the picker again
        // Hands back the result of the picker closed with back. The button must then still open a
        // new picker request.
        shadowOf(app).receiveResult(left.intent, shadowOf(backedOut).getResultCode(), shadowOf(backedOut).getResultIntent());
        app.findViewById(R.id.colorPickerButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        DMColorPickerActivity picker = Robolectric.buildActivity(DMColorPickerActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.colorsGridView);
        assertEquals(8, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(DMColors.defaultColors.length, grid.getAdapter().getItemCount());
        // Tapping the fifth colour finishes the picker at once with RESULT_OK and the chosen
        // colour in its result intent.
        tap(grid, 4);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppHarness.idle();
        // The colour at index 4 of the default palette, which the test names white.
        int white = DMColors.defaultColors[4];
        assertEquals(white, colourOf(R.id.colorPickerButton));
        app.findViewById(R.id.saveButton).performClick();
        // Runs the three seconds of the "Yay!" screen so the list is back before an option is
        // picked.
        idleFor(3000);
        pickOption(1); // Edit: the cap comes back in its colour, white too
        editorShown();
        tap(app.findViewById(R.id.categoryListView), 1);
        // Reopening the saved character selects the cap again, at index 1 in Hats.
        assertEquals(1, selectedIndex(app.findViewById(R.id.itemsListView)));
        assertEquals(white, colourOf(R.id.colorPickerButton));
    }

    @Test
    public void saveStoresCharacterAndReturnsToList() {
        openList();
        openEditor();
        tap(app.findViewById(R.id.categoryListView), 1);
        tap(app.findViewById(R.id.itemsListView), 1); // cap
        app.findViewById(R.id.saveButton).performClick();
        waitFor(() -> screen() instanceof DMLookingGoodFragment);
        // The id comes from the "Yay!" fragment, because the save itself returns nothing to the
        // test.
        String id = ((DMLookingGoodFragment) screen()).characterId;
        assertEquals("Yay!", ((Toolbar) app.findViewById(R.id.toolbar)).getTitle());
        // The thumbnail is a PNG named after the character id in the app's pictures folder, and it
        // must not be empty.
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), id + ".png").length() > 0);
        waitFor(() -> ((ImageView) app.findViewById(R.id.characterImageView)).getDrawable() != null);
        assertEquals(2, RealmDataStore.shared.characterWithId(id).items.size()); // a skin tone and the cap

        // After three seconds of clock the "Yay!" screen returns to the list, which then holds the
        // create cell and the new character.
        idleFor(3000);
        waitFor(() -> screen() instanceof DMSelectionFragment
                && ((RecyclerView) app.findViewById(R.id.charactersListview)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void cancelLeavesAndDeleteRemovesCharacter() {
        openList();
        openEditor();
        assertFalse(shown(R.id.deleteButton)); // a new character has nothing to delete
        // With nothing changed, cancel leaves at once, with no confirmation dialog.
        app.findViewById(R.id.cancelButton).performClick();
        waitFor(() -> screen() instanceof DMSelectionFragment);

        openEditor();
        // Picks a skin tone in the first category, so the editor now has a change to lose.
        tap(app.findViewById(R.id.itemsListView), 2);
        app.findViewById(R.id.cancelButton).performClick();
        assertEquals("Are you sure?", titleOf(latestDialog()));
        // Confirming discards the change, and the list comes back.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen() instanceof DMSelectionFragment);

        String id = saveNewCharacter();
        // Option 1 of the character's dialog opens the editor on the saved character, where delete
        // is shown.
        pickOption(1); // Edit
        editorShown();
        app.findViewById(R.id.deleteButton).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen() instanceof DMSelectionFragment);
        assertNull(RealmDataStore.shared.characterWithId(id));
    }

    @Test
    public void leavingEditorWithChangesAsksToSave() {
        openList();
        openEditor();
        app.findViewById(R.id.buttonStickersCharactersTab).performClick(); // nothing changed: no question
        waitFor(() -> screen() instanceof StickersFragment);
        int[] tabs = {R.id.buttonStickersCharactersTab, R.id.buttonStickersSayingsTab};
        int[] answers = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        String[] categories = {"6", "3"};
        // Each round changes the skin in a new editor and leaves through one sticker tab. It
        // answers "Save Changes" with the negative button, then with the positive one, and expects
        // the stickers screen on that tab's category id.
        for (int i = 0; i < tabs.length; i++) {
            openList();
            openEditor();
            tap(app.findViewById(R.id.itemsListView), 2);
            assertTrue(shown(tabs[i])); // while the tab bar and the search are hidden
            app.findViewById(tabs[i]).performClick();
            assertEquals("Save Changes", titleOf(latestDialog()));
            latestDialog().getButton(answers[i]).performClick();
            // Copied into a local because the lambda below may only capture effectively final
            // variables, and the loop counter is not one.
            String category = categories[i];
            waitFor(() -> screen() instanceof StickersFragment && category.equals(((StickersFragment) screen()).categoryId));
        }
        // Only "Yes, Save" stored a character.
        assertEquals(1, RealmDataStore.getRealm().where(RealmDMCharacter.class).findAll().size());
    }

    @Test
    public void characterOptionsEditAndDelete() {
        String id = saveNewCharacter();
        tap(app.findViewById(R.id.charactersListview), 1);
        // The options dialog of a saved character lists four entries, and Print comes first.
        assertEquals(4, latestDialog().getListView().getAdapter().getCount());
        assertEquals("Print myTrailmoji", latestDialog().getListView().getAdapter().getItem(0));
        // Clicks the list item directly, with the id set to the position, since no view is needed.
        latestDialog().getListView().performItemClick(null, 1, 1); // Edit
        editorShown();
        assertTrue(shown(R.id.deleteButton));
        tap(app.findViewById(R.id.categoryListView), 1);
        assertEquals(1, selectedIndex(app.findViewById(R.id.itemsListView))); // the cap

        app.findViewById(R.id.cancelButton).performClick();
        waitFor(() -> screen() instanceof DMSelectionFragment);
        // Option 3 is Delete, and it still asks for confirmation.
        pickOption(3); // Delete
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(R.id.noCharactersLayout));
        assertNull(RealmDataStore.shared.characterWithId(id));
    }

    @Test
    public void printShowsQrCodeOfCharacter() throws Exception {
        String id = saveNewCharacter();
        // Option 0 is Print, which starts QRCodeActivity. The test builds that activity from the
        // started intent.
        pickOption(0);
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppHarness.idle();
        ImageView image = qr.findViewById(R.id.qrCodeImageView);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int size = image.getWidth();
        // The QR bitmap must be square and as wide as its image view.
        assertEquals(size + "x" + size, bitmap.getWidth() + "x" + bitmap.getHeight());
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        // Reads the bitmap's pixels back and decodes them with zxing. The text must equal the
        // character's encoded string.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(size, size, pixels)))).getText();
        assertEquals(RealmDataStore.shared.characterWithId(id).encodedCharacterString(), decoded);

        // An id with no stored character must leave the QR image empty instead of failing.
        Intent unknown = new Intent(app, QRCodeActivity.class).putExtra("characterId", "nobody");
        QRCodeActivity none = Robolectric.buildActivity(QRCodeActivity.class, unknown).setup().get();
        AppHarness.idle();
        assertNull(((ImageView) none.findViewById(R.id.qrCodeImageView)).getDrawable());
    }

    @Test
    public void shareSendsThumbnail() throws Exception {
        String id = saveNewCharacter();
        // Option 2 is Share, which starts an ACTION_SEND intent carrying the thumbnail.
        pickOption(2);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the share provider's authority for the same PNG saved
        // next to the character.
        assertEquals("content://com.SmileSoft.unityplugin.ShareProvider_test/pictures/" + id + ".png", stream.toString());
        // read() gives -1 only at the end of the stream, so a value of 0 or more proves the
        // provider serves at least one byte.
        assertTrue(app.getContentResolver().openInputStream(stream).read() >= 0);
    }

    // Steps shared by the tests.

    private void openList() {
        // The characters tab button swaps the selection fragment into the container, and the wait
        // ends once it is the current screen.
        app.findViewById(R.id.button_characters).performClick();
        waitFor(() -> screen() instanceof DMSelectionFragment);
    }

    /** From the list: the create button when there are no characters, else the create cell. */
    private void openEditor() {
        if (shown(R.id.createButton)) {
            app.findViewById(R.id.createButton).performClick();
        } else {
            // Cell 0 of the grid is the create cell, and saved characters start at cell 1.
            tap(app.findViewById(R.id.charactersListview), 0);
        }
        editorShown();
    }

    private void editorShown() {
        // The item list has cells only once the wardrobe has loaded, so a visible container alone
        // is not enough.
        waitFor(() -> shown(R.id.dmContainerLayout)
                && ((RecyclerView) app.findViewById(R.id.itemsListView)).getAdapter().getItemCount() > 0);
    }

    /** Designs a character with the cap and saves it; back on the list after the "Yay!" screen. */
    private String saveNewCharacter() {
        openList();
        openEditor();
        tap(app.findViewById(R.id.categoryListView), 1);
        tap(app.findViewById(R.id.itemsListView), 1);
        app.findViewById(R.id.saveButton).performClick();
        waitFor(() -> screen() instanceof DMLookingGoodFragment);
        String id = ((DMLookingGoodFragment) screen()).characterId;
        // Steps past the three-second "Yay!" screen, which returns to the list by itself.
        idleFor(3000);
        waitFor(() -> shown(R.id.charactersListview));
        return id;
    }

    /** Taps the first saved character and picks an option of its dialog. */
    private void pickOption(int position) {
        waitFor(() -> shown(R.id.charactersListview));
        // Cell 1 is the first saved character, because cell 0 is the create cell.
        tap(app.findViewById(R.id.charactersListview), 1);
        latestDialog().getListView().performItemClick(null, position, position);
        AppHarness.idle();
    }

    private static View cell(RecyclerView list, int position) {
        // A view holder exists only after the list has laid out that position, so the step waits
        // instead of reading at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        cell(list, position).performClick();
        // Runs the work the click posted, so the next check sees the result.
        AppHarness.idle();
    }

    /**
     * Returns the first cell whose selection frame shows the trailmoji_item_active drawable, or -1
     * when no cell does. Every position must be bound, since cell waits for each one.
     */
    private static int selectedIndex(RecyclerView items) {
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            ImageView frame = cell(items, i).findViewById(R.id.selectedImageView);
            if (shadowOf(frame.getDrawable()).getCreatedFromResId() == R.drawable.trailmoji_item_active) return i;
        }
        return -1;
    }

    private List<Float> layerZs() {
        ViewGroup character = app.findViewById(R.id.characterLayout);
        List<Float> zs = new ArrayList<>();
        for (int i = 0; i < character.getChildCount(); i++) zs.add(character.getChildAt(i).getZ());
        return zs;
    }

    /**
     * Works only on views tinted with a PorterDuffColorFilter. A view with no filter gives null,
     * and getColor then throws.
     */
    private int colourOf(int id) {
        return ((PorterDuffColorFilter) ((ImageView) app.findViewById(id)).getColorFilter()).getColor();
    }

    private Fragment screen() {
        // Uses the framework fragment manager, where the app puts its screens in
        // fragment_container.
        return app.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private boolean shown(int id) {
        View view = app.findViewById(id);
        // False when the view is absent, and also when it or any ancestor is not visible.
        return view != null && view.isShown();
    }

    private static AlertDialog latestDialog() {
        // Runs pending work first, so a dialog posted by the last click is already showing.
        AppHarness.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String titleOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private File svg(String name) {
        // Where the SVG files are expected, in the app's external documents folder.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
    }

    private static RealmDMSvgLayer layer(String id) {
        // Gives null when no layer has the id.
        return RealmDataStore.getRealm().where(RealmDMSvgLayer.class).equalTo("id", id).findFirst();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given milliseconds and runs every task due
        // within it. With frames paused, this is how timed screens move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
