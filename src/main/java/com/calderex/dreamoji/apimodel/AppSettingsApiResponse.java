package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level app settings response. settings is null, not an empty list, when the key is absent.
 */
public class AppSettingsApiResponse {

    @SerializedName("settings")
    @Expose
    private List<AppSettings> settings = null;

    public List<AppSettings> getSettings() {
        return settings;
    }

}
