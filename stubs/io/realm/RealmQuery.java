// Stand-in for Realm's RealmQuery: Realm's native library can't run here; this filters the rows kept
// in memory, reading the named public fields by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Conditions are joined by "and" unless or() comes between them, and "and" binds tighter, as in
 * Realm. not() negates the next condition or group. contains is case-sensitive.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object row);
    }

    /** One level of beginGroup()/endGroup(): alternatives split by or(), each a list to "and". */
    private static final class Group {
        final boolean negated;
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<Condition>());
        }

        boolean matches(Object row) {
            for (List<Condition> conditions : alternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    if (!condition.matches(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    final Class<E> modelClass;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean notNext;
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> modelClass) {
        this.modelClass = modelClass;
        groups.push(new Group(false));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(modelClass, fieldName);
        return add(row -> {
            Object actual = Realm.read(field, row);
            return value == null ? actual == null : value.equals(actual);
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        Field field = Realm.field(modelClass, fieldName);
        return add(row -> {
            Object actual = Realm.read(field, row);
            return actual instanceof String && ((String) actual).contains(value);
        });
    }

    /** An empty array matches no row. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        Field field = Realm.field(modelClass, fieldName);
        List<String> allowed = new ArrayList<>(Arrays.asList(values));
        return add(row -> allowed.contains(Realm.read(field, row)));
    }

    public RealmQuery<E> not() {
        notNext = true;
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(takeNot()));
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        Group group = groups.pop();
        current().add(row -> group.matches(row) != group.negated);
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        sortField = Realm.field(modelClass, fieldName);
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, run());
    }

    /** Empty until loaded: the query runs on the main looper, then the listeners are called. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(this, new ArrayList<E>());
        Realm.postToMainLooper(results::changed);
        return results;
    }

    /** The first matching stored row, or null. */
    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The first matching stored row; without one, a new instance that stays invalid until a later
     * transaction writes a matching row, whose fields it then takes. Its listeners are called on
     * the main looper once loaded, as for findAllAsync.
     */
    public E findFirstAsync() {
        E row = findFirst();
        if (row == null) {
            row = Realm.newInstance(modelClass);
            if (row instanceof RealmObject) {
                ((RealmObject) row).valid = false;
                ((RealmObject) row).pending = this;
            }
        }
        if (row instanceof RealmObject) {
            Realm.postToMainLooper(((RealmObject) row)::changed);
        }
        return row;
    }

    /** The matching stored rows, sorted if asked. */
    List<E> run() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        Group root = groups.peek();
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (RealmModel row : Realm.rows(modelClass)) {
                if (root.matches(row)) {
                    found.add(modelClass.cast(row));
                }
            }
            if (sortField != null) {
                Field field = sortField;
                int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
                Collections.sort(found, (a, b) ->
                        direction * compareValues(Realm.read(field, a), Realm.read(field, b)));
            }
        }
        return found;
    }

    /** Nulls first. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private boolean takeNot() {
        boolean negate = notNext;
        notNext = false;
        return negate;
    }

    private List<Condition> current() {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        return alternatives.get(alternatives.size() - 1);
    }

    private RealmQuery<E> add(Condition condition) {
        current().add(takeNot() ? row -> !condition.matches(row) : condition);
        return this;
    }
}
