// Stand-in for Realm Java 2.x (io.realm.RealmChangeListener).
package io.realm;

/**
 * Told on its thread's Looper after a commit changed what it watches.
 */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
