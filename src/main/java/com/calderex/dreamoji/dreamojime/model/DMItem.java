/*
 * Wraps a stored item for editing: its id, the stored record, a chosen color where -1 means none,
 * and the base body parts it hides. Equality and hashing use only the id, so a character's HashSet
 * of items keeps at most one item per id.
 */
package com.calderex.dreamoji.dreamojime.model;

import com.calderex.dreamoji.storage.RealmDMItem;

import java.util.HashSet;

public class DMItem {

    /**
     * Id of the placeholder made by noSelectionItem, which has no stored record and hides no body
     * parts.
     */
    public static final String NO_SELECTION = "NO SELECTION";

    public RealmDMItem realmItem;
    public String id;
    public int selectedColor = -1;
    public HashSet<String> hideLimbs = new HashSet<>();

    /**
     * Names that a hideLimbs entry can match. DMCharacterLayout checks each of these and leaves
     * out the base body part layer of the same name.
     */
    public static final String torso = "torso";
    public static final String head = "head";
    public static final String face = "face";
    public static final String eyes = "eyes";
    public static final String hair = "hair";
    public static final String leftArm = "leftArm";
    public static final String rightArm = "rightArm";
    public static final String leftLeg = "leftLeg";
    public static final String rightLeg = "rightLeg";
    public static final String tail = "tail";

    public DMItem() {}
    public DMItem(RealmDMItem realmItem) {
        this.id = realmItem.id;
        this.realmItem = realmItem;
        for( String hideLimb : realmItem.hideLimbs ) {
            this.hideLimbs.add(hideLimb);
        }
    }

    public static DMItem noSelectionItem() {
        DMItem item = new DMItem();
        item.id = DMItem.NO_SELECTION;
        return item;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        return ((DMItem) that).id.equals(this.id);
    }

    public boolean isNoSelection() {
        if( id == DMItem.NO_SELECTION ) {
            return true;
        }
        return false;
    }
}
