// Stand-in for Realm's RealmResults: Realm's native library can't run here; this is a list of the
// stored rows a query matched, which the query fills again before each change is reported.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private volatile List<E> rows;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query, List<E> rows) {
        this.query = query;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * The listener runs on the main looper once a findAllAsync result has loaded, and after each
     * transaction that wrote the queried class.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        Realm.watch(this, query.modelClass);
    }

    public void removeAllChangeListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        Realm.unwatch(this);
    }

    /** Deletes every row in this list; must run inside a transaction. The list is then empty. */
    public void deleteAllFromRealm() {
        for (E row : rows) {
            Realm.delete(row);
        }
        rows = new ArrayList<>();
    }

    /** Runs the query again, then calls the listeners. */
    void changed() {
        rows = query.run();
        List<RealmChangeListener<RealmResults<E>>> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (RealmChangeListener<RealmResults<E>> listener : current) {
            listener.onChange(this);
        }
    }
}
