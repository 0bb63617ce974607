/*
 * A sticker category that Gson parses from JSON: its id and title, whether search is allowed, a
 * background image with its update counter, the list of stickers, and the category's own update
 * counter. The accessors read or replace fields with no checks.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickersApiCategory {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Boxed Boolean: a missing key yields null, which is neither true nor false, so a caller must
     * decide how to treat null before unboxing.
     */
    @SerializedName("allowSearch")
    @Expose
    private Boolean allowSearch;

    @SerializedName("backgroundImage")
    @Expose
    private String backgroundImage;

    @SerializedName("backgroundImageUpdated")
    @Expose
    private Integer backgroundImageUpdated;

    /**
     * Null when the key is absent and an empty list when the JSON sends an empty array; the getter
     * hands back this same list object, not a copy.
     */
    @SerializedName("stickers")
    @Expose
    private List<StickersApiSticker> stickers = null;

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

    public Boolean getAllowSearch() {
        return allowSearch;
    }

    public void setAllowSearch(Boolean allowSearch) {
        this.allowSearch = allowSearch;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Integer getBackgroundImageUpdated() {
        return backgroundImageUpdated;
    }

    public void setBackgroundImageUpdated(Integer backgroundImageUpdated) {
        this.backgroundImageUpdated = backgroundImageUpdated;
    }


    public List<StickersApiSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickersApiSticker> stickers) {
        this.stickers = stickers;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

}
