/*
 * Holds a global on/off flag for unscramble, off until setUnscrambleStatus sets it.
 */
package com.pelvoria.chatgames.handlers;

public class UnscrambleHandler {

    private static boolean enabled = false;

    public static void setUnscrambleStatus(boolean status) {
        enabled = status;
    }

    public static boolean isEnabled() { return enabled; }
}
