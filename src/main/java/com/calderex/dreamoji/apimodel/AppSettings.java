/*
 * Holds app-wide settings that Gson parses from JSON: background image references with their
 * update counters, a privacy policy link, and the texts, link and event values for the calendar
 * page. Each private field is bound by @SerializedName to the JSON key of the same spelling. Plain
 * getters and setters expose the fields with no checks or conversion. Gson fills the fields by
 * reflection, so the setters matter only to code that builds or edits settings itself.
 */
package com.calderex.dreamoji.apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a reference type, so a key missing from the JSON, or sent as null, leaves its
 * field null; callers must null-check before unboxing the Integer values, because auto-unboxing a
 * null throws NullPointerException.
 */
public class AppSettings {

    /**
     * Gson matches the JSON key string, not the Java field name, so renaming a field is harmless
     * but changing an annotation value stops that key from being read.
     */
    @SerializedName("calendarBackgroundImage")
    @Expose
    private String calendarBackgroundImage;

    /**
     * Kept as Integer, so a JSON number with a fraction, or one outside int range such as
     * 3000000000, makes Gson fail the whole parse rather than truncate the value.
     */
    @SerializedName("calendarBackgroundImageUpdated")
    @Expose
    private Integer calendarBackgroundImageUpdated;

    @SerializedName("shareBackgroundImage")
    @Expose
    private String shareBackgroundImage;

    @SerializedName("shareBackgroundImageUpdated")
    @Expose
    private Integer shareBackgroundImageUpdated;

    @SerializedName("dreamojimeBackgroundImage")
    @Expose
    private String dreamojimeBackgroundImage;

    @SerializedName("dreamojimeBackgroundImageUpdated")
    @Expose
    private Integer dreamojimeBackgroundImageUpdated;

    /**
     * Stored as the raw string sent; nothing here checks that it is a well-formed URL.
     */
    @SerializedName("privacyPolicyUrl")
    @Expose
    private String privacyPolicyUrl;

    @SerializedName("calendarPageTitle")
    @Expose
    private String calendarPageTitle;

    @SerializedName("calendarPageLinkButtonTitle")
    @Expose
    private String calendarPageLinkButtonTitle;

    @SerializedName("calendarPageLinkUrl")
    @Expose
    private String calendarPageLinkUrl;

    @SerializedName("calendarPageAddEventButtonTitle")
    @Expose
    private String calendarPageAddEventButtonTitle;

    @SerializedName("calendarPageEventTitle")
    @Expose
    private String calendarPageEventTitle;

    /**
     * Start and end are independent Integers; nothing here requires both to be present or the end
     * to come at or after the start.
     */
    @SerializedName("calendarPageEventStartDate")
    @Expose
    private Integer calendarPageEventStartDate;

    @SerializedName("calendarPageEventEndDate")
    @Expose
    private Integer calendarPageEventEndDate;

    public String getCalendarBackgroundImage() {
        return calendarBackgroundImage;
    }

    public void setCalendarBackgroundImage(String calendarBackgroundImage) {
        this.calendarBackgroundImage = calendarBackgroundImage;
    }

    public Integer getCalendarBackgroundImageUpdated() {
        return calendarBackgroundImageUpdated;
    }

    public void setCalendarBackgroundImageUpdated(Integer calendarBackgroundImageUpdated) {
        this.calendarBackgroundImageUpdated = calendarBackgroundImageUpdated;
    }

    public String getShareBackgroundImage() {
        return shareBackgroundImage;
    }

    public void setShareBackgroundImage(String shareBackgroundImage) {
        this.shareBackgroundImage = shareBackgroundImage;
    }

    public Integer getShareBackgroundImageUpdated() {
        return shareBackgroundImageUpdated;
    }

    public void setShareBackgroundImageUpdated(Integer shareBackgroundImageUpdated) {
        this.shareBackgroundImageUpdated = shareBackgroundImageUpdated;
    }

    public String getDreamojimeBackgroundImage() {
        return dreamojimeBackgroundImage;
    }

    public void setDreamojimeBackgroundImage(String dreamojimeBackgroundImage) {
        this.dreamojimeBackgroundImage = dreamojimeBackgroundImage;
    }

    public Integer getDreamojimeBackgroundImageUpdated() {
        return dreamojimeBackgroundImageUpdated;
    }

    public void setDreamojimeBackgroundImageUpdated(Integer dreamojimeBackgroundImageUpdated) {
        this.dreamojimeBackgroundImageUpdated = dreamojimeBackgroundImageUpdated;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getCalendarPageTitle() {
        return calendarPageTitle;
    }

    public void setCalendarPageTitle(String calendarPageTitle) {
        this.calendarPageTitle = calendarPageTitle;
    }

    public String getCalendarPageLinkButtonTitle() {
        return calendarPageLinkButtonTitle;
    }

    public void setCalendarPageLinkButtonTitle(String calendarPageLinkButtonTitle) {
        this.calendarPageLinkButtonTitle = calendarPageLinkButtonTitle;
    }

    public String getCalendarPageLinkUrl() {
        return calendarPageLinkUrl;
    }

    public void setCalendarPageLinkUrl(String calendarPageLinkUrl) {
        this.calendarPageLinkUrl = calendarPageLinkUrl;
    }

    public String getCalendarPageAddEventButtonTitle() {
        return calendarPageAddEventButtonTitle;
    }

    public void setCalendarPageAddEventButtonTitle(String calendarPageAddEventButtonTitle) {
        this.calendarPageAddEventButtonTitle = calendarPageAddEventButtonTitle;
    }

    public String getCalendarPageEventTitle() {
        return calendarPageEventTitle;
    }

    public void setCalendarPageEventTitle(String calendarPageEventTitle) {
        this.calendarPageEventTitle = calendarPageEventTitle;
    }

    public Integer getCalendarPageEventStartDate() {
        return calendarPageEventStartDate;
    }

    public void setCalendarPageEventStartDate(Integer calendarPageEventStartDate) {
        this.calendarPageEventStartDate = calendarPageEventStartDate;
    }

    public Integer getCalendarPageEventEndDate() {
        return calendarPageEventEndDate;
    }

    public void setCalendarPageEventEndDate(Integer calendarPageEventEndDate) {
        this.calendarPageEventEndDate = calendarPageEventEndDate;
    }

}
