/*
 * Holds a global on/off flag for trivia, off until setTriviaStatus sets it.
 */
package com.pelvoria.chatgames.handlers;

public class TriviaHandler {

    private static boolean enabled = false;

    public static void setTriviaStatus(boolean status) {
        enabled = status;
    }

    public static boolean isEnabled() { return enabled; }
}
