/*
 * Starts the app against the StubServer and checks, by reading the Realm store directly, what the
 * sticker sync and the settings sync stored. Tests steer the server by adding to
 * StubServer.failures, which forces a status, and StubServer.answers, which serves a body of the
 * test's own. DreamojiAPI's clear...LastUpdateTs calls drop the remembered fetch times, so the
 * next resume fetches again as it would five minutes later. pause().resume() on the controller
 * triggers each repeated sync, and settle() gives an answer that may not come time to arrive.
 */
package com.calderex.dreamoji;

import android.content.Context;
import android.content.Intent;

import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersCategory;
import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The sticker sync and the settings sync, from the app's start against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void startStoresTheStickerCategoriesAndStickersInAnswerOrder() throws Exception {
        AppHarness.startApp();
        // Six stickers, three in each of the two categories.
        AppHarness.waitFor(() -> stickerCount() == 6);

        List<String> rows = new ArrayList<>();
        for (RealmStickersCategory c : RealmDataStore.getRealm().where(RealmStickersCategory.class).findAll()) {
            rows.add(c.id + " " + c.title);
        }
        for (RealmStickersSticker s : RealmDataStore.getRealm().where(RealmStickersSticker.class).findAll()) {
            rows.add(s.categoryId + "/" + s.id + "/" + s.sortOrder);
        }
        // Sorted, so the order the store returns rows in does not matter. A category row sorts
        // just before its stickers: in "3 Characters" against "3/301/0", a space (0x20) comes
        // before '/' (0x2F).
        Collections.sort(rows);
        assertEquals("[3 Characters, 3/301/0, 3/302/1, 3/303/2, 6 Sayings, 6/601/0, 6/602/1, 6/603/2]", rows.toString());
    }

    @Test
    public void startStoresTheFirstSettingsEntryAsTheSettingsRow() throws Exception {
        AppHarness.startApp();
        AppHarness.waitFor(() -> settings() != null);

        RealmAppSettings settings = settings();
        // Exactly one settings row is stored, under the fixed APP_SETTINGS_ID.
        assertEquals(1, RealmDataStore.getRealm().where(RealmAppSettings.class).findAll().size());
        assertEquals(RealmAppSettings.APP_SETTINGS_ID, settings.id);
        assertEquals("Trail Day 2027", settings.calendarPageTitle);
        assertEquals("https://www.trailmoji.example/privacy-from-server", settings.privacyPolicyUrl);
        assertEquals(Integer.valueOf(1812211200), settings.calendarPageEventStartDate);
    }

    @Test
    public void aSuccessIsNotFetchedAgainWithinFiveMinutesAFailureIs() throws Exception {
        ActivityController<MainActivity> app = AppHarness.startApp();
        AppHarness.waitFor(() -> stickerCount() == 6 && settings() != null);

        // The store is emptied. A resume within five minutes of both successes fetches nothing, so
        // everything stays empty.
        AppHarness.clearStore();
        app.pause().resume();
        settle();
        assertEquals(0, stickerCount());
        assertNull(settings());

        // As after five minutes; then both answers fail, and the resume after that fetches again.
        DreamojiAPI.clearStickersLastUpdateTs(null);
        DreamojiAPI.clearAppSettingsLastUpdateTs(null);
        // Both endpoints answer 500, and a failed answer stores nothing.
        StubServer.failures.put("/api/stickers", 500);
        StubServer.failures.put("/api/applicationSettings", 500);
        app.pause().resume();
        settle();
        assertEquals(0, stickerCount());
        assertNull(settings());

        // An empty settings list is handled like a failure too.
        StubServer.failures.clear();
        // Stickers succeed again because their last attempt failed. A settings body with an empty
        // list leaves the settings row unset.
        StubServer.answers.put("/api/applicationSettings", "{\"settings\": []}");
        app.pause().resume();
        AppHarness.waitFor(() -> stickerCount() == 6);
        settle();
        assertNull(settings());

        // With the custom body gone, the next resume does fetch settings, so the empty answer was
        // not remembered as a success.
        StubServer.answers.clear();
        app.pause().resume();
        AppHarness.waitFor(() -> settings() != null);
    }

    @Test
    public void gboardStickersAreInstalledOnlyForANewerTimestamp() throws Exception {
        // The index is emptied first, so the list read below holds only what this start installs.
        FirebaseAppIndex.getInstance().removeAll();
        ActivityController<MainActivity> app = AppHarness.startApp();
        MainActivity activity = app.get();
        AppHarness.waitFor(() -> stickerCount() == 6);

        assertEquals("Installing Trailmoji stickers to Gboard! This may take a few minutes.", ShadowToast.getTextOfLatestToast());
        // The highest timestamp of the served answer is saved under stickers_last_update.
        assertEquals(1700000900, activity.getPreferences(Context.MODE_PRIVATE).getInt(activity.getString(R.string.stickers_last_update), 0));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(AppIndexingService.class.getName(), started.getComponent().getClassName());

        // The queued intent is run by hand through Robolectric's service controller, with start
        // flags 0 and start id 1.
        Robolectric.buildService(AppIndexingService.class, started).create().startCommand(0, 1);
        AppHarness.idle();
        List<String> urls = new ArrayList<>();
        for (Indexable indexable : FirebaseAppIndex.getInstance().getIndexables()) {
            urls.add(indexable.getUrl());
        }
        Collections.sort(urls);
        // One URL for each of the six stickers and one for each of the two packs, 3 and 6.
        assertEquals("[dreamoji://sticker/301, dreamoji://sticker/302, dreamoji://sticker/303, dreamoji://sticker/601, "
                + "dreamoji://sticker/602, dreamoji://sticker/603, dreamoji://sticker/pack/3, dreamoji://sticker/pack/6]", urls.toString());

        // The same answer again: its highest timestamp is the one kept, so nothing is installed.
        AppHarness.clearStore();
        // Only the stickers' fetch time is cleared, so stickers are fetched again and return the
        // same timestamp, which is not newer.
        DreamojiAPI.clearStickersLastUpdateTs(null);
        app.pause().resume();
        AppHarness.waitFor(() -> stickerCount() == 6);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    private static int stickerCount() {
        return RealmDataStore.getRealm().where(RealmStickersSticker.class).findAll().size();
    }

    private static RealmAppSettings settings() {
        return RealmDataStore.getRealm().where(RealmAppSettings.class).findFirst();
    }

    /** Lets about two seconds pass, time enough for any answer of the local server to arrive. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idle work and a 50 ms sleep each come to at least 2000 ms.
        for (int i = 0; i < 40; i++) {
            AppHarness.idle();
            Thread.sleep(50);
        }
    }
}
