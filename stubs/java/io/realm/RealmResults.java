// Stand-in for Realm Java 2.x (io.realm.RealmResults).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The live answer of a query, run again once the store has changed.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmStore store;
    private final Realm realm;
    private final RealmQuery<E> query;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmStore store, Realm realm, RealmQuery<E> query, String[] sortFields, Sort[] sortOrders) {
        this.store = store;
        this.realm = realm;
        this.query = query;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    /**
     * Inside a write transaction the rows are read afresh each time, as its changes are seen at once;
     * so are those of a list that is not in the store.
     */
    private List<E> rows() {
        // The version is the store's shared counter, bumped by commits and cancels on any thread.
        // A change made elsewhere therefore shows up at the next read. Realm brings results on a
        // Looper thread up to date only when that Looper handles the change.
        long now = store == null ? -1 : store.version;
        if (rows == null || store == null || now != version || store.writeLock.isLocked()) {
            rows = query.rows(sortFields, sortOrders);
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public E first() {
        return rows().get(0);
    }

    @Override
    public E last() {
        List<E> all = rows();
        return all.get(all.size() - 1);
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public RealmQuery<E> where() {
        return query.derived(new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return new ArrayList<>(RealmResults.this.rows());
            }
        });
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E row : all) {
            ((RealmObject) row).deleteFromRealm();
        }
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (store == null) {
            throw new IllegalStateException("Only results of a managed collection can be listened to");
        }
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (store != null) {
            store.removeListener(this, listener);
        }
    }

    public void removeChangeListeners() {
        if (store != null) {
            store.removeListener(this, null);
        }
    }
}
