/*
 * Checks RealmDataStore.shared directly, each test on a store emptied by AppHarness.clearStore. It
 * covers sticker syncing, the wardrobe's download flags and skin category, marking SVGs as
 * downloaded, and saving and loading characters. Server answers are built as lenient JSON strings
 * that Gson parses into the API response classes. Results are read straight from the Realm.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.AppHarness;
import com.calderex.dreamoji.apimodel.DMApiResponse;
import com.calderex.dreamoji.apimodel.StickersApiResponse;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMColors;
import com.calderex.dreamoji.dreamojime.model.DMItem;
import com.google.gson.Gson;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The storage rules the sticker sync and the wardrobe and characters rest on. */
@RunWith(RobolectricTestRunner.class)
public class RealmDataStoreTest {

    /**
     * The shared singleton, which is why each test clears it before use.
     */
    private final RealmDataStore store = RealmDataStore.shared;

    @Test
    public void updateStickersReturnsTheHighestTimestampAndDeletesStickersMissingFromTheAnswer() {
        AppHarness.clearStore();
        // Counts the Realm instances open before syncing, so the end check can tell that
        // updateStickers closed the ones it opened.
        int open = Realm.getLocalInstanceCount(null);

        // The stamps here are 100, 250, 120, 90, 300, 50, 10 and 20. The highest of category,
        // sticker and imageUrlUpdated stamps is 300.
        assertEquals(300, (int) store.updateStickers(stickers("{id:'3',updated:100,stickers:[" + sticker("a", 250, 120)
                + "," + sticker("b", 90, 300) + "]},{id:'6',updated:50,stickers:[" + sticker("c", 10, 20) + "]}")));
        // This answer holds only b, so a and all of category 6 go. The category's own 400 is the
        // highest stamp.
        assertEquals(400, (int) store.updateStickers(stickers("{id:'3',updated:400,stickers:[" + sticker("b", 350, 300) + "]}")));
        // The category gives 1 and the sticker 2, so 700 comes from b's imageUrlUpdated.
        assertEquals(700, (int) store.updateStickers(stickers("{id:'3',updated:1,stickers:[" + sticker("b", 700, 2) + "]}")));

        Map<String, Integer> left = new TreeMap<>();
        for (RealmStickersSticker s : RealmDataStore.getRealm().where(RealmStickersSticker.class).findAll()) {
            left.put(s.id, s.imageUrlUpdated);
        }
        assertEquals("{b=700}", left.toString());
        assertEquals(open + 1, Realm.getLocalInstanceCount(null)); // only the read above is left open
    }

    @Test
    public void updateDreamojiMeFlagsNewAndChangedLayersOnlyAndKeepsTheSkinCategory() {
        AppHarness.clearStore();
        store.updateDreamojiMe(wardrobe(item("cap", layer("l1", "x.svg", 1) + "," + layer("l2", "y.svg", 1))));
        assertEquals("{l1=true, l2=true}", needsDownload().toString());

        // l1 keeps svgUpdated 1 and is no longer flagged. l2 moves from 1 to 2 and l3 is new, so
        // both are flagged.
        store.updateDreamojiMe(wardrobe(item("cap", layer("l1", "x.svg", 1) + "," + layer("l2", "y.svg", 2)),
                item("hat", layer("l3", "z.svg", 1))));
        assertEquals("{l1=false, l2=true, l3=true}", needsDownload().toString());

        // The answers name only a hats category, yet SKIN is present, with one item per skin
        // colour whose id is "skin_" plus the colour.
        assertNotNull(RealmDataStore.getRealm().where(RealmDMCategory.class).equalTo("id", "SKIN").findFirst());
        for (int colour : DMColors.skinColors) {
            RealmDMItem skin = RealmDataStore.getRealm().where(RealmDMItem.class).equalTo("id", "skin_" + colour).findFirst();
            assertEquals("SKIN", skin.categoryId);
        }
    }

    @Test
    public void markSvgAsDownloadedClearsEveryLayerOfThatAsset() {
        AppHarness.clearStore();
        store.updateDreamojiMe(wardrobe(item("cap", layer("l1", "x.svg", 1) + "," + layer("l2", "y.svg", 1)),
                item("hat", layer("l3", "x.svg", 1))));

        // x.svg is shared by l1 in cap and l3 in hat, and both are cleared. l2 on y.svg stays
        // flagged.
        store.markSvgAsDownloaded("x.svg");

        assertEquals("{l1=false, l2=true, l3=false}", needsDownload().toString());
    }

    @Test
    public void aSavedCharacterComesBackWithItsItemsAndColoursUntilDeleted() {
        AppHarness.clearStore();
        store.updateDreamojiMe(wardrobe(item("cap", ""), item("tee", "")));
        DMCharacter character = DMCharacter.instantiate();
        character.items.add(storedItem("cap", 0xFF112233));
        character.items.add(storedItem("tee", -1));

        store.saveCharacter(character);

        DMCharacter back = store.characterWithId(character.id);
        assertEquals(character.id, back.id);
        assertEquals(colours(character), colours(back));
        assertNull(store.characterWithId("unknown"));

        // An item gone from the catalogue is left out; the others still come back.
        String kept = RealmDataStore.getRealm().where(RealmDMCharacter.class).findFirst().itemIds.get(1);
        store.updateDreamojiMe(wardrobe(item(kept, "")));
        assertEquals(Collections.singleton(kept), colours(store.characterWithId(character.id)).keySet());

        store.deleteCharacter(character.id);
        assertNull(store.characterWithId(character.id));
    }

    private static StickersApiResponse stickers(String categories) {
        // Gson parses leniently here, which allows the unquoted names and single-quoted strings
        // used by these builders.
        return new Gson().fromJson("{categories:[" + categories + "]}", StickersApiResponse.class);
    }

    private static String sticker(String id, int imageUrlUpdated, int updated) {
        return "{id:'" + id + "',characters:[],imageUrlUpdated:" + imageUrlUpdated + ",updated:" + updated + "}";
    }

    private static DMApiResponse wardrobe(String... items) {
        // Puts every item in one category with the id hats.
        return new Gson().fromJson("{categories:[{id:'hats',items:[" + String.join(",", items) + "]}]}", DMApiResponse.class);
    }

    private static String item(String id, String layers) {
        return "{id:'" + id + "',hideLimbs:[],disabledCategories:[],svgLayers:[" + layers + "]}";
    }

    private static String layer(String id, String asset, int svgUpdated) {
        return "{id:'" + id + "',svgAsset:'" + asset + "',svgUpdated:" + svgUpdated + "}";
    }

    private static Map<String, Boolean> needsDownload() {
        Map<String, Boolean> flags = new TreeMap<>();
        for (RealmDMSvgLayer layer : RealmDataStore.getRealm().where(RealmDMSvgLayer.class).findAll()) {
            flags.put(layer.id, layer.needsDownload);
        }
        return flags;
    }

    private static DMItem storedItem(String id, int colour) {
        // Builds the item from its stored record, so a wardrobe containing it must be stored
        // first.
        DMItem item = new DMItem(RealmDataStore.getRealm().where(RealmDMItem.class).equalTo("id", id).findFirst());
        item.selectedColor = colour;
        return item;
    }

    /**
     * Sorted by item id so maps compare and print the same way whatever order the items are in.
     */
    private static Map<String, Integer> colours(DMCharacter character) {
        Map<String, Integer> colours = new TreeMap<>();
        for (DMItem item : character.items) {
            colours.put(item.id, item.selectedColor);
        }
        return colours;
    }
}
