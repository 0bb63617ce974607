/*
 * Stores the app settings as a single Realm row. Every instance, from either constructor, takes
 * the fixed primary key APP_SETTINGS_ID, and the copy constructor fills the remaining fields from
 * an AppSettings model.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.AppSettings;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmAppSettings extends RealmObject {

    public static final String APP_SETTINGS_ID = "AppSettings";


    @PrimaryKey
    @Required
    public String id;

    public String calendarBackgroundImage;
    /**
     * Boxed Integer fields are nullable in Realm, so a missing value stays null rather than
     * becoming 0.
     */
    public Integer calendarBackgroundImageUpdated;

    public String shareBackgroundImage;
    public Integer shareBackgroundImageUpdated;

    public String dreamojimeBackgroundImage;
    public Integer dreamojimeBackgroundImageUpdated;

    public String privacyPolicyUrl;
    public String calendarPageTitle;
    public String calendarPageLinkButtonTitle;
    public String calendarPageLinkUrl;
    public String calendarPageAddEventButtonTitle;
    public String calendarPageEventTitle;
    public Integer calendarPageEventStartDate;
    public Integer calendarPageEventEndDate;

    /**
     * Realm needs a public no-argument constructor to create managed instances; the fixed key is
     * set here as well.
     */
    public RealmAppSettings() {
        super();
        id = APP_SETTINGS_ID;
    }

    public RealmAppSettings(AppSettings settings) {
        super();
        id = APP_SETTINGS_ID;

        calendarBackgroundImage = settings.getCalendarBackgroundImage();
        calendarBackgroundImageUpdated = settings.getCalendarBackgroundImageUpdated();
        shareBackgroundImage = settings.getShareBackgroundImage();
        shareBackgroundImageUpdated = settings.getShareBackgroundImageUpdated();
        dreamojimeBackgroundImage = settings.getDreamojimeBackgroundImage();
        dreamojimeBackgroundImageUpdated = settings.getDreamojimeBackgroundImageUpdated();
        privacyPolicyUrl = settings.getPrivacyPolicyUrl();
        calendarPageTitle = settings.getCalendarPageTitle();
        calendarPageLinkButtonTitle = settings.getCalendarPageLinkButtonTitle();
        calendarPageLinkUrl = settings.getCalendarPageLinkUrl();
        calendarPageAddEventButtonTitle = settings.getCalendarPageAddEventButtonTitle();
        calendarPageEventTitle = settings.getCalendarPageEventTitle();
        calendarPageEventStartDate = settings.getCalendarPageEventStartDate();
        calendarPageEventEndDate = settings.getCalendarPageEventEndDate();

    }
}
