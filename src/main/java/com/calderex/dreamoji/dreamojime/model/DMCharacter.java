/*
 * A character is a random UUID plus a set of chosen items, and encodedCharacterString turns that
 * set into a pipe-separated string of category:item or category:item:color components. Skin items
 * are rewritten into an index-based skin tone form using the skin palette in DMColors.
 */
package com.calderex.dreamoji.dreamojime.model;

import android.text.TextUtils;
import android.util.Log;

import com.calderex.dreamoji.utility.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class DMCharacter {

    public String id;
    public HashSet<DMItem> items;

    // Factory
    public static DMCharacter instantiate() {
        DMCharacter character = new DMCharacter();
        character.id = UUID.randomUUID().toString();
        character.items = new HashSet<>();
        return character;
    }

    final static String TAG = DMCharacter.class.getSimpleName();
    // Encode Character
    public String encodedCharacterString() {
        ArrayList<String> componentStrings = new ArrayList<>();
        // HashSet iteration order is unspecified, so the order of components in the result can
        // differ between characters holding the same items.
        for( DMItem item : items ) {

            String componentString = "";

            String categoryId = item.realmItem.categoryId;
            String itemId = item.id;
            String colorValue = Utils.intToHex(item.selectedColor);

            // A skin item id is "skin_" followed by the decimal int of a palette entry. For
            // example, a match on the second entry of skinColors gives itemId "skinTone1" and that
            // entry's lowercase hex as the color. If no entry matches, the id and selected color
            // are kept, but the category still becomes SkinToneCategory.
            if( categoryId.equals(DMCategory.SKIN) ) {
                int skinToneIndex = 0;
                for (int skinTone : DMColors.skinColors) {
                    if( itemId.equals("skin_" + skinTone ) ) {
                        // is that skin tone
                        itemId = "skinTone" + skinToneIndex;
                        colorValue = Utils.intToHex(skinTone).toLowerCase();
                        break;
                    }
                    skinToneIndex++;
                }
                categoryId = "SkinToneCategory";
            }

            // Non-skin items with no chosen color (-1) drop the color part, while skin tone
            // components always carry one.
            if( item.selectedColor == -1 && !categoryId.equals("SkinToneCategory") ) {
                componentString = categoryId + ":" + itemId;
            } else {
                componentString = categoryId + ":" + itemId + ":" + colorValue;
            }
            componentStrings.add(componentString);
        }
        String characterString = TextUtils.join("|", componentStrings);
        Log.d(TAG, characterString);
        return characterString;
    }
}
