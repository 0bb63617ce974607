/*
 * An item category's id and title, copied from its stored record, plus UI state for the current
 * selection and whether the category is enabled.
 */
package com.calderex.dreamoji.dreamojime.model;

import com.calderex.dreamoji.storage.RealmDMCategory;

public class DMCategory {

    public String id;
    public String title;
    public boolean hasNoSelection = true;
    public int selectedIndex = -1;
    public boolean isEnabled = true;
    public RealmDMCategory category;


    public DMCategory() {}
    public DMCategory( RealmDMCategory category ) {
        this.category = category;
        this.id = category.id;
        this.title = category.title;
    }

    public static final String SKIN = "SKIN";

    /**
     * Answers from the id alone and ignores the hasNoSelection field: only SKIN reports false. The
     * id must be set, and the no-argument constructor leaves it null.
     */
    public boolean hasNoSelection() {
        if( this.id.equals(SKIN) ) {
            return false;
        }
        return true;
    }
}
