/*
 * Stores one Dreamoji.me item in Realm, built from a DMApiItem. Scalar fields are copied straight
 * across. The hide-limb, disabled-category and SVG-layer lists are copied element by element into
 * RealmLists. categoryId and sortOrder come from the caller, because they depend on the enclosing
 * category and the item's position in it.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.DMApiItem;
import com.calderex.dreamoji.apimodel.DMApiSVGLayer;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmDMItem extends RealmObject {
    @Required
    @PrimaryKey
    public String id;

    public String title;
    public String thumbnailUrl;
    public Integer thumbnailUpdated;
    public String colorable;
    public Integer sortOrder;
    public RealmList<String> hideLimbs;
    public Boolean disableAllCategories;
    public RealmList<String> disabledCategories;
    /**
     * Only layer ids are kept here; the layer data lives in RealmDMSvgLayer rows keyed by the same
     * id.
     */
    public RealmList<String> svgLayerIds;
    public Integer updated;
    public String categoryId;

    /**
     * Each list is rebuilt from scratch, so the three API lists must be non-null, or the for-each
     * loops throw NullPointerException.
     */
    public RealmDMItem(DMApiItem item, String categoryId, Integer sortOrder) {
        this.id = item.getId();
        this.title = item.getTitle();
        this.thumbnailUrl = item.getThumbnailUrl();
        this.thumbnailUpdated = item.getThumbnailUpdated();
        this.colorable = item.getColorable();
        this.sortOrder = sortOrder;

        this.hideLimbs = new RealmList<>();
        for (String layerId : item.getHideLimbs()) {
            this.hideLimbs.add(layerId);
        }

        this.disableAllCategories = item.getDisableAllCategories();

        this.disabledCategories = new RealmList<>();
        for (String category : item.getDisabledCategories()) {
            this.disabledCategories.add(category);
        }

        this.svgLayerIds = new RealmList<>();
        for (DMApiSVGLayer layer : item.getSvgLayers()) {
            this.svgLayerIds.add(layer.getId());
        }

        this.updated = item.getUpdated();
        this.categoryId = categoryId;
    }
    /**
     * Realm needs a public no-argument constructor to create managed instances; RealmDataStore
     * also uses it to build skin items field by field.
     */
    public RealmDMItem() {}
}
