package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.apimodel.DMApiCategory;
import com.calderex.dreamoji.apimodel.TrailmojiAPICategory;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Stored copy of one Trailmoji main category. Its subcategories are kept as "id|title" strings,
 * which TrailmojiCategory splits again.
 */
public class RealmTrailmojiCategory extends RealmObject {

    @PrimaryKey
    @Required
    public String id;

    public String title;
    public String thumbnail;
    public RealmList<String> subcategories;

    /**
     * Public no-argument constructor required by Realm. subcategories stays null.
     */
    public RealmTrailmojiCategory() {
        super();
    }

    /**
     * Subcategory id "12" with title "Hats" is stored as "12|Hats". A null subcategory list from
     * the API gives an empty list.
     */
    public RealmTrailmojiCategory(TrailmojiAPICategory category) {
        super();

        id = category.getId();
        title = category.getTitle();
        thumbnail = category.getThumbnail();

        subcategories = new RealmList<>();
        if (category.getSubcategories() != null) {
            for (DMApiCategory subcategory : category.getSubcategories()) {
                subcategories.add(subcategory.getId() + "|" + subcategory.getTitle());
            }
        }
    }
}
