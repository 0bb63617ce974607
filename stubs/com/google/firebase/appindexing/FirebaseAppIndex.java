// Stand-in for Firebase App Indexing's on-device index: one in-memory index per process, keyed by URL.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    private FirebaseAppIndex() {}

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    /**
     * Adds each entry, replacing any held one with the same URL (which keeps its place). A null
     * entry fails the whole call and nothing is changed.
     */
    public synchronized Task<Void> update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            if (indexable == null) {
                return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("Null indexable"));
            }
        }
        for (Indexable indexable : indexables) {
            entries.put(indexable.getUrl(), indexable);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeAll() {
        entries.clear();
        return Tasks.forResult(null);
    }

    /** What the index holds, in the order the URLs were first added. */
    public synchronized List<Indexable> getIndexables() {
        return new ArrayList<>(entries.values());
    }
}
