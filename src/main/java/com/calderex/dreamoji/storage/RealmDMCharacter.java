/*
 * Realm record of a DM character, saved as its id plus two lists built from its items.
 */
package com.calderex.dreamoji.storage;

import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.dreamojime.model.DMItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RealmDMCharacter extends RealmObject {

    @PrimaryKey
    @Required
    public String id;

    public RealmList<String> itemIds;
    public RealmList<String> colors;


    public RealmDMCharacter() {
        super();
    }

    public RealmDMCharacter(DMCharacter character) {
        super();

        id = character.id;

        itemIds = new RealmList<>();
        colors = new RealmList<>();

        // The lists are parallel: entry i of each comes from the i-th item, so they must keep the
        // same length and order; colours are stored as strings.
        for(DMItem item : character.items) {
            itemIds.add(item.realmItem.id);
            colors.add(String.valueOf(item.selectedColor));
        }
    }
}
