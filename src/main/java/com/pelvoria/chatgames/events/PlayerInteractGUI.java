/*
 * Handles clicks in the two scoreboard inventories, which are told apart by title ignoring case,
 * and cancels every click in them so items can't be taken. In the category menu, slot 10 opens the
 * totals and slots 13 to 16 open the reaction, unscramble, math and trivia hiscores at page 1. In
 * the hiscores menu, slots 45 and 53 step back or forward a page, and the barrier at 49 returns to
 * the category menu.
 */
package com.pelvoria.chatgames.events;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.gui.ScoreboardGUI;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryView;

public class PlayerInteractGUI implements Listener {
    @EventHandler
    public void onPlayerInteractGUI(InventoryClickEvent e) {

        InventoryView view = e.getView();
        Player p = (Player) e.getWhoClicked();
        if (view.getTitle().equalsIgnoreCase("Scoreboard")) {
            e.setCancelled(true);
            // Raw slots count from the top inventory's first slot, so these numbers match the slot
            // indices ScoreboardGUI fills.
            switch (e.getRawSlot()) {
                case 10:
                    ScoreboardGUI.openScoreboardMenu(p, 1, GameType.TOTAL);
                    break;
                case 13:
                    ScoreboardGUI.openScoreboardMenu(p, 1, GameType.REACTION);
                    break;
                case 14:
                    ScoreboardGUI.openScoreboardMenu(p, 1, GameType.UNSCRAMBLE);
                    break;
                case 15:
                    ScoreboardGUI.openScoreboardMenu(p, 1, GameType.MATH);
                    break;
                case 16:
                    ScoreboardGUI.openScoreboardMenu(p, 1, GameType.TRIVIA);
                    break;
            }
        }
        if (view.getTitle().equalsIgnoreCase("ChatGames HiScores")) {
            e.setCancelled(true);
            switch (e.getRawSlot()) {
                case 45:
                case 53:
                    // Only a green arrow turns the page, read back from its localized name, in the
                    // category that the Return button's localized name holds.
                    if (e.getInventory().getItem(e.getRawSlot()).getType() == Material.GREEN_STAINED_GLASS_PANE) {
                        int page = Integer.parseInt(e.getInventory().getItem(e.getRawSlot()).getItemMeta().getLocalizedName());
                        GameType type = GameType.valueOf(e.getInventory().getItem(49).getItemMeta().getLocalizedName());
                        // Example: both arrows on page 2 read 2, so slot 45 opens page 1 and slot
                        // 53 opens page 3.
                        ScoreboardGUI.openScoreboardMenu(p, e.getRawSlot() == 45 ? page - 1 : page + 1, type);
                    }
                    break;
                case 49:
                    // This reopens a freshly built category menu, so it shows the player's current
                    // scores.
                    if (e.getInventory().getItem(49).getType() == Material.BARRIER) {
                        p.openInventory(ScoreboardGUI.categoryGUI(p));
                    }
                    break;
            }
        }
    }
}
