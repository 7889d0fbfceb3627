// Stand-in for Realm Java 2.x (io.realm.RealmObject).
package io.realm;

/**
 * Base of the models; managed once it is kept in the in-memory store.
 */
public abstract class RealmObject implements RealmModel {
    transient RealmStore store;
    transient boolean deleted;

    /** An unmanaged object is always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return store == null || !deleted;
    }

    public boolean isManaged() {
        return store != null;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("This object is not managed by Realm, so it cannot be removed");
        }
        if (deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        Realm.checkInTransaction(store);
        store.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        store.addListener(this, listener);
    }

    public final void removeChangeListeners() {
        if (store != null) {
            store.removeListener(this, null);
        }
    }
}
