// Stand-in for the server API's Material: the item types the plugin's menus use.
package org.bukkit;

public enum Material {
    PAPER,
    BARRIER,
    PLAYER_HEAD,
    GREEN_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE
}
