// Stand-in for Realm's RealmList: a plain list held in a model field. It is copied when the model
// is stored, so it is always valid.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public boolean isValid() {
        return true;
    }
}
