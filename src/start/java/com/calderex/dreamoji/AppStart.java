/*
 * Runs one real start of MainActivity under Robolectric so that its behaviour can be watched
 * rather than asserted. Polling loops drive the paused main looper, and real sleeps give the fetch
 * and image-loading threads time to answer. The printed lines and the PNG record whatever the
 * screen reached, even if the grid never filled.
 */
package com.calderex.dreamoji;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): serves the content server's stand-in, builds MainActivity in its
 * Robolectric host through create, start, resume and visible, lets the fetches and image loads
 * finish, prints what the screen shows and writes a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView grid = activity.findViewById(R.id.stickers_view);
        // Up to 100 rounds, each 100 ms of looper time plus a 50 ms sleep. Polling stops once the
        // grid exists, has an adapter and shows at least one item. The view is looked up again
        // each round because it may be inflated late.
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            grid = activity.findViewById(R.id.stickers_view);
        }
        // Twenty fixed rounds with no condition to test, so that image loads can post their
        // results.
        for (int i = 0; i < 20; i++) { // image loads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        System.out.println("Toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Fragment shown: " + (fragment == null ? "none" : fragment.getClass().getSimpleName()));
        // Prints 0 instead of throwing when the grid or its adapter never appeared.
        System.out.println("Stickers in the grid: " + (grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount()));

        View root = activity.getWindow().getDecorView();
        // The decor view has a size because setup ran the visible step. A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. FileOutputStream throws if the
        // target folder does not exist.
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
