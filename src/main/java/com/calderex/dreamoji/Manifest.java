/*
 * Holds one custom permission name, nested like android.Manifest.permission.
 */
package com.calderex.dreamoji;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.salesforce.dreamoji.permission.C2D_MESSAGE";
    }
}
