package com.calderex.dreamoji;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.calderex.dreamoji.networking.DreamojiAPI;
import com.calderex.dreamoji.storage.RealmAppSettings;
import com.calderex.dreamoji.storage.RealmDMCategory;
import com.calderex.dreamoji.storage.RealmDMCharacter;
import com.calderex.dreamoji.storage.RealmDMItem;
import com.calderex.dreamoji.storage.RealmDMSvgLayer;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersCategory;
import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.calderex.dreamoji.storage.RealmTrailmojiCategory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, against the content server's stand-in, with an empty store and
 * no fetch remembered; and lets the main looper run while the network answers.
 */
public class AppHarness {

    public static ActivityController<MainActivity> startApp() throws Exception {
        StubServer.start();
        StubServer.failures.clear();
        StubServer.answers.clear();
        clearStore();
        DreamojiAPI.clearStickersLastUpdateTs(null);
        DreamojiAPI.clearAppSettingsLastUpdateTs(null);
        DreamojiAPI.clearDMLastUpdateTs(null);
        // FileProvider keeps the folders of the first test that shared; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void clearStore() {
        RealmDataStore.getRealm().executeTransaction(realm -> {
            for (Class<? extends io.realm.RealmModel> model : new Class[] {RealmStickersCategory.class,
                    RealmStickersSticker.class, RealmAppSettings.class, RealmTrailmojiCategory.class,
                    RealmDMCategory.class, RealmDMItem.class, RealmDMSvgLayer.class, RealmDMCharacter.class}) {
                realm.where(model).findAll().deleteAllFromRealm();
            }
        });
        idle();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
