// Stand-in for Realm Java 2.x (io.realm.Sort): sort order of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
