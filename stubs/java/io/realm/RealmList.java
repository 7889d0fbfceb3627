// Stand-in for Realm Java 2.x (io.realm.RealmList): a list of models; the store gives its objects managed ones.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> elements = new ArrayList<>();
    transient RealmStore store;
    transient Class<?> elementClass;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return elements.get(location);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        elements.add(location, object);
    }

    @Override
    public E set(int location, E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        return elements.set(location, object);
    }

    @Override
    public E remove(int location) {
        return elements.remove(location);
    }

    @Override
    public E first() {
        return elements.get(0);
    }

    @Override
    public E last() {
        return elements.get(elements.size() - 1);
    }

    @Override
    public boolean isValid() {
        // This is true even after the Realm holding the list's objects has been closed. Realm
        // gives false for a managed list whose Realm is closed.
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        // This also works on a list that is not in the store, with a null class and no field
        // checks. Realm throws UnsupportedOperationException for where() on an unmanaged list.
        return new RealmQuery<>(store, null, (Class<E>) elementClass, new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return new ArrayList<>(elements);
            }
        });
    }

    /** Deletes the elements from the store and empties the list. */
    @Override
    public boolean deleteAllFromRealm() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode");
        }
        List<E> all = new ArrayList<>(elements);
        for (E element : all) {
            ((RealmObject) element).deleteFromRealm();
        }
        elements.clear();
        return !all.isEmpty();
    }
}
