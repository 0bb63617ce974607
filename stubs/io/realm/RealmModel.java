// Stand-in for Realm's RealmModel: the marker of classes whose instances can be stored.
package io.realm;

public interface RealmModel {
}
