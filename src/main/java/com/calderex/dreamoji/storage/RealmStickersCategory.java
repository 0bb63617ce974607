/*
 * Stores a sticker category in Realm, built from StickersApiCategory and keyed by its id, so
 * updateStickers replaces an existing row. The API's background image and its two timestamps are
 * kept as backgroundImageUrl, backgroundImageTs and modifiedTs.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.StickersApiCategory;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmStickersCategory extends RealmObject {
    /**
     * Fixed category ids, held as strings to match the String primary key.
     */
    public static final String CHARACTERS_ID = "3";
    public static final String SAYINGS_ID = "6";
    public static final String FLAIR_ID = "8";

    @PrimaryKey
    public String id;

    public String title;
    public Boolean allowSearch;
    public String backgroundImageUrl;
    public Integer backgroundImageTs;
    public Integer modifiedTs;

    public RealmStickersCategory(StickersApiCategory category) {
        this.id = category.getId();
        this.title = category.getTitle();
        this.allowSearch = category.getAllowSearch();
        this.backgroundImageUrl = category.getBackgroundImage();
        this.backgroundImageTs = category.getBackgroundImageUpdated();
        this.modifiedTs = category.getUpdated();
    }
    public RealmStickersCategory() {
    }
}
