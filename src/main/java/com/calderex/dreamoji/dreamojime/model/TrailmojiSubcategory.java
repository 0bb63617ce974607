/*
 * A plain id and title pair; its constructor is package-private, so only code in this package can
 * build one.
 */
package com.calderex.dreamoji.dreamojime.model;

public class TrailmojiSubcategory {

    public String id;
    public String title;

    TrailmojiSubcategory( String id, String title ) {
        this.id = id;
        this.title = title;
    }
}
