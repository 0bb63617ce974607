/*
 * Top-level wrapper that Gson fills from a JSON object's categories key, giving a list of
 * TrailmojiAPICategory, or null when the key is absent.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrailmojiCategoriesApiResponse {

    @SerializedName("categories")
    @Expose
    private List<TrailmojiAPICategory> categories = null;

    public List<TrailmojiAPICategory> getCategories() {
        return categories;
    }

    public void setCategories(List<TrailmojiAPICategory> categories) {
        this.categories = categories;
    }

}
