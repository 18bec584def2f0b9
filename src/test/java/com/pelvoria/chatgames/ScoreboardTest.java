/*
 * Opens the plugin's scoreboard and hiscores menus as a seeded player and checks the lore and
 * names they show, that clicks never take an item out, and how the arrow slots page through 30
 * ranked players. startServer seeds players.yml and usercache.txt, then starts one server that
 * every test here shares, with Steve joined once.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScoreboardTest extends ServerTest {
    static Player steve;

    /** 30 ranked players: Alex, Bob and Steve on top, 27 more without points. */
    @BeforeAll
    static void startServer() throws Exception {
        // The four numbers are reaction, unscramble, math and custom points, in the order seed
        // takes them.
        seed("Alex", 5, 0, 0, 0);
        seed("Bob", 3, 0, 0, 1);
        seed("Steve", 1, 2, 3, 4);
        for (int i = 4; i <= 30; i++) {
            seed("Player" + i, 0, 0, 0, 0);
        }
        // Seeding has to come first, because the server reads usercache.txt while it is being
        // constructed.
        start();
        steve = join("Steve");
    }

    /**
     * First lore line of the item in a slot of the open menu, with colour codes stripped; an empty
     * slot throws a NullPointerException.
     */
    static String lore(Player player, int slot) {
        return ChatColor.stripColor(player.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore().get(0));
    }

    @Test
    void scoreboardMenuShowsScoresAndHiscoresByRank() {
        server.chat(steve, "/chatgames scoreboard");
        assertEquals("Scoreboard", steve.getOpenInventory().getTitle());
        // Slot 10 shows the total, 1 + 2 + 3 + 4 = 10, and slots 13 to 16 show the four seeded
        // games in seed order.
        assertEquals(List.of("Steve: 10", "Steve: 1", "Steve: 2", "Steve: 3", "Steve: 4"),
                List.of(lore(steve, 10), lore(steve, 13), lore(steve, 14), lore(steve, 15), lore(steve, 16)));

        // Slot 13 is the reaction entry, so the hiscores list players by reaction points, with
        // heads from slot 9 in rank order.
        server.click(steve, 13);
        assertEquals("ChatGames HiScores", steve.getOpenInventory().getTitle());
        Inventory hiscores = steve.getOpenInventory().getTopInventory();
        String[] ranks = {"#1. Alex", "#2. Bob", "#3. Steve"};
        for (int i = 0; i < 3; i++) {
            ItemMeta head = hiscores.getItem(9 + i).getItemMeta();
            assertEquals(Material.PLAYER_HEAD, hiscores.getItem(9 + i).getType());
            assertEquals(ranks[i], head.getDisplayName());
        }
        // Alex leads with the 5 reaction points seeded for him.
        assertEquals("Reaction Score: 5", lore(steve, 9));

        // Nothing can be taken out of either menu.
        output();
        // The output() call above drops earlier lines, so the final check sees only what these
        // clicks print; a click on a head must leave it in its slot.
        server.click(steve, 9);
        assertEquals(Material.PLAYER_HEAD, hiscores.getItem(9).getType());
        // Slot 49 leads back to the scoreboard menu.
        server.click(steve, 49);
        assertEquals("Scoreboard", steve.getOpenInventory().getTitle());
        server.click(steve, 0);
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, steve.getOpenInventory().getTopInventory().getItem(0).getType());
        // The server prints a "took" line for any uncancelled click on an item, so no such line
        // means every click was cancelled.
        assertFalse(output().stream().anyMatch(line -> line.contains("took")));

        // Slot 10 ranks by total: Steve's 10 beats Alex's 5 and Bob's 3 + 1 = 4.
        server.click(steve, 10);
        assertEquals("#1. Steve", steve.getOpenInventory().getTopInventory().getItem(9).getItemMeta().getDisplayName());
    }

    static Material arrow(int slot) {
        return steve.getOpenInventory().getTopInventory().getItem(slot).getType();
    }

    @Test
    void greenArrowsTurnThePagesOfTheSameCategory() {
        server.chat(steve, "/chatgames scoreboard");
        server.click(steve, 13);
        // Page 1 has no previous page, so the left arrow is red and the right one is green.
        assertEquals(Material.RED_STAINED_GLASS_PANE, arrow(45));
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, arrow(53));

        // 30 players at 28 a page leave #29 and #30 for page 2, in slots 9 and 10.
        server.click(steve, 53);
        Inventory page2 = steve.getOpenInventory().getTopInventory();
        // Only the rank prefix is compared, because 27 players tie at zero points.
        assertEquals("#29. ", page2.getItem(9).getItemMeta().getDisplayName().substring(0, 5));
        assertEquals("#30. ", page2.getItem(10).getItemMeta().getDisplayName().substring(0, 5));
        assertEquals("Reaction Score: 0", lore(steve, 10));
        assertNull(page2.getItem(11));
        assertEquals(Material.RED_STAINED_GLASS_PANE, arrow(53));

        // A red arrow goes nowhere, so the same menu stays open.
        server.click(steve, 53);
        assertEquals(page2, steve.getOpenInventory().getTopInventory());
        server.click(steve, 45);
        assertEquals("#1. Alex", steve.getOpenInventory().getTopInventory().getItem(9).getItemMeta().getDisplayName());
    }
}
