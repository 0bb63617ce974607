// Stand-in for Firebase App Indexing's sticker pack builder.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;

import java.util.ArrayList;
import java.util.List;

public final class StickerPackBuilder extends IndexableBuilder<StickerPackBuilder> {

    private StickerBuilder[] stickers = new StickerBuilder[0];

    StickerPackBuilder() {
        super("StickerPack");
    }

    /** Replaces the stickers set before; they are built along with the pack. */
    public StickerPackBuilder setHasSticker(StickerBuilder... stickers) {
        this.stickers = stickers.clone();
        return this;
    }

    @Override
    List<Indexable> hasSticker() throws FirebaseAppIndexingInvalidArgumentException {
        List<Indexable> built = new ArrayList<>();
        for (StickerBuilder sticker : stickers) {
            built.add(sticker.build());
        }
        return built;
    }
}
