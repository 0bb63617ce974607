/*
 * Declares the three screen states SELECTION, CREATE and LOOKING_GOOD as a nested enum.
 */
package com.calderex.dreamoji.dreamojime;

public class DreamojiMe {
    public enum Screen {
        SELECTION,
        CREATE,
        LOOKING_GOOD
    }
}
