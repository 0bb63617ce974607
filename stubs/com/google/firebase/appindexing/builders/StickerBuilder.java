// Stand-in for Firebase App Indexing's sticker builder.
package com.google.firebase.appindexing.builders;

import java.util.ArrayList;
import java.util.List;

public final class StickerBuilder extends IndexableBuilder<StickerBuilder> {

    private StickerPackBuilder[] packs = new StickerPackBuilder[0];

    StickerBuilder() {
        super("Sticker");
    }

    /** Replaces the packs set before. They stay builders: building a sticker never builds them. */
    public StickerBuilder setIsPartOf(StickerPackBuilder... packs) {
        this.packs = packs.clone();
        return this;
    }

    @Override
    List<String> isPartOf() {
        List<String> names = new ArrayList<>();
        for (StickerPackBuilder pack : packs) {
            names.add(pack.name);
        }
        return names;
    }
}
