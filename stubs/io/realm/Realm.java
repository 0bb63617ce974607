// Stand-in for Realm's database: Realm's native library can't run here; this keeps rows in memory,
// in one store for the whole process, whatever configuration getInstance is given.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row is a model instance; its public fields are the columns. Queries hand out the stored
 * instances themselves. Writes must happen inside executeTransaction, which holds the store's lock;
 * once it ends, the listeners watching a class the transaction wrote or read are run on the main
 * looper.
 */
public class Realm {

    /** Guards the tables; a transaction holds it from start to end. */
    static final Object LOCK = new Object();

    private static final Realm INSTANCE = new Realm();

    /** As with Realm, each getInstance on a thread counts one more open instance, until closed. */
    private static final ThreadLocal<Integer> OPEN = ThreadLocal.withInitial(() -> 0);

    /** Rows per model class, keyed by primary key (a fresh key without one), in insertion order. */
    private static final Map<Class<?>, LinkedHashMap<Object, RealmModel>> TABLES = new HashMap<>();

    /** Results and objects that have listeners, held weakly: one the app drops stops listening. */
    private static final List<Watch> WATCHES = new ArrayList<>();

    private static Thread writer;
    private static Set<Class<?>> written;

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final class Watch {
        final WeakReference<Object> owner;
        final Class<?> modelClass;

        Watch(Object owner, Class<?> modelClass) {
            this.owner = new WeakReference<>(owner);
            this.modelClass = modelClass;
        }
    }

    private Realm() {
    }

    /** Nothing to set up: the rows live in memory. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        OPEN.set(OPEN.get() + 1);
        return INSTANCE;
    }

    /** Gives back one instance that this thread opened. */
    public void close() {
        OPEN.set(Math.max(0, OPEN.get() - 1));
    }

    /** The instances this thread has opened and not closed. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return OPEN.get();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Runs the transaction with the store locked. There is no rollback: if it throws, the writes
     * made so far stay, and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        Set<Class<?>> classes = new HashSet<>();
        try {
            synchronized (LOCK) {
                if (writer == Thread.currentThread()) {
                    throw new IllegalStateException("Already in a transaction");
                }
                writer = Thread.currentThread();
                written = classes;
                try {
                    transaction.execute(this);
                } finally {
                    writer = null;
                    written = null;
                }
            }
        } finally {
            notifyWatches(classes);
        }
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored row with the same primary
     * key. Returns the stored row.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        synchronized (LOCK) {
            checkInTransaction();
            Class<?> clazz = object.getClass();
            Field key = primaryKey(clazz);
            Object id = key == null ? new Object() : read(key, object);
            if (id == null && key.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Primary key " + key.getName() + " of "
                        + clazz.getSimpleName() + " is null");
            }
            LinkedHashMap<Object, RealmModel> table = table(clazz);
            RealmModel row = table.get(id);
            if (row == object) {
                return object;
            }
            if (row == null) {
                row = (RealmModel) newInstance(clazz);
                table.put(id, row);
            }
            copyFields(object, row);
            written.add(clazz);
            return (E) row;
        }
    }

    // Helpers for the other classes of this package.

    /** The stored rows of a class, as a new list. A read inside a transaction counts as a write. */
    static List<RealmModel> rows(Class<?> clazz) {
        synchronized (LOCK) {
            if (writer == Thread.currentThread()) {
                written.add(clazz);
            }
            return new ArrayList<>(table(clazz).values());
        }
    }

    /** Removes a row from the store, if it is there, and marks it invalid. */
    static void delete(RealmModel row) {
        synchronized (LOCK) {
            checkInTransaction();
            Iterator<RealmModel> stored = table(row.getClass()).values().iterator();
            while (stored.hasNext()) {
                if (stored.next() == row) {
                    stored.remove();
                    break;
                }
            }
            written.add(row.getClass());
            if (row instanceof RealmObject) {
                ((RealmObject) row).valid = false;
            }
        }
    }

    /** The owner, a RealmResults or a RealmObject, has its changed() run after each transaction. */
    static void watch(Object owner, Class<?> modelClass) {
        synchronized (LOCK) {
            for (Watch watch : WATCHES) {
                if (watch.owner.get() == owner) {
                    return;
                }
            }
            WATCHES.add(new Watch(owner, modelClass));
        }
    }

    static void unwatch(Object owner) {
        synchronized (LOCK) {
            Iterator<Watch> watches = WATCHES.iterator();
            while (watches.hasNext()) {
                Object watched = watches.next().owner.get();
                if (watched == null || watched == owner) {
                    watches.remove();
                }
            }
        }
    }

    static void postToMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field field = clazz.getField(name);
            if (!Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        } catch (NoSuchFieldException e) {
            // reported below
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName()
                    + " needs a public no-argument constructor", e);
        }
    }

    /**
     * Copies every public instance field; lists are copied so the two objects share none, and a
     * null list becomes an empty one, as a stored row's lists are never null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void copyFields(Object from, Object to) {
        synchronized (LOCK) {
            for (Field field : from.getClass().getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Object value = read(field, from);
                if (value instanceof RealmList || field.getType() == RealmList.class) {
                    RealmList copy = new RealmList();
                    if (value != null) copy.addAll((RealmList) value);
                    value = copy;
                }
                try {
                    field.set(to, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Writes must be made inside executeTransaction");
        }
    }

    private static LinkedHashMap<Object, RealmModel> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmModel> table = TABLES.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Runs, on the main looper, the watches of the classes a transaction wrote. */
    private static void notifyWatches(Set<Class<?>> classes) {
        if (classes.isEmpty()) {
            return;
        }
        postToMainLooper(() -> {
            List<Object> due = new ArrayList<>();
            synchronized (LOCK) {
                Iterator<Watch> watches = WATCHES.iterator();
                while (watches.hasNext()) {
                    Watch watch = watches.next();
                    Object owner = watch.owner.get();
                    if (owner == null) {
                        watches.remove();
                    } else if (classes.contains(watch.modelClass)) {
                        due.add(owner);
                    }
                }
            }
            for (Object owner : due) {
                if (owner instanceof RealmResults) {
                    ((RealmResults<?>) owner).changed();
                } else {
                    ((RealmObject) owner).changed();
                }
            }
        });
    }
}
