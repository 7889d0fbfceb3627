// Stand-in for Realm Java 2.x (io.realm.RealmConfiguration): names the in-memory store that Realm instances share.
package io.realm;

public class RealmConfiguration {
    static final String DEFAULT_NAME = "default.realm";

    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = DEFAULT_NAME;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
