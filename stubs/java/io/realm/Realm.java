// Stand-in for Realm Java 2.x (io.realm.Realm).
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * One instance a thread over a shared in-memory store (queries, write transactions, copy-or-update by @PrimaryKey,
 * delete); nothing is written to disk.
 */
public class Realm {
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private int references;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** The calling thread's instance: the same one until it has been closed as often as it was got. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmStore store = RealmStore.get(configuration.name);
        synchronized (store.instances) {
            Realm realm = store.instances.get(Thread.currentThread());
            if (realm == null) {
                realm = new Realm(store);
                store.instances.put(Thread.currentThread(), realm);
            }
            realm.references++;
            return realm;
        }
    }

    static void checkInTransaction(RealmStore store) {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Only the closed flag is checked, so an instance works from any thread here. Realm itself
     * throws IllegalStateException when an instance is used from a thread other than the one that
     * opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(final Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, this, clazz, new RealmQuery.Source<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<E> rows() {
                return (List<E>) store.all(clazz);
            }
        });
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.version++;
        store.writeLock.unlock();
        store.notifyListeners();
    }

    /** Ends the write transaction; the in-memory store keeps the changes already made in it. */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.version++;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkInTransaction(store);
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copyOrUpdate(object, RealmStore.newCopyMap());
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void deleteAll() {
        checkOpen();
        checkInTransaction(store);
        store.deleteAll();
    }

    /** Writes the stored objects as text, one a line, with links given by class and primary key. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file must not exist");
        }
        try (Writer out = new FileWriter(destination)) {
            for (Map.Entry<Class<?>, List<RealmModel>> table : store.snapshot().entrySet()) {
                for (RealmModel row : table.getValue()) {
                    out.write(describe(row, true));
                    out.write('\n');
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + destination, e);
        }
    }

    private static String describe(Object value, boolean whole) {
        if (!(value instanceof RealmModel)) {
            return String.valueOf(value);
        }
        Field pk = RealmStore.primaryKey(value.getClass());
        StringBuilder sb = new StringBuilder(value.getClass().getSimpleName());
        if (!whole) {
            return sb.append('#').append(pk == null ? "?" : RealmStore.get(value, pk)).toString();
        }
        sb.append(" {");
        String separator = "";
        for (Field f : RealmStore.fields(value.getClass())) {
            Object v = RealmStore.get(value, f);
            sb.append(separator).append(f.getName()).append('=');
            if (v instanceof List) {
                sb.append('[');
                String comma = "";
                for (Object element : (List<?>) v) {
                    sb.append(comma).append(describe(element, false));
                    comma = ", ";
                }
                sb.append(']');
            } else {
                sb.append(describe(v, false));
            }
            separator = ", ";
        }
        return sb.append('}').toString();
    }

    /** Closes one reference; the instance closes with its last one. */
    public void close() {
        // There is no thread check here, so any thread can count down a reference. Realm throws
        // IllegalStateException when an instance is closed from a thread other than its own.
        synchronized (store.instances) {
            if (closed || --references > 0) {
                return;
            }
            if (inTransaction) {
                cancelTransaction();
            }
            closed = true;
            if (store.instances.get(Thread.currentThread()) == this) {
                store.instances.remove(Thread.currentThread());
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
