// Stand-in for Realm's RealmObject, the base class of the stored models: Realm's native library
// can't run here; a stored model is a plain object kept in memory, with a flag for deleted rows.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject implements RealmModel {

    /** False once deleted, and for a findFirstAsync result that has no row yet. */
    boolean valid = true;

    /** For a findFirstAsync placeholder: the query whose first row it copies on each change. */
    RealmQuery<?> pending;

    private final List<RealmChangeListener<RealmModel>> listeners = new ArrayList<>();

    public final boolean isValid() {
        return valid;
    }

    public final void deleteFromRealm() {
        if (!valid) {
            throw new IllegalStateException("The object is deleted or not loaded");
        }
        Realm.delete(this);
    }

    /**
     * The listener runs on the main looper once a findFirstAsync result has loaded, and after each
     * transaction that wrote this model's class.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        synchronized (listeners) {
            listeners.add((RealmChangeListener<RealmModel>) (RealmChangeListener<?>) listener);
        }
        Realm.watch(this, getClass());
    }

    public final void removeAllChangeListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        Realm.unwatch(this);
    }

    /** A placeholder first takes the fields of the row its query now finds. */
    void changed() {
        if (pending != null) {
            RealmModel row = pending.findFirst();
            if (row != null) {
                Realm.copyFields(row, this);
            }
            valid = row != null;
        }
        List<RealmChangeListener<RealmModel>> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (RealmChangeListener<RealmModel> listener : current) {
            listener.onChange(this);
        }
    }
}
