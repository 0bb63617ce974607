/*
 * Realm record for one DM category, filled from a DMApiCategory and keyed by its id.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.DMApiCategory;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmDMCategory extends RealmObject {

    @PrimaryKey
    @Required
    public String id;

    public String title;
    public String categoryThumbnail;
    public Integer categoryThumbnailUpdated;
    public Integer sortOrder;
    public Integer updated;


    /**
     * No-argument constructor for Realm's own instantiation.
     */
    public RealmDMCategory() {
        super();
    }

    public RealmDMCategory(DMApiCategory category) {
        super();

        id = category.getId();
        title = category.getTitle();
        categoryThumbnail = category.getCategoryThumbnail();
        categoryThumbnailUpdated = category.getCategoryThumbnailUpdated();

        // updated copies categoryThumbnailUpdated, so both hold the same value after this
        // constructor.
        updated = categoryThumbnailUpdated;
    }

}
