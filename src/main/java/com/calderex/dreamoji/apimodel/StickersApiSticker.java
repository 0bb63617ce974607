package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one sticker. The Integer fields are boxed and null when their key is missing.
 */
public class StickersApiSticker {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("keywords")
    @Expose
    private String keywords;

    /**
     * characters is null, not empty, when absent.
     */
    @SerializedName("characters")
    @Expose
    private List<String> characters = null;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("imageUrlUpdated")
    @Expose
    private Integer imageUrlUpdated;

    @SerializedName("updated")
    @Expose
    private Integer updated;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<String> getCharacters() {
        return characters;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getImageUrlUpdated() {
        return imageUrlUpdated;
    }

    public Integer getUpdated() {
        return updated;
    }

}
