/*
 * Builds the two scoreboard inventories that PlayerInteractGUI handles by title and slot.
 * categoryGUI returns a 27-slot menu titled Scoreboard, with paper buttons showing the viewer's
 * own total and per-game scores at slots 10 and 13 to 16, and green panes elsewhere.
 * openScoreboardMenu opens a 54-slot ChatGames HiScores view of one category: green border rows,
 * 28 ranked player heads per page, page arrows at 45 and 53, and a Return barrier at 49. The
 * arrows carry the current page and the barrier carries the category name in their localized
 * names, which the click handler reads back to turn pages.
 */
package com.pelvoria.chatgames.gui;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.ScoreHandler;
import com.pelvoria.chatgames.utils.PageUtil;
import com.pelvoria.chatgames.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ScoreboardGUI {

    /**
     * Shared scratch list for categoryGUI's lore. Each button's lines are added, set on its meta,
     * then cleared before the next button is built. openScoreboardMenu uses a local list of the
     * same name instead.
     */
    private static List<String> lore = new ArrayList<>();

    /**
     * Scores are read from ScoreHandler by the viewer's UUID when the menu is built, so an open
     * menu does not update; reopening it rebuilds every button.
     */
    public static Inventory categoryGUI(Player player) {
        if (!lore.isEmpty()) {
            lore.clear();
        }

        // 27 slots make three rows of nine, so slot 10 is second in the middle row and slots 13 to
        // 16 fill its fifth to eighth places.
        int invSize = 27;
        Inventory inv = Bukkit.createInventory(null, invSize, "Scoreboard");

        // One filler stack fills every slot not used by a button; its single-space display name
        // shows as blank.
        ItemStack filler = new ItemStack(Material.GREEN_STAINED_GLASS_PANE, 1);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);

        ItemStack totalButton = new ItemStack(Material.PAPER, 1);
        ItemMeta totalMeta = totalButton.getItemMeta();
        totalMeta.setDisplayName(TextUtil.col("&6&lTotal &9&lScore"));
        lore.add(TextUtil.col("&7" + player.getName() + ":&e " + ScoreHandler.getTotalScore(player.getUniqueId())));
        lore.add(" ");
        lore.add(TextUtil.col("&7Click to view &6total &9hiscores."));
        totalMeta.setLore(lore);
        totalButton.setItemMeta(totalMeta);
        lore.clear();

        ItemStack reactionButton = new ItemStack(Material.PAPER, 1);
        ItemMeta reactionMeta = reactionButton.getItemMeta();
        reactionMeta.setDisplayName(TextUtil.col("&cReaction &6Score"));
        lore.add(TextUtil.col("&7" + player.getName() + ":&e " + ScoreHandler.getReactionScore(player.getUniqueId())));
        lore.add(" ");
        lore.add(TextUtil.col("&7Click to view &6reaction &9hiscores."));
        reactionMeta.setLore(lore);
        reactionButton.setItemMeta(reactionMeta);
        lore.clear();

        ItemStack unscrambleButton = new ItemStack(Material.PAPER, 1);
        ItemMeta unscrambleMeta = unscrambleButton.getItemMeta();
        unscrambleMeta.setDisplayName(TextUtil.col("&7Unscramble &6Score"));
        lore.add(TextUtil.col("&7" + player.getName() + ":&e " + ScoreHandler.getUnscrambleScore(player.getUniqueId())));
        lore.add(" ");
        lore.add(TextUtil.col("&7Click to view &6unscramble &9hiscores."));
        unscrambleMeta.setLore(lore);
        unscrambleButton.setItemMeta(unscrambleMeta);
        lore.clear();

        ItemStack mathButton = new ItemStack(Material.PAPER, 1);
        ItemMeta mathMeta = mathButton.getItemMeta();
        mathMeta.setDisplayName(TextUtil.col("&9Math &6Score"));
        lore.add(TextUtil.col("&7" + player.getName() + ":&e " + ScoreHandler.getMathScore(player.getUniqueId())));
        lore.add(" ");
        lore.add(TextUtil.col("&7Click to view &6math &9hiscores."));
        mathMeta.setLore(lore);
        mathButton.setItemMeta(mathMeta);
        lore.clear();

        ItemStack customButton = new ItemStack(Material.PAPER, 1);
        ItemMeta customMeta = customButton.getItemMeta();
        customMeta.setDisplayName(TextUtil.col("&8Trivia &6Score"));
        lore.add(TextUtil.col("&7" + player.getName() + ":&e " + ScoreHandler.getTriviaScore(player.getUniqueId())));
        lore.add(" ");
        lore.add(TextUtil.col("&7Click to view &6trivia &9hiscores."));
        customMeta.setLore(lore);
        customButton.setItemMeta(customMeta);
        lore.clear();

        // Slots other than 10 and 13 to 16 get the filler. These are the raw slots
        // PlayerInteractGUI maps to categories, so moving a button here means changing that switch
        // too.
        for (int i = 0; i < invSize; i++) {
            if (i != 10 && i != 13 && i != 14 && i != 15 && i != 16) {
                inv.setItem(i, filler);
            } else {
                if (i == 10) {
                    inv.setItem(i, totalButton);
                }
                if (i == 13){
                    inv.setItem(i, reactionButton);
                }
                if (i == 14) {
                    inv.setItem(i, unscrambleButton);
                }
                if (i == 15) {
                    inv.setItem(i, mathButton);
                }
                if (i == 16) {
                    inv.setItem(i, customButton);
                }
            }
        }

        return inv;
    }

    /**
     * page counts from 1. Entries come from ScoreHandler's hiscore map for gameType and are shown
     * 28 per page.
     */
    public static void openScoreboardMenu(Player player, int page, GameType gameType) {
        List<String> lore = new ArrayList<>();
        // The title must stay equal, ignoring case, to the one PlayerInteractGUI checks, or clicks
        // here stop being handled and cancelled.
        Inventory inv = Bukkit.createInventory(null, 54, "ChatGames HiScores");

        ItemStack filler = new ItemStack(Material.GREEN_STAINED_GLASS_PANE, 1);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);

        // The top row, slots 0 to 8, and the bottom row, slots 45 to 53, are filled, leaving slots
        // 9 to 44 empty for heads. The arrows and barrier later replace the border panes at 45, 49
        // and 53.
        for (int i = 0; i < inv.getSize(); i++) {
            if (i < 9 || i >= 45) {
                inv.setItem(i, filler);
            }
        }

        // Ranks follow the key order of the map ScoreHandler returns; nothing is sorted here.
        List<String> items = new ArrayList<>();

        // For each GameType, the UUID keys of its hiscores are mapped to Strings and collected into a list
        switch (gameType) {
            case TOTAL:
                items = ScoreHandler.getTotalHiScores().keySet().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                break;
            case REACTION:
                items = ScoreHandler.getReactionHiScores().keySet().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                break;
            case UNSCRAMBLE:
                items = ScoreHandler.getUnscrambleHiScores().keySet().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                break;
            case TRIVIA:
                // Trivia entries come from the custom hiscores map.
                items = ScoreHandler.getCustomHiScores().keySet().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                break;
            case MATH:
                items = ScoreHandler.getMathHiScores().keySet().stream()
                        .map(UUID::toString)
                        .collect(Collectors.toList());
                break;
        }

        ItemStack leftButton;
        ItemMeta leftMeta;

        // Each arrow is green when the page it leads to, page - 1 or page + 1, exists.
        if (PageUtil.isValidPage(items, page-1, 28)) {
            leftButton = new ItemStack(Material.GREEN_STAINED_GLASS_PANE, 1);
            leftMeta = leftButton.getItemMeta();
            leftMeta.setDisplayName(TextUtil.col("&ePrevious Page"));
        } else {
            leftButton = new ItemStack(Material.RED_STAINED_GLASS_PANE, 1);
            leftMeta = leftButton.getItemMeta();
            leftMeta.setDisplayName(TextUtil.col("&cPrevious Page"));
        }
        leftButton.setItemMeta(leftMeta);

        // The localized name holds the current page, not the target, and PlayerInteractGUI
        // subtracts or adds one on a click. Example: on page 3 both arrows read 3, and they lead
        // to pages 2 and 4.
        leftMeta.setLocalizedName(page + "");
        leftButton.setItemMeta(leftMeta);
        inv.setItem(45, leftButton);

        ItemStack rightButton;
        ItemMeta rightMeta;


        if (PageUtil.isValidPage(items, page+1, 28)) {
            rightButton = new ItemStack(Material.GREEN_STAINED_GLASS_PANE, 1);
            rightMeta = rightButton.getItemMeta();
            rightMeta.setDisplayName(TextUtil.col("&eNext Page"));
        } else {
            rightButton = new ItemStack(Material.RED_STAINED_GLASS_PANE, 1);
            rightMeta = rightButton.getItemMeta();
            rightMeta.setDisplayName(TextUtil.col("&cNext Page"));
        }
        rightButton.setItemMeta(rightMeta);

        // The right arrow also carries the current page, so the click handler adds one to reach
        // the next page.
        rightMeta.setLocalizedName(page + "");
        rightButton.setItemMeta(rightMeta);
        inv.setItem(53, rightButton);

        // PlayerInteractGUI checks for a barrier in slot 49 before returning to the category menu.
        ItemStack exitButton = new ItemStack(Material.BARRIER, 1);
        ItemMeta exitMeta = exitButton.getItemMeta();
        exitMeta.setDisplayName(TextUtil.col("&cReturn"));
        // The category shown is stored in the localized name, for the page arrows' clicks.
        exitMeta.setLocalizedName(gameType.name());
        exitButton.setItemMeta(exitMeta);
        inv.setItem(49, exitButton);


        // Rank numbering continues from the pages before, so page 2 starts at #29.
        int position = (page - 1) * 28 + 1;
        // One head item is reused: each entry overwrites its owner, name and lore and then adds
        // it. addItem fills the first empty slot, and with slots 9 to 44 empty, the 28 heads of a
        // full page land in slots 9 to 36.
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();

        switch (gameType) {
            case TOTAL:
                for (String s : PageUtil.getItemsOnPage(items, page, 28)) {
                    // Each string came from UUID::toString above, so it parses back to the same
                    // UUID.
                    OfflinePlayer pl = Bukkit.getOfflinePlayer(UUID.fromString(s));
                    headMeta.setOwningPlayer(pl);
                    headMeta.setDisplayName("#" + position + ". " + pl.getName());
                    // The score is looked up again in the same hiscores map by the player's UUID,
                    // and it is shown under a name such as #29. for the first head on page 2.
                    lore.add(TextUtil.col("&6&lTotal Score: &7&l" + ScoreHandler.getTotalHiScores().get(pl.getUniqueId())));
                    headMeta.setLore(lore);
                    head.setItemMeta(headMeta);
                    inv.addItem(head);
                    lore.clear();
                    position++;

                }
                break;
            case REACTION:
                // The other categories repeat the TOTAL loop; they differ only in the map they
                // read and the label they show.
                for (String s : PageUtil.getItemsOnPage(items, page, 28)) {
                    OfflinePlayer pl = Bukkit.getOfflinePlayer(UUID.fromString(s));
                    headMeta.setOwningPlayer(pl);
                    headMeta.setDisplayName("#" + position + ". " + pl.getName());
                    lore.add(TextUtil.col("&a&lReaction Score: &7&l" + ScoreHandler.getReactionHiScores().get(pl.getUniqueId())));
                    headMeta.setLore(lore);
                    head.setItemMeta(headMeta);
                    inv.addItem(head);
                    lore.clear();
                    position++;

                }
                break;
            case UNSCRAMBLE:
                for (String s : PageUtil.getItemsOnPage(items, page, 28)) {
                    OfflinePlayer pl = Bukkit.getOfflinePlayer(UUID.fromString(s));
                    headMeta.setOwningPlayer(pl);
                    headMeta.setDisplayName("#" + position + ". " + pl.getName());
                    lore.add(TextUtil.col("&a&lUnscramble Score: &7&l" + ScoreHandler.getUnscrambleHiScores().get(pl.getUniqueId())));
                    headMeta.setLore(lore);
                    head.setItemMeta(headMeta);
                    inv.addItem(head);
                    lore.clear();
                    position++;

                }
                break;

            case TRIVIA:
                for (String s : PageUtil.getItemsOnPage(items, page, 28)) {
                    OfflinePlayer pl = Bukkit.getOfflinePlayer(UUID.fromString(s));
                    headMeta.setOwningPlayer(pl);
                    headMeta.setDisplayName("#" + position + ". " + pl.getName());
                    lore.add(TextUtil.col("&a&lTrivia Score: &7&l" + ScoreHandler.getCustomHiScores().get(pl.getUniqueId())));
                    headMeta.setLore(lore);
                    head.setItemMeta(headMeta);
                    inv.addItem(head);
                    lore.clear();
                    position++;

                }
                break;
            case MATH:
                for (String s : PageUtil.getItemsOnPage(items, page, 28)) {
                    OfflinePlayer pl = Bukkit.getOfflinePlayer(UUID.fromString(s));
                    headMeta.setOwningPlayer(pl);
                    headMeta.setDisplayName("#" + position + ". " + pl.getName());
                    lore.add(TextUtil.col("&a&lMath Score: &7&l" + ScoreHandler.getMathHiScores().get(pl.getUniqueId())));
                    headMeta.setLore(lore);
                    head.setItemMeta(headMeta);
                    inv.addItem(head);
                    lore.clear();
                    position++;

                }
                break;
        }
        player.openInventory(inv);
    }
}
