// Stand-in for the server API's ArmorStand: an entity in its world until removed.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand implements Entity {
    private final Location location;
    private boolean visible = true;
    private boolean gravity = true;
    private boolean canPickupItems = true;
    private boolean marker;
    private String customName;
    private boolean customNameVisible;

    public ArmorStand(Location location) {
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public boolean isMarker() {
        return marker;
    }

    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}
