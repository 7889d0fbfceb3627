// Stand-in for Realm Java 2.x (io.realm.OrderedRealmCollection): the list view shared by RealmResults and RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E extends RealmModel> extends List<E> {
    RealmQuery<E> where();

    E first();

    E last();

    boolean isValid();

    boolean deleteAllFromRealm();
}
