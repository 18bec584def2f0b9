// Stand-in for the server API's Sound: the sound name that config.yml uses.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
