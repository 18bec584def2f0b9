// Stand-in for the server API's ItemMeta: an item's name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private String localizedName;

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public List<String> getLore() {
        // This returns the stored list itself, so edits to it change this meta. The server API
        // hands back a copy.
        return lore;
    }

    public void setLocalizedName(String name) {
        localizedName = name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        String text = displayName == null ? "" : "\"" + ChatColor.stripColor(displayName) + "\"";
        if (lore != null) {
            text += " " + ChatColor.stripColor(String.join(" | ", lore));
        }
        return text;
    }
}
