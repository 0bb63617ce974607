// Stand-in for Firebase App Indexing's common builder: keeps what is set and builds an Indexable.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class IndexableBuilder<T extends IndexableBuilder<?>> {

    private final String type;
    String name;
    private String url;
    private String image;
    private String description;
    private final Map<String, String[]> properties = new LinkedHashMap<>();

    IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setName(String name) {
        this.name = name;
        return self();
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T setImage(String image) {
        this.image = image;
        return self();
    }

    public T setDescription(String description) {
        this.description = description;
        return self();
    }

    public T put(String key, String... values) {
        properties.put(key, values.clone());
        return self();
    }

    /** Names of the packs this entry is part of; none by default. */
    List<String> isPartOf() {
        return new ArrayList<>();
    }

    /** Built stickers this entry has; none by default. */
    List<Indexable> hasSticker() throws FirebaseAppIndexingInvalidArgumentException {
        return new ArrayList<>();
    }

    /** Refuses an entry without a name or a URL. */
    public Indexable build() throws FirebaseAppIndexingInvalidArgumentException {
        if (name == null || name.isEmpty()) {
            throw new FirebaseAppIndexingInvalidArgumentException(type + " has no name");
        }
        if (url == null || url.isEmpty()) {
            throw new FirebaseAppIndexingInvalidArgumentException(type + " '" + name + "' has no URL");
        }
        return new Indexable(type, name, url, image, description, properties, isPartOf(), hasSticker());
    }
}
