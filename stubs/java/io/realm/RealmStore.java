// Stand-in for Realm Java 2.x.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The in-memory store behind every Realm instance of one configuration (objects by class, primary keys, one writer
 * at a time, change notifications).
 */
final class RealmStore {
    /**
     * Stores live only in this map, one per name, so their objects last only as long as the
     * process; Realm keeps them in a file on disk, where they outlast it.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Object DELETED = new Object();

    final String name;
    final ReentrantLock writeLock = new ReentrantLock();
    final Map<Thread, Realm> instances = new HashMap<>();
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    volatile long version;

    private RealmStore(String name) {
        this.name = name;
    }

    static synchronized RealmStore get(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    // ---- fields

    /** The fields that are kept: declared by the model classes, neither static, transient nor @Ignore. */
    static List<Field> fields(Class<?> cls) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(cls);
            if (list == null) {
                list = new ArrayList<>();
                for (Class<?> c = cls; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Ignore.class) || f.isSynthetic()) {
                            continue;
                        }
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
                FIELDS.put(cls, list);
            }
            return list;
        }
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + cls.getSimpleName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tables

    synchronized List<RealmModel> all(Class<?> cls) {
        List<RealmModel> table = tables.get(cls);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
    }

    synchronized boolean contains(RealmModel object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table != null) {
            for (RealmModel m : table) {
                if (m == object) {
                    return true;
                }
            }
        }
        return false;
    }

    synchronized Map<Class<?>, List<RealmModel>> snapshot() {
        Map<Class<?>, List<RealmModel>> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    /** Copies an unmanaged object, and the objects it links to, into the store, updating the stored ones with the same primary key. */
    synchronized <E extends RealmModel> E copyOrUpdate(E object, Map<RealmModel, RealmModel> done) {
        if (object == null) {
            return null;
        }
        if (isManaged(object)) {
            return object;
        }
        @SuppressWarnings("unchecked")
        E copied = (E) done.get(object);
        if (copied != null) {
            return copied;
        }
        Class<?> cls = object.getClass();
        Field pk = primaryKey(cls);
        E target = null;
        if (pk != null) {
            Object key = get(object, pk);
            for (RealmModel m : all(cls)) {
                if (equal(get(m, pk), key)) {
                    @SuppressWarnings("unchecked")
                    E found = (E) m;
                    target = found;
                    break;
                }
            }
        }
        boolean created = target == null;
        if (created) {
            // The managed copy here is a plain instance of the model class whose fields hold the
            // values directly; in Realm it is an instance of a generated proxy subclass whose
            // accessors read and write the database.
            try {
                @SuppressWarnings("unchecked")
                E made = (E) cls.newInstance();
                target = made;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls.getName() + " needs a public constructor with no arguments", e);
            }
        }
        done.put(object, target);
        for (Field f : fields(cls)) {
            Object value = get(object, f);
            if (value instanceof RealmModel) {
                value = copyOrUpdate((RealmModel) value, done);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<RealmModel> list = new RealmList<>();
                list.store = this;
                list.elementClass = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        list.add(copyOrUpdate((RealmModel) element, done));
                    }
                }
                value = list;
            }
            set(target, f, value);
        }
        if (created) {
            List<RealmModel> table = tables.get(cls);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(cls, table);
            }
            table.add(target);
            if (target instanceof RealmObject) {
                ((RealmObject) target).store = this;
            }
        }
        version++;
        return target;
    }

    boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).store != null;
    }

    /** Removes an object, and every link and list entry that points at it. */
    synchronized void delete(RealmModel object) {
        List<RealmModel> table = tables.get(object.getClass());
        if (table == null || !removeSame(table, object)) {
            return;
        }
        for (List<RealmModel> rows : tables.values()) {
            for (RealmModel row : rows) {
                for (Field f : fields(row.getClass())) {
                    Object value = get(row, f);
                    if (value == object) {
                        set(row, f, null);
                    } else if (value instanceof RealmList) {
                        while (removeSame((RealmList<?>) value, object)) {
                            // every entry goes
                        }
                    }
                }
            }
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).deleted = true;
        }
        version++;
    }

    synchronized void deleteAll() {
        for (List<RealmModel> rows : tables.values()) {
            for (RealmModel row : rows) {
                if (row instanceof RealmObject) {
                    ((RealmObject) row).deleted = true;
                }
            }
        }
        tables.clear();
        version++;
    }

    private static boolean removeSame(List<?> list, Object object) {
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return RealmQuery.compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    // ---- change listeners

    private static final class Registration {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Handler handler;
        Object last;

        Registration(Object target, RealmChangeListener<Object> listener, Handler handler, Object last) {
            this.target = target;
            this.listener = listener;
            this.handler = handler;
            this.last = last;
        }
    }

    @SuppressWarnings("unchecked")
    void addListener(Object target, RealmChangeListener<?> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("You can't register a listener from a non-Looper thread");
        }
        registrations.add(new Registration(target, (RealmChangeListener<Object>) listener, new Handler(looper), signature(target)));
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        for (Registration r : registrations) {
            if (r.target == target && (listener == null || r.listener == listener)) {
                registrations.remove(r);
            }
        }
    }

    /** After a commit: each listener hears, on its own Looper, if what it watches has changed since it last heard. */
    void notifyListeners() {
        for (final Registration r : registrations) {
            r.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!registrations.contains(r)) {
                        return;
                    }
                    if (r.target instanceof RealmResults && !((RealmResults<?>) r.target).isValid()) {
                        return;
                    }
                    Object now = signature(r.target);
                    if (!now.equals(r.last)) {
                        r.last = now;
                        r.listener.onChange(r.target);
                    }
                }
            });
        }
    }

    private Object signature(Object target) {
        if (target instanceof RealmResults) {
            List<Object> rows = new ArrayList<>();
            for (Object row : (RealmResults<?>) target) {
                rows.add(row);
                rows.add(values((RealmModel) row));
            }
            return rows;
        }
        return values((RealmModel) target);
    }

    private Object values(RealmModel object) {
        if (object instanceof RealmObject && ((RealmObject) object).deleted) {
            return DELETED;
        }
        List<Object> values = new ArrayList<>();
        for (Field f : fields(object.getClass())) {
            Object value = get(object, f);
            values.add(value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
        return values;
    }

    static Map<RealmModel, RealmModel> newCopyMap() {
        return new IdentityHashMap<>();
    }
}
