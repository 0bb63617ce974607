/*
 * One SVG layer of an item as Gson parses it: an id, an update counter, layer and sort order
 * values, the SVG asset text and the asset's own update counter.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DMApiSVGLayer {

    /**
     * id and svgUpdated are public, so code can read or write them directly as well as through the
     * accessors, with the same effect.
     */
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("updated")
    @Expose
    private Integer updated;

    /**
     * Both order values are kept as text; as strings "10" sorts before "9", so any numeric
     * ordering needs them parsed first.
     */
    @SerializedName("layerOrder")
    @Expose
    private String layerOrder;

    @SerializedName("sortOrder")
    @Expose
    private String sortOrder;

    @SerializedName("svgAsset")
    @Expose
    private String svgAsset;

    @SerializedName("svgUpdated")
    @Expose
    public Integer svgUpdated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(String layerOrder) {
        this.layerOrder = layerOrder;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSvgAsset() {
        return svgAsset;
    }

    public void setSvgAsset(String svgAsset) {
        this.svgAsset = svgAsset;
    }

    public Integer getSvgUpdated() {
        return svgUpdated;
    }

    public void setSvgUpdated(Integer svgUpdated) {
        this.svgUpdated = svgUpdated;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

}
