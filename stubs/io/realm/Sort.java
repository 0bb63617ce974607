// Stand-in for Realm's sort order. Ascending puts null values first.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
