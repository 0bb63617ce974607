/*
 * Describes one item that Gson parses from JSON: its id, title, thumbnail and update counters, the
 * limbs it hides, a colorable value kept as text, the categories it disables, and a list of SVG
 * layers. Fields map one-to-one to JSON keys, and the accessors only read or replace them.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMApiItem {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;

    @SerializedName("thumbnailUpdated")
    @Expose
    private Integer thumbnailUpdated;

    /**
     * Lists stay null when the key is absent but become empty lists for an empty JSON array, so
     * callers can tell the two apart and must handle null before iterating.
     */
    @SerializedName("hideLimbs")
    @Expose
    private List<String> hideLimbs = null;

    /**
     * Kept as a String rather than a Boolean, so the text passes through unconverted; Gson reads a
     * JSON true or false here as the text "true" or "false".
     */
    @SerializedName("colorable")
    @Expose
    private String colorable;

    /**
     * Boxed, so a missing key gives null rather than false, and unboxing it directly in a
     * condition then throws NullPointerException.
     */
    @SerializedName("disableAllCategories")
    @Expose
    private Boolean disableAllCategories;

    @SerializedName("disabledCategories")
    @Expose
    private List<String> disabledCategories = null;

    @SerializedName("svgLayers")
    @Expose
    private List<DMApiSVGLayer> svgLayers = null;

    @SerializedName("updated")
    @Expose
    private Integer updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Integer getThumbnailUpdated() {
        return thumbnailUpdated;
    }

    public void setThumbnailUpdated(Integer thumbnailUpdated) {
        this.thumbnailUpdated = thumbnailUpdated;
    }

    public List<String> getHideLimbs() {
        return hideLimbs;
    }

    public void setHideLimbs(List<String> hideLimbs) {
        this.hideLimbs = hideLimbs;
    }

    public String getColorable() {
        return colorable;
    }

    public void setColorable(String colorable) {
        this.colorable = colorable;
    }

    public Boolean getDisableAllCategories() {
        return disableAllCategories;
    }

    public void setDisableAllCategories(Boolean disableAllCategories) {
        this.disableAllCategories = disableAllCategories;
    }

    public List<String> getDisabledCategories() {
        return disabledCategories;
    }

    public void setDisabledCategories(List<String> disabledCategories) {
        this.disabledCategories = disabledCategories;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it is seen through this
     * item.
     */
    public List<DMApiSVGLayer> getSvgLayers() {
        return svgLayers;
    }

    public void setSvgLayers(List<DMApiSVGLayer> svgLayers) {
        this.svgLayers = svgLayers;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

}
