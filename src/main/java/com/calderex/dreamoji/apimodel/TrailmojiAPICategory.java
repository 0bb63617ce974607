package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Trailmoji main category. Each subcategory is a Dreamoji.me category of which
 * only the id and title are given. subcategories is null rather than empty when absent.
 */
public class TrailmojiAPICategory {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("subcategories")
    @Expose
    private List<DMApiCategory> subcategories = null;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<DMApiCategory> getSubcategories() {
        return subcategories;
    }

}
