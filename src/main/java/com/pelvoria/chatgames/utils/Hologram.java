/*
 * Shows floating multi-line text by spawning one invisible, gravity-free marker armor stand per
 * string, each showing its text as a visible custom name. Lines stack downward from the given
 * location, and the stands are kept in order so updateLine renames one by index and delete removes
 * every one.
 */
package com.pelvoria.chatgames.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class Hologram {
    private List<ArmorStand> lines = new ArrayList<>();

    public Hologram(Location location, List<String> textLines) {
        createHologram(location, textLines);
    }

    private void createHologram(Location location, List<String> textLines) {
        double offsetY = 0.0;

        for (String line : textLines) {
            // Cloning keeps the base location unchanged, since Location.add changes the object it
            // is called on.
            ArmorStand armorStand = spawnArmorStand(location.clone().add(0, offsetY, 0), line);
            lines.add(armorStand);
            // Each line sits 0.25 blocks under the previous one, so the third line ends up 0.5
            // below the base.
            offsetY -= 0.25;
        }
    }

    private ArmorStand spawnArmorStand(Location location, String text) {
        ArmorStand armorStand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);

        armorStand.setVisible(false);
        armorStand.setGravity(false);
        armorStand.setCanPickupItems(false);
        armorStand.setCustomName(text);
        armorStand.setCustomNameVisible(true);
        armorStand.setMarker(true);

        return armorStand;
    }

    public void delete() {
        for (ArmorStand line : lines) {
            line.remove();
        }
    }

    public List<ArmorStand> getLines() {
        return lines;
    }

    public void updateLine(int index, String newText) {
        // Valid indexes run from 0 to size minus one; anything else throws.
        if (index >= 0 && index < lines.size()) {
            ArmorStand armorStand = lines.get(index);
            armorStand.setCustomName(newText);
        } else {
            throw new IllegalArgumentException("Invalid line index");
        }
    }
}
