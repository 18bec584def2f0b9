package com.pelvoria.chatgames.handlers;

/**
 * Global on/off flag for the reaction test, shared by all players and starting as disabled.
 */
public class ReactionHandler {
    private static boolean enabled = false;

    /**
     * Set the Reaction Test status
     * @param status the status
     */
    public static void setReactionStatus(final boolean status) {
        enabled = status;
    }

    /**
     * Checks if a Reaction Test is enabled
     * @return true if enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
