// Stand-in for the server API's Player: what the server sends a player is printed and kept.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements Entity, CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean playedBefore;
    private final Location location;
    private final Map<String, Boolean> permissions = new HashMap<>();
    // Chat threads send messages too.
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<Sound> sounds = new ArrayList<>();
    private boolean op;
    private InventoryView openInventory;

    public Player(Server server, String name, UUID uuid, World world, boolean playedBefore) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.playedBefore = playedBefore;
        this.location = new Location(world, 0, 64, 0);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets a permission on this player, as a permissions plugin would. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public boolean hasPermission(String node) {
        if (permissions.containsKey(node)) {
            return permissions.get(node);
        }
        String def = server.getPermissionDefault(node);
        if (def == null || def.equalsIgnoreCase("op")) {
            return op;
        }
        if (def.equalsIgnoreCase("not op")) {
            return !op;
        }
        return Boolean.parseBoolean(def);
    }

    @Override
    public void sendMessage(String message) {
        // The text is kept and printed with its colour codes stripped. The server API sends the
        // message, colours intact, to the player's client.
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        server.print("[" + name + "] " + plain);
    }

    /** The messages this player received, colour codes stripped. */
    public List<String> getReceivedMessages() {
        return messages;
    }

    /** Plays the sound to this player alone. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The sound is only recorded and printed, and the location is unused. The server API plays
        // the sound at that location for this player.
        sounds.add(sound);
        server.print("[" + name + "] hears " + sound + " (volume " + volume + ", pitch " + pitch + ")");
    }

    public List<Sound> getHeardSounds() {
        return sounds;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this);
        server.print("[" + name + "] sees the menu \"" + inventory.getTitle() + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.print("  slot " + slot + ": " + item);
            }
        }
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
