/*
 * Builds Firebase App Indexing entries for the stickers and sticker packs stored in Realm, and
 * adds them to or removes them from the app's index. setStickers walks each category, turns its
 * stickers (read in ascending sortOrder) into sticker Indexables plus one pack Indexable, and
 * sends them all in one update call. clearStickers removes every entry the app has indexed.
 * Results arrive asynchronously through Task listeners, which show a toast on success; on failure
 * they log, and clearing also shows a toast.
 */
package com.calderex.dreamoji;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.StickerBuilder;
import com.calderex.dreamoji.storage.RealmDataStore;
import com.calderex.dreamoji.storage.RealmStickersCategory;
import com.calderex.dreamoji.storage.RealmStickersSticker;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppIndexingUtil {
    private static final String TAG = "AppIndexingUtil";

    private static final String CONTENT_URI_ROOT = String.format("content://%s/", StickerProvider.class.getName());
    private static final String STICKER_URL_PATTERN = "dreamoji://sticker/%s";
    private static final String STICKER_PACK_URL_PATTERN = "dreamoji://sticker/pack/%s";
    private static final String STICKER_FILENAME_PATTERN = "sticker%s.png";
    public static final String FAILED_TO_CLEAR_STICKERS = "Failed to clear stickers";
    public static final String FAILED_TO_INSTALL_STICKERS = "Failed to install stickers";

    public static void clearStickers(final Context context, FirebaseAppIndex appIndex) {
        // removeAll drops every entry this app has put in the index, not only the ones added by
        // setStickers.
        Task<Void> task = appIndex.removeAll();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                Toast.makeText(context, "Successfully cleared stickers", Toast.LENGTH_LONG).show();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, FAILED_TO_CLEAR_STICKERS, e);
                Toast.makeText(context, FAILED_TO_CLEAR_STICKERS, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void setStickers(final Context context, FirebaseAppIndex appIndex) {
        Realm realm = RealmDataStore.getRealm();
        RealmResults<RealmStickersCategory> categories = realm.where(RealmStickersCategory.class).findAll();
        Log.d(TAG, "Categories: " + categories);

        List<Indexable> indexables = new ArrayList<>();
        try {
            // Each category adds its stickers and then its pack, so two categories of 3 stickers
            // each give 8 entries.
            for (RealmStickersCategory c : categories) {
                List<Indexable> stickers = getIndexableStickers(context, c);
                Indexable packIndexable = getIndexableStickerPack(context, c);
                indexables.addAll(stickers);
                indexables.add(packIndexable);
            }
            // Everything goes out in one update call, and only after every category has been
            // built.
            Task<Void> task = appIndex.update(indexables.toArray(new Indexable[indexables.size()]));
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void v) {
                    Toast.makeText(context, "Successfully added stickers", Toast.LENGTH_LONG).show();
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d(TAG, FAILED_TO_INSTALL_STICKERS, e);
                }
            });
        }
        catch (IOException | FirebaseAppIndexingInvalidArgumentException e) {
            // If building any entry throws, control lands here before the update is sent, so
            // nothing from any category is indexed.
            Log.d(TAG, "Unable to set stickers", e);
        }
    }

    /**
     * The pack lists fresh builders for the category's stickers as its members and uses the pack
     * URL pattern for its own URL.
     */
    private static Indexable getIndexableStickerPack(Context context, RealmStickersCategory category) throws IOException,
            FirebaseAppIndexingInvalidArgumentException {
        List<StickerBuilder> builders = getStickerBuilders(context, category);
        return Indexables.stickerPackBuilder()
                .setName(category.title)
                .setUrl(String.format(STICKER_PACK_URL_PATTERN, category.id))
                .setHasSticker(builders.toArray(new StickerBuilder[builders.size()]))
                .build();
    }

    /**
     * Builds each sticker after resetting its isPartOf to a pack named by the category title and
     * its description to that title, replacing the keywords description set in getStickerBuilders.
     */
    private static List<Indexable> getIndexableStickers(Context context, RealmStickersCategory category) throws IOException,
            FirebaseAppIndexingInvalidArgumentException {
        List<Indexable> indexables = new ArrayList<>();
        List<StickerBuilder> builders = getStickerBuilders(context, category);
        for (StickerBuilder builder : builders) {
            builder.setIsPartOf(Indexables.stickerPackBuilder()
                    .setName(category.title))
                    .setDescription(category.title);

            indexables.add(builder.build());
        }
        return indexables;
    }

    /**
     * Returns builders that are not yet built, so callers can still change them; an empty category
     * gives an empty list.
     */
    private static List<StickerBuilder> getStickerBuilders(Context context, RealmStickersCategory category) throws IOException {
        Realm realm = RealmDataStore.getRealm();
        RealmResults<RealmStickersSticker> stickers = realm.where(RealmStickersSticker.class)
                .equalTo("categoryId", category.id)
                .sort("sortOrder", Sort.ASCENDING)
                .findAll();

        List<StickerBuilder> builders = new ArrayList<>();
        for (RealmStickersSticker sticker: stickers) {
            Log.d(TAG, "Sticker keywords: " + sticker.getKeywords());
            StickerBuilder builder = Indexables.stickerBuilder()
                    .setName("sticker" + category.id)
                    .setUrl(String.format(STICKER_URL_PATTERN, sticker.id))
                    .setImage(sticker.imageUrl)
                    .setDescription(sticker.getKeywords())
                    .put("keywords", new String[] {sticker.getKeywords()})
                    .setIsPartOf(Indexables.stickerPackBuilder()
                            .setName(category.title));

            builders.add(builder);
        }
        return builders;
    }


}
