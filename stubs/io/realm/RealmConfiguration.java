// Stand-in for Realm's configuration: Realm's native library can't run here, and the in-memory
// store is the same whatever configuration is used, so this holds nothing.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
