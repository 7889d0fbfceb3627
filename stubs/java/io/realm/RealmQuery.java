// Stand-in for Realm Java 2.x (io.realm.RealmQuery).
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Conditions on fields (dotted paths follow links and lists), joined by and, with or() starting an alternative;
 * beginGroup()/endGroup() make one condition of the conditions between them; results are live.
 */
public class RealmQuery<E extends RealmModel> {

    interface Source<E> {
        List<E> rows();
    }

    private interface Condition {
        boolean matches(Object value);
    }

    private static final class Term {
        final String path;
        final Condition condition;

        Term(String path, Condition condition) {
            this.path = path;
            this.condition = condition;
        }
    }

    private final RealmStore store;
    private final Realm realm;
    private final Class<E> clazz;
    private final Source<E> source;
    private List<List<Term>> alternatives = new ArrayList<>();
    /** The enclosing conditions of each open group. */
    private final Deque<List<List<Term>>> groups = new ArrayDeque<>();

    /** realm is null for a query on a list, which has no instance of its own; clazz is null for a list not in the store. */
    RealmQuery(RealmStore store, Realm realm, Class<E> clazz, Source<E> source) {
        this.store = store;
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        alternatives.add(new ArrayList<Term>());
    }

    /** A query on the rows of results of this one. */
    RealmQuery<E> derived(Source<E> rows) {
        return new RealmQuery<>(store, realm, clazz, rows);
    }

    private RealmQuery<E> add(String path, Condition condition) {
        // Only the path is walked here; its last field's type is never set against the kind of
        // condition. Realm rejects, when the query is built, a condition whose field has another
        // type, such as greaterThan on a string. In this stub such a condition just never matches.
        resolveType(path);
        alternatives.get(alternatives.size() - 1).add(new Term(path, condition));
        return this;
    }

    private void resolveType(String path) {
        Class<?> type = clazz;
        if (type == null) {
            return;
        }
        for (String name : path.split("\\.")) {
            Field f = RealmStore.field(type, name);
            type = f.getType();
            if (RealmList.class.isAssignableFrom(type)) {
                type = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            }
        }
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalNumber(fieldName, value);
    }

    private RealmQuery<E> equalNumber(String fieldName, final Number value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : v instanceof Number && compare(v, value) == 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, final int value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v instanceof Number && compare(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, final long value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v instanceof Number && compare(v, value) <= 0;
            }
        });
    }

    /** A string or a list with at least one element. */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                // Only strings and lists can match. Realm also takes byte array fields for
                // isNotEmpty, and a byte array field never matches here.
                return v instanceof String ? !((String) v).isEmpty() : v instanceof List && !((List<?>) v).isEmpty();
            }
        });
    }

    public RealmQuery<E> or() {
        if (alternatives.get(alternatives.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        alternatives.add(new ArrayList<Term>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(alternatives);
        alternatives = new ArrayList<>();
        alternatives.add(new ArrayList<Term>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Term>> group = alternatives;
        alternatives = groups.pop();
        alternatives.get(alternatives.size() - 1).add(new Term(null, new Condition() {
            @Override
            public boolean matches(Object row) {
                return RealmQuery.matches(row, group);
            }
        }));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, realm, this, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return findAllSorted(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    private RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        for (String name : fieldNames) {
            if (clazz != null) {
                RealmStore.field(clazz, name);
            }
        }
        return new RealmResults<>(store, realm, this, fieldNames, sortOrders);
    }

    public E findFirst() {
        List<E> rows = rows(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the query on the source as it is now. */
    List<E> rows(final String[] sortFields, final Sort[] sortOrders) {
        List<E> rows = new ArrayList<>();
        for (E row : source.rows()) {
            if (row instanceof RealmObject && ((RealmObject) row).deleted) {
                continue;
            }
            if (matches(row)) {
                rows.add(row);
            }
        }
        if (sortFields != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.length; i++) {
                        Field f = RealmStore.field(a.getClass(), sortFields[i]);
                        int c = RealmQuery.compare(RealmStore.get(a, f), RealmStore.get(b, f));
                        if (c != 0) {
                            return sortOrders[i] == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        return rows;
    }

    private boolean matches(E row) {
        return matches(row, alternatives);
    }

    /** A term without a path is a group, matched on the row itself. */
    private static boolean matches(Object row, List<List<Term>> alternatives) {
        for (List<Term> terms : alternatives) {
            boolean all = true;
            for (Term term : terms) {
                if (term.path == null ? !term.condition.matches(row)
                        : !matches(row, term.path.split("\\."), 0, term.condition)) {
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

    /** A path through a list matches when any of its elements does. */
    private static boolean matches(Object object, String[] path, int at, Condition condition) {
        Object value = RealmStore.get(object, RealmStore.field(object.getClass(), path[at]));
        if (at == path.length - 1) {
            return condition.matches(value);
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null && matches(element, path, at + 1, condition)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && matches(value, path, at + 1, condition);
    }

    /** Nulls first, numbers by value, the rest by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
