package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Dreamoji.me category. items is null rather than empty when the key is missing,
 * as it is for the subcategories listed in a Trailmoji category.
 */
public class DMApiCategory {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("categoryThumbnail")
    @Expose
    private String categoryThumbnail;

    @SerializedName("categoryThumbnailUpdated")
    @Expose
    private Integer categoryThumbnailUpdated;

    @SerializedName("items")
    @Expose
    private List<DMApiItem> items = null;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryThumbnail() {
        return categoryThumbnail;
    }

    public Integer getCategoryThumbnailUpdated() {
        return categoryThumbnailUpdated;
    }

    public List<DMApiItem> getItems() {
        return items;
    }

}
