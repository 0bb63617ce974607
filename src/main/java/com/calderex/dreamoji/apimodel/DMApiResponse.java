/*
 * Top-level JSON wrapper whose only key, categories, Gson parses into a list of DMApiCategory; the
 * list stays null when the key is absent.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMApiResponse {

    @SerializedName("categories")
    @Expose
    private List<DMApiCategory> categories = null;

    public List<DMApiCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<DMApiCategory> categories) {
        this.categories = categories;
    }

}
