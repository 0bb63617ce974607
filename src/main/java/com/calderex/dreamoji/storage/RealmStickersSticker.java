/*
 * Stores one sticker in Realm, keyed by its id and tagged with the category id and position that
 * updateStickers passes in. The character list is flattened into one space-separated string, so
 * getKeywords can return keywords and characters as a single text.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.StickersApiSticker;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmStickersSticker extends RealmObject {
    @PrimaryKey
    public String id;

    public String keywords;
    public String characters;
    public String imageUrl;
    public Integer imageUrlUpdated;
    public Integer updated;
    public String categoryId;
    public Integer sortOrder;

    public RealmStickersSticker(StickersApiSticker sticker, String categoryId, int sortOrder) {
        this.characters = "";
        this.keywords = "";

        this.id = sticker.getId();
        this.keywords = sticker.getKeywords();
        this.imageUrl = sticker.getImageUrl();
        this.imageUrlUpdated = sticker.getImageUrlUpdated();
        this.updated = sticker.getUpdated();

        // Each character is prefixed with a space, so ["a","b"] becomes " a b".
        String chars = "";
        for(String character : sticker.getCharacters()) {
            chars = chars + " " + character;
        }
        this.characters = chars;

        this.categoryId = categoryId;
        this.sortOrder = sortOrder;
    }
    /**
     * Both text fields start as empty strings on this constructor as well.
     */
    public RealmStickersSticker() {
        this.characters = "";
        this.keywords = "";
    }

    /**
     * A null field counts as empty: keywords "cat" with characters " a b" gives "cat  a b", and
     * both null give " ".
     */
    public String getKeywords() {
        return (this.keywords == null ? "" : this.keywords) + " " + (this.characters == null ? "" : this.characters);
    }
}
