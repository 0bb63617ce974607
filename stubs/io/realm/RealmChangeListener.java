// Stand-in for Realm's change listener: called on the main looper when a result has loaded and
// after each transaction that wrote its model class.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
