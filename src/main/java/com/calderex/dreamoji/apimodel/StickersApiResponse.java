/*
 * Top-level wrapper for the stickers JSON: Gson fills categories from the key of that name and
 * leaves it null when the key is missing.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickersApiResponse {

    @SerializedName("categories")
    @Expose
    private List<StickersApiCategory> categories = null;

    public List<StickersApiCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<StickersApiCategory> categories) {
        this.categories = categories;
    }

}
