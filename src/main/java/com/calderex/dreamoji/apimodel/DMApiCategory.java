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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryThumbnail() {
        return categoryThumbnail;
    }

    public void setCategoryThumbnail(String categoryThumbnail) {
        this.categoryThumbnail = categoryThumbnail;
    }

    public Integer getCategoryThumbnailUpdated() {
        return categoryThumbnailUpdated;
    }

    public void setCategoryThumbnailUpdated(Integer categoryThumbnailUpdated) {
        this.categoryThumbnailUpdated = categoryThumbnailUpdated;
    }

    public List<DMApiItem> getItems() {
        return items;
    }

    public void setItems(List<DMApiItem> items) {
        this.items = items;
    }

}
