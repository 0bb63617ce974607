/*
 * Mirrors API responses into a local Realm store and saves and loads user characters. Each write
 * method opens a Realm through getRealm, runs one transaction, then closes it. The sync methods
 * upsert every received record by primary key. In the same transaction they delete stickers,
 * Trailmoji categories, Dreamoji.me categories and items whose ids were absent from the response.
 * updateDreamojiMe also flags SVG layers whose asset must be fetched, which markSvgAsDownloaded
 * later clears, and then re-adds the fixed skin category and items.
 */
package com.calderex.dreamoji.storage;

import android.util.Log;

import com.calderex.dreamoji.apimodel.AppSettings;
import com.calderex.dreamoji.apimodel.DMApiCategory;
import com.calderex.dreamoji.apimodel.DMApiItem;
import com.calderex.dreamoji.apimodel.DMApiResponse;
import com.calderex.dreamoji.apimodel.DMApiSVGLayer;
import com.calderex.dreamoji.apimodel.StickersApiCategory;
import com.calderex.dreamoji.apimodel.StickersApiResponse;
import com.calderex.dreamoji.apimodel.StickersApiSticker;
import com.calderex.dreamoji.apimodel.TrailmojiAPICategory;
import com.calderex.dreamoji.apimodel.TrailmojiCategoriesApiResponse;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMColors;
import com.calderex.dreamoji.dreamojime.model.DMItem;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RealmDataStore {
    private static final String TAG = RealmDataStore.class.getSimpleName();
    /**
     * The class has no instance fields, so this shared instance behaves the same as any other.
     */
    public static RealmDataStore shared = new RealmDataStore();

    /**
     * Opens a Realm instance with a default configuration on each call; it stays open until
     * closed, and the writes below close theirs. A schema change deletes the stored data instead
     * of migrating it.
     */
    public static Realm getRealm() {
        return Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
    }

    /**
     * Returns the largest value among every category updated, sticker imageUrlUpdated and sticker
     * updated field. For example, a category at 100 and a sticker with 250 and 180 give 250. It
     * returns 0 when there are no values or none is positive.
     */
    public Integer updateStickers(StickersApiResponse resp) {
        // Serves as a mutable holder, because the transaction lambda may only capture effectively
        // final locals; executeTransaction runs on the calling thread.
        AtomicInteger maxUpdated = new AtomicInteger();
        maxUpdated.set(0);

        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            List<String> keepStickers = new ArrayList<>();

            for (StickersApiCategory category : resp.getCategories()) {
                Log.d(TAG, "Create / update category: " + category.getTitle());
                realm.copyToRealmOrUpdate(new RealmStickersCategory(category));

                if (maxUpdated.get() < category.getUpdated()) {
                    maxUpdated.set(category.getUpdated());
                }
                // Restarts at 0 for each category, so it is the sticker's position within that
                // category.
                int sortOrder = 0;
                for (StickersApiSticker sticker : category.getStickers()) {
                    RealmStickersSticker realmSticker = new RealmStickersSticker(sticker, category.getId(), sortOrder);
                    keepStickers.add(sticker.getId());

                    if (maxUpdated.get() < sticker.getImageUrlUpdated()) {
                        maxUpdated.set(sticker.getImageUrlUpdated());
                    }
                    if (maxUpdated.get() < sticker.getUpdated()) {
                        maxUpdated.set(sticker.getUpdated());
                    }

                    realm.copyToRealmOrUpdate(realmSticker);
                    sortOrder++;
                }
            }

            // Removes any stored sticker whose id appeared in no category of this response.
            realm.where(RealmStickersSticker.class).not().in("id", keepStickers.toArray(new String[0])).findAll().deleteAllFromRealm();
        });
        instance.close();

        return maxUpdated.get();
    }

    // MARK: - Trailmoji
    public void updateTrailmojiCategories(TrailmojiCategoriesApiResponse resp) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            List<String> keepCategories = new ArrayList<>();

            for (TrailmojiAPICategory category : resp.getCategories()) {
                Log.d(TAG, "Create / update category: " + category.getTitle());
                realm.copyToRealmOrUpdate(new RealmTrailmojiCategory(category));
                keepCategories.add(category.getId());
            }

            // Removes stored categories that are missing from this response, after the upserts
            // above.
            realm.where(RealmTrailmojiCategory.class).not().in("id", keepCategories.toArray(new String[0])).findAll().deleteAllFromRealm();
        });
        instance.close();
    }

    // MARK: - Dreamoji.me
    public void updateDreamojiMe(DMApiResponse resp) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> {

            List<String> validCategories = new ArrayList<>();
            List<String> validItems = new ArrayList<>();

            // Each category's sortOrder is its position in the response, assigned just after
            // construction.
            int categorySortOrder = 0;

            for (DMApiCategory category : resp.getCategories()) {
                RealmDMCategory realmCategory = new RealmDMCategory(category);
                realmCategory.sortOrder = categorySortOrder;
                realm.copyToRealmOrUpdate(realmCategory);

                categorySortOrder++;
                validCategories.add(realmCategory.id);

                int itemSortOrder = 0;
                for (DMApiItem item : category.getItems()) {
                    // The item gets its parent category id and its position within that category.
                    RealmDMItem realmItem = new RealmDMItem(item, category.getId(), itemSortOrder);
                    itemSortOrder++;

                    realm.copyToRealmOrUpdate(realmItem);

                    validItems.add(item.getId());

                    for (DMApiSVGLayer layer : item.getSvgLayers()) {
                        RealmDMSvgLayer realmLayer = new RealmDMSvgLayer(layer);

                        // The existing row is read before the upsert replaces it. A layer needs a
                        // download when no row exists yet, or when svgUpdated changed, for example
                        // stored 5 against incoming 7.
                        RealmDMSvgLayer downloaded = realm.where(RealmDMSvgLayer.class).equalTo("id", layer.id).findFirst();
                        if (downloaded == null) {
                            realmLayer.needsDownload = true;
                        } else {
                            if (!realmLayer.svgUpdated.equals(downloaded.svgUpdated)) {
                                Log.d(TAG, "downloaded: " + realmLayer.svgUpdated + " vs " + downloaded.svgUpdated);
                                realmLayer.needsDownload = true;
                            }
                        }

                        realm.copyToRealmOrUpdate(realmLayer);
                    }
                }
            }
            // Categories and items absent from the response are deleted. This also deletes SKIN
            // and the skin_ items, since the API never sends them.
            realm.where(RealmDMCategory.class).not().in("id", validCategories.toArray(new String[0])).findAll().deleteAllFromRealm();
            realm.where(RealmDMItem.class).not().in("id", validItems.toArray(new String[0])).findAll().deleteAllFromRealm();

            // Must run after the pruning above and inside the same transaction, so the skin rows
            // are written back before the transaction commits.
            addSkinCategoryAndItems(instance);
        });
        instance.close();
    }

    /**
     * Builds an unmanaged SKIN category with the same fields that addSkinCategoryAndItems writes;
     * nothing is stored.
     */
    public RealmDMCategory skinCategory() {
        RealmDMCategory item = new RealmDMCategory();
        item.id = "SKIN";
        item.title = "Skin";
        item.categoryThumbnail = "skin";

        for (int skinColor : DMColors.skinColors) {
            RealmDMItem skinItem = new RealmDMItem();
            skinItem.id = "skin_" + skinColor;
            skinItem.title = String.valueOf(skinColor);
            skinItem.categoryId = item.id;
        }
        return item;
    }

    /**
     * Writes the SKIN category plus one item per DMColors.skinColors entry, for example color 42
     * giving id "skin_42" and title "42". It must be called inside a write transaction.
     */
    private void addSkinCategoryAndItems(Realm realm) {
        // make sure that skin items are valid
        RealmDMCategory item = new RealmDMCategory();
        item.id = "SKIN";
        item.title = "Skin";
        item.categoryThumbnail = "skin";
        realm.copyToRealmOrUpdate(item);

        for (int skinColor : DMColors.skinColors) {
            RealmDMItem skinItem = new RealmDMItem();
            skinItem.id = "skin_" + skinColor;
            skinItem.title = String.valueOf(skinColor);
            skinItem.categoryId = item.id;
            realm.copyToRealmOrUpdate(skinItem);
        }
    }

    public void saveCharacter(DMCharacter character) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(new RealmDMCharacter(character));
        });
        instance.close();
    }

    /**
     * itemIds and colors are parallel lists: colors[i] is the decimal color of item i. With
     * itemIds ["a","b"], colors ["3","1"] and "b" since pruned, the result holds one item with
     * selectedColor 3. Returns null when no character has this id.
     */
    public DMCharacter characterWithId(String id) {
        Realm realm = getRealm();
        RealmDMCharacter realmCharacter = realm.where(RealmDMCharacter.class).equalTo("id", id).findFirst();
        if (realmCharacter == null) {
            return null;
        }

        DMCharacter character = new DMCharacter();
        character.items = new HashSet<>();
        character.id = realmCharacter.id;

        for (int i = 0; i < realmCharacter.itemIds.size(); i++) {
            String itemId = realmCharacter.itemIds.get(i);
            String color = realmCharacter.colors.get(i);

            RealmDMItem realmItem = realm.where(RealmDMItem.class).equalTo("id", itemId).findFirst();
            // skip an item that no longer exists
            if (realmItem == null) {
                continue;
            }
            DMItem item = new DMItem(realmItem);
            // The stored string must be a decimal integer, or parseInt throws
            // NumberFormatException.
            item.selectedColor = Integer.parseInt(color);

            character.items.add(item);
        }

        return character;
    }

    public void deleteCharacter(String id) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            RealmDMCharacter character = realm.where(RealmDMCharacter.class).equalTo("id", id).findFirst();
            character.deleteFromRealm();
        });
        instance.close();
    }

    /**
     * Clears the flag on every layer that references this asset, since several layer ids can share
     * one svgAsset.
     */
    public void markSvgAsDownloaded(String svgAsset) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> {
            RealmResults<RealmDMSvgLayer> svgLayers = realm.where(RealmDMSvgLayer.class).equalTo("svgAsset", svgAsset).findAll();
            for (RealmDMSvgLayer layer : svgLayers) {
                layer.needsDownload = false;
            }
        });
        instance.close();

    }

    public void updateAppSettings(AppSettings settings) {
        Realm instance = getRealm();
        instance.executeTransaction(realm -> realm.copyToRealmOrUpdate(new RealmAppSettings(settings)));
        instance.close();
    }
}
