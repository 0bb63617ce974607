/*
 * Builds a category from its stored record, splitting each stored subcategory string into an id
 * and title pair. containsSubCategory then answers whether a given subcategory id is among them.
 */
package com.calderex.dreamoji.dreamojime.model;

import com.calderex.dreamoji.storage.RealmTrailmojiCategory;

import java.util.ArrayList;

public class TrailmojiCategory {

    public String id;
    public String title;
    public String thumbnail;
    public ArrayList<TrailmojiSubcategory> subcategories;

    public TrailmojiCategory(RealmTrailmojiCategory realmTrailmojiCategory) {
        this.id = realmTrailmojiCategory.id;
        this.title = realmTrailmojiCategory.title;
        this.thumbnail = realmTrailmojiCategory.thumbnail;
        this.subcategories = new ArrayList<>();

        // Each entry is stored as "id|title"
        for (String combinedString : realmTrailmojiCategory.subcategories) {
            // split takes a regex, hence the escaped pipe. For example, "a|Animals" gives id "a"
            // and title "Animals". An entry with no pipe has no components[1] and throws
            // ArrayIndexOutOfBoundsException.
            String[] components = combinedString.split("\\|");
            subcategories.add(new TrailmojiSubcategory(components[0], components[1]));
        }
    }

    public Boolean containsSubCategory(String id) {
        for ( TrailmojiSubcategory subcategory : this.subcategories ) {
            if( subcategory.id.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
