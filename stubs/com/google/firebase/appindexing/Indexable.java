// Stand-in for Firebase App Indexing's Indexable: one built entry, kept as plain values.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Indexable {

    private final String type;
    private final String name;
    private final String url;
    private final String image;
    private final String description;
    private final Map<String, String[]> properties;
    private final List<String> isPartOf;
    private final List<Indexable> hasSticker;

    /**
     * Made by the builders in com.google.firebase.appindexing.builders, which check name and url.
     */
    public Indexable(String type, String name, String url, String image, String description,
                     Map<String, String[]> properties, List<String> isPartOf, List<Indexable> hasSticker) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.image = image;
        this.description = description;
        this.properties = new LinkedHashMap<>(properties);
        this.isPartOf = new ArrayList<>(isPartOf);
        this.hasSticker = new ArrayList<>(hasSticker);
    }

    /** "Sticker" or "StickerPack". */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    /** Values given to put(key, ...), or null when the key was never put. */
    public String[] getProperty(String key) {
        String[] values = properties.get(key);
        return values == null ? null : values.clone();
    }

    /** Names of the packs a sticker was said to be part of. */
    public List<String> getIsPartOf() {
        return Collections.unmodifiableList(isPartOf);
    }

    /** The stickers of a pack, each built when the pack was built. */
    public List<Indexable> getHasSticker() {
        return Collections.unmodifiableList(hasSticker);
    }

    @Override
    public String toString() {
        return type + "{name=" + name + ", url=" + url + "}";
    }
}
