/*
 * Stores one SVG layer in Realm, copied from DMApiSVGLayer and keyed by its id. It also holds a
 * needsDownload flag, which both constructors start at false. RealmDataStore.updateDreamojiMe
 * raises the flag when a layer is new or its svgUpdated changed, and markSvgAsDownloaded clears
 * it.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.DMApiSVGLayer;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmDMSvgLayer extends RealmObject {
    @PrimaryKey
    @Required
    public String id;

    public String layerOrder;
    public String svgAsset;
    public Integer updated;
    public Integer svgUpdated;
    public String sortOrder;

    public Boolean needsDownload;

    public RealmDMSvgLayer(DMApiSVGLayer layer) {
        this.needsDownload = false;
        this.id = layer.getId();
        this.layerOrder = layer.getLayerOrder();
        this.sortOrder = layer.getSortOrder();
        this.svgAsset = layer.getSvgAsset();
        this.svgUpdated = layer.getSvgUpdated();
        this.updated = layer.getUpdated();
    }
    public RealmDMSvgLayer() {
        this.needsDownload = false;
    }
}
