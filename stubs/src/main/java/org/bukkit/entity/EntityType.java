// Stand-in for the server API's EntityType: the entity the plugin spawns.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
