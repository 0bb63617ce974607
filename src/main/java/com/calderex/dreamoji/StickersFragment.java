/*
 * Shows the stickers of one category in a three-column grid and shares a tapped sticker as an
 * image. onViewCreated starts an async lookup of the category named in the fragment arguments. Its
 * listener runs fetchStickers, whose own listener pushes sorted results into the StickersAdapter.
 * Search text goes from stickerQueryChanged through the adapter's filter back into fetchStickers.
 * A tap loads the sticker's image, draws it on white, writes it to the cache and sends it through
 * a FileProvider URI, while a connectivity monitor swaps the grid for a no-internet image.
 */
package com.calderex.dreamoji;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calderex.dreamoji.analytics.Analytics;
import com.calderex.dreamoji.networking.ConnectionStateMonitor;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersCategory;
import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.calderex.dreamoji.utility.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class StickersFragment extends Fragment {

    final static String TAG = StickersFragment.class.getSimpleName();
    /**
     * Argument key under which the category id is passed; onCreateView reads it.
     */
    final static String STICKERS_CATEGORY_ID = "STICKERS_CATEGORY_ID";

    /**
     * Null or empty makes fetchCategory log an error and load nothing, which leaves the grid
     * empty.
     */
    public String categoryId;
    private RecyclerView stickersView;
    private StickersAdapter stickersAdapter;
    private ConnectionStateMonitor connectionStateMonitor;
    private ImageView noStickersImageView = null;
    private ImageView noInternetImageView = null;

    private RealmStickersCategory category;
    /**
     * The results currently shown; didTapOnSticker indexes into them with the adapter position.
     */
    private RealmResults<RealmStickersSticker> stickers;
    // Picasso holds a target only weakly; the tapped sticker's is kept here so its load reports back.
    private Target shareTarget;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectionStateMonitor != null) {
            connectionStateMonitor.shutdown();
        }
        // Listeners left on the store's results would keep updating this fragment once it is gone.
        if (category != null) category.removeAllChangeListeners();
        if (stickers != null) stickers.removeAllChangeListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read here, before onViewCreated, which needs it for fetchCategory.
        categoryId = getArguments().getString(STICKERS_CATEGORY_ID);
        return inflater.inflate(R.layout.stickers_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stickersView = view.findViewById(R.id.stickers_view);

        noStickersImageView = view.findViewById(R.id.no_stickers_image_view);
        noStickersImageView.setVisibility(View.GONE);

        noInternetImageView = view.findViewById(R.id.no_internet);

        // Sets the grid or the no-internet image from the connection state at creation; later
        // changes come from the monitor below.
        updateInternetAvailable(ConnectionStateMonitor.hasInternet(getActivity()));

        // This runs before the adapter exists. The category's async listener fires on a later pass
        // of the main looper, by which time the adapter below is set.
        fetchCategory();

        int spanCount = 3;
        stickersView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

        stickersAdapter = new StickersAdapter(getActivity(), this);
        stickersView.setAdapter(stickersAdapter);

        connectionStateMonitor = new ConnectionStateMonitor(getActivity(), new ConnectionStateMonitor.NetworkCallback() {
            @Override
            public void connectivityChanged(final boolean hasInternet) {
                Log.d(TAG, "Has internet: " + hasInternet);
                // The visibility change is posted to the main looper because views may only be
                // changed on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        updateInternetAvailable(hasInternet);
                    }
                });
            }
        });
    }

    private void updateInternetAvailable(boolean hasInternet) {
        if (hasInternet) {
            stickersView.setVisibility(View.VISIBLE);
            noInternetImageView.setVisibility(View.GONE);
        }
        else {
            stickersView.setVisibility(View.GONE);
            noInternetImageView.setVisibility(View.VISIBLE);
        }
    }

    private void fetchCategory() {
        if (categoryId == null || categoryId.equals("")) {
            Log.e(TAG, "No stickers category id set");
            return;
        }
        RealmQuery<RealmStickersCategory> stickersCategoryRealmQuery = RealmDataStore.getRealm().where(RealmStickersCategory.class).equalTo("id", categoryId);
        // findFirstAsync returns at once. The listener fires when the lookup loads and again
        // whenever the category changes, and each time it reloads the stickers with no keyword
        // filter, which drops any search text entered earlier.
        category = stickersCategoryRealmQuery.findFirstAsync();

        category.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                Log.d(TAG, "Sticker category changed.");
                fetchStickers(null);
            }
        });
    }

    public void fetchStickers(String keywordsQuery) {
        // category is null only when fetchCategory found no id, so searches then load nothing.
        if (category == null) {
            Log.e(TAG, "Fetching stickers with no category");
            return;
        }
        // fetch all the stickers for this category
        RealmQuery<RealmStickersSticker> stickersQuery = null;

        // A non-empty search matches stickers whose keywords or characters field contains the
        // text; null or empty text keeps every sticker.
        if (keywordsQuery != null && keywordsQuery.length() > 0) {
            stickersQuery = RealmDataStore.getRealm().where(RealmStickersSticker.class).beginGroup()
                    .contains("keywords", keywordsQuery)
                                                            .or()
                    .contains("characters", keywordsQuery).endGroup();
        }
        else {
            stickersQuery = RealmDataStore.getRealm().where(RealmStickersSticker.class);
        }

        // Every call replaces the field with a new async result, after removing the old one's
        // listener. Keeping it in the field keeps it referenced, so its listener keeps firing.
        if (stickers != null) stickers.removeAllChangeListeners();
        // The category condition is ANDed after the search group. Searching "cat" returns only
        // this category's stickers that contain "cat" in either field, sorted by sortOrder from
        // lowest.
        stickers = stickersQuery.equalTo("categoryId", categoryId).sort("sortOrder", Sort.ASCENDING).findAllAsync();

        stickers.addChangeListener(new RealmChangeListener<RealmResults<RealmStickersSticker>>() {
            @Override
            public void onChange(RealmResults<RealmStickersSticker> realmStickersStickers) {
                // Passes the field rather than the callback argument; both are the same results,
                // which the adapter and didTapOnSticker then share.
                stickersAdapter.updateStickers(stickers);
            }
        });
    }

    public void shareBitmap(Bitmap bitmap) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            Log.e(TAG, "Failed to share bitmap");
            return;
        }
        // The file has a fixed name in the app cache, so each share overwrites the previous one.
        File mediaFile = new File(activity.getCacheDir(), "dreamoji_sticker.png");

        Uri imageUri = FileProvider.getUriForFile(
                activity, "com.SmileSoft.unityplugin.ShareProvider_test", mediaFile);

        // The copy starts filled with white and the sticker is drawn on top, so transparent areas
        // come out white in the JPEG, which has no alpha channel.
        Bitmap whiteBackedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        whiteBackedBitmap.setDensity(bitmap.getDensity());
        whiteBackedBitmap.eraseColor(Color.WHITE);
        Canvas c = new Canvas(whiteBackedBitmap);
        c.drawBitmap(bitmap, 0f, 0f, null);

        try {
            mediaFile.createNewFile();

            OutputStream outputStream = new FileOutputStream(mediaFile);
            whiteBackedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure creating or writing the file shows a short toast and skips sending the
            // intent.
            Toast.makeText(activity, getResources().getString(R.string.error_share_sticker), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Lets the receiving app read the FileProvider URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#Trailmoji");
        shareIntent.setType("image/jpeg");

        activity.startActivity(shareIntent);
    }

    public void didTapOnSticker(int index) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            Log.e(TAG, "Failed to share bitmap");
            return;
        }

        final RealmStickersSticker realmSticker = stickers.get(index);

        // Logs the selection with the sticker's image URL before the image loads.
        Analytics.logEvent("stickers_select_sticker", new HashMap<String, Object>() {{
            put("url", realmSticker.imageUrl);
        }}, activity);

            // The image is fetched again by URL rather than taken from the cell. shareBitmap runs
            // in onBitmapLoaded once Picasso delivers it, and a failed load shows an error dialog
            // asking the user to check the connection.
            Picasso.with(activity).load(realmSticker.imageUrl)
                    .into(shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            shareBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            Utils.displayError(activity, "Whoops", "Failed to share sticker. Please make sure you're online.");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
    }

    public Uri getLocalBitmapUri(Bitmap bitmap) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            Log.e(TAG, "Failed to share bitmap");
            return null;
        }
        Uri bmpUri = null;
        try {
            // Written to the app's external pictures folder under a name that includes the current
            // milliseconds, so each call makes a new file rather than overwriting one.
            File file =  new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_sticker_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(
                    activity, "com.SmileSoft.unityplugin.ShareProvider_test", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when there is no activity or when writing the file threw.
        return bmpUri;
    }

    public void stickerQueryChanged(String query) {
        Log.d(TAG, "Sticker query changed: " + query);
        // Goes through the adapter's filter, whose publishResults calls fetchStickers with this
        // text on the UI thread.
        stickersAdapter.getFilter().filter(query);
    }

    /**
     * Shows or hides the no-stickers image; visible must not be null, since it is unboxed.
     */
    public void showNoStickers(Boolean visible) {
        if (visible) {
            noStickersImageView.setVisibility(View.VISIBLE);
        }
        else {
            noStickersImageView.setVisibility(View.GONE);
        }
    }
}
