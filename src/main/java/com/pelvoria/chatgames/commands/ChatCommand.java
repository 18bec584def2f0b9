/*
 * Handles the chatgames command and its tab completion for players and for the console. onCommand
 * compares the first argument with subcommand names read from LanguageHandler. For players it
 * checks a specific or wildcard permission. It then drives GameHandler, ScoreHandler,
 * HologramHandler and PlayerDataHandler and replies through TextUtil. onTabComplete offers only
 * the words the sender's permissions allow, chosen by argument position, and the reload path
 * re-reads the config before rebuilding the state that depends on it.
 */
package com.pelvoria.chatgames.commands;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.HoloType;
import com.pelvoria.chatgames.gui.ScoreboardGUI;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.HologramHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.MathHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.handlers.ReactionHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;
import com.pelvoria.chatgames.handlers.TriviaHandler;
import com.pelvoria.chatgames.handlers.UnscrambleHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ChatCommand implements CommandExecutor, TabCompleter {
    /**
     * Both handlers are fetched once when this object is built, so the command keeps whichever
     * instances existed at that moment.
     */
    LanguageHandler languageHandler = LanguageHandler.getInstance();
    HologramHandler hologramHandler = HologramHandler.getInstance();

    /**
     * Each subcommand test is a separate if rather than an else-if chain, so if two configured
     * command names were equal, both branches would run for one call. The method always returns
     * true, so Bukkit never prints the command's usage text.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label,
                             String[] args) {
        // A Player sender gets permission checks and replies in chat; any other sender, such as
        // the console, goes to the else branch.
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (args.length > 0) {
                // Each admin branch accepts either its own permission node or the
                // chatgames.admin.* wildcard; the user commands further down accept
                // chatgames.user.* in the same way.
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandForceGame())) {
                    if (p.hasPermission("chatgames.admin.forcegame") || p.hasPermission("chatgames.admin.*")) {
                        if (GameHandler.isEnabled()) {
                            TextUtil.send(p, LanguageHandler.getForceGameSuccess());

                            // The current game is marked inactive before a new one starts, so the
                            // forced game replaces the running one instead of overlapping it.
                            GameHandler.setActiveGame(false);
                            GameHandler.initFirstGame(true);
                        } else TextUtil.send(p, LanguageHandler.getForceGamePluginDisabled());
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandEnable())) {
                    if (p.hasPermission("chatgames.admin.enable") || p.hasPermission("chatgames.admin.*")) {
                        // Enabling writes the flag to the config file before resetting the game,
                        // so the setting survives a restart.
                        ChatGames.getInstance().getConfig().set("enabled", true);
                        ChatGames.getInstance().saveConfig();
                        GameHandler.resetGame(false);
                        TextUtil.send(p, LanguageHandler.getPluginEnabled());
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandDisable())) {
                    if (p.hasPermission("chatgames.admin.disable") || p.hasPermission("chatgames.admin.*")) {
                        // Persisting false keeps games off after a restart or a reload of the
                        // config.
                        ChatGames.getInstance().getConfig().set("enabled", false);
                        ChatGames.getInstance().saveConfig();
                        GameHandler.setActiveGame(false);

                        // The scheduled game task and timer may not exist yet, hence the null
                        // checks; cancelling both stops the next game from being scheduled and the
                        // current one from timing out.
                        if (GameHandler.getGameTask() != null) GameHandler.getGameTask().cancel();
                        if (GameHandler.getGameTimer() != null) GameHandler.getGameTimer().cancel();
                        TextUtil.send(p, LanguageHandler.getPluginDisabled());
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandReload())) {
                    if (p.hasPermission("chatgames.admin.reload") || p.hasPermission("chatgames.admin.*")) {
                        reloadChatGames();
                        // Uses TextUtil.message here, where the other replies use TextUtil.send.
                        TextUtil.message(p, LanguageHandler.getPluginReloaded());
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandHologram())) {
                    if (p.hasPermission("chatgames.admin.hologram") || p.hasPermission("chatgames.admin.*")) {
                        // Hologram subcommands take the form hologram add or delete followed by a
                        // type, or hologram update. The switch matches type names
                        // case-sensitively, so "Reaction" falls to the default reply.
                        if (args.length > 1 && args[1].equalsIgnoreCase("add")) {
                            // A missing type falls through to the invalid type message.
                            switch (args.length > 2 ? args[2] : "") {
                                case "reaction":
                                    hologramHandler.createHologram(p.getLocation(), HoloType.REACTION);
                                    break;
                                case "unscramble":
                                    hologramHandler.createHologram(p.getLocation(), HoloType.UNSCRAMBLE);
                                    break;
                                case "trivia":
                                    hologramHandler.createHologram(p.getLocation(), HoloType.TRIVIA);
                                    break;
                                case "math":
                                    hologramHandler.createHologram(p.getLocation(), HoloType.MATH);
                                    break;
                                case "total":
                                    hologramHandler.createHologram(p.getLocation(), HoloType.TOTAL);
                                    break;
                                default:
                                    TextUtil.send(p, "&cInvalid hologram type provided. Please use either " +
                                            "reaction/unscramble/trivia/math/total.");
                                    return true;
                            }

                            // Reaching this line means args[2] matched one of the listed types, so
                            // charAt(0) has a character to read; for "trivia" the reply reads
                            // "Trivia Hologram has been created".
                            TextUtil.send(p, "&6" + Character.toUpperCase(args[2].charAt(0)) + args[2].substring(1) + " Hologram &bhas been created.");
                        }

                        if (args.length > 1 && args[1].equalsIgnoreCase("delete")) {
                            switch (args.length > 2 ? args[2] : "") {
                                case "reaction":
                                    hologramHandler.deleteHologram(HoloType.REACTION);
                                    break;
                                case "unscramble":
                                    hologramHandler.deleteHologram(HoloType.UNSCRAMBLE);
                                    break;
                                case "trivia":
                                    hologramHandler.deleteHologram(HoloType.TRIVIA);
                                    break;
                                case "math":
                                    hologramHandler.deleteHologram(HoloType.MATH);
                                    break;
                                case "total":
                                    hologramHandler.deleteHologram(HoloType.TOTAL);
                                    break;
                                default:
                                    TextUtil.send(p, "&cInvalid hologram type provided. Please use either " +
                                            "reaction/unscramble/trivia/math/total.");
                                    return true;
                            }

                            // Uses the same capitalisation as the add reply, so "math" produces
                            // "Math Hologram has been deleted".
                            TextUtil.send(p, "&c" + Character.toUpperCase(args[2].charAt(0)) + args[2].substring(1) + " Hologram &bhas been deleted.");
                        }

                        if (args.length > 1 && args[1].equalsIgnoreCase("update")) {
                            // Update refreshes every hologram at once and needs no type argument.
                            hologramHandler.updateHolograms();
                            TextUtil.send(p, "&6Holograms &bhave been updated.");
                        }
                    }
                }
                // Checkgame is matched by its fixed English word rather than by a name from the
                // language settings.
                if (args[0].equalsIgnoreCase("checkgame")) {
                    if ((p.hasPermission("chatgames.admin.checkgame") || p.hasPermission("chatgames.admin.*"))) {
                        if (GameHandler.getActiveGame()) GameHandler.getGameMessage(p);
                        else TextUtil.send(p, "&cThere is no active game running.");
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandScoreboard())) {
                    if (p.hasPermission("chatgames.user.scoreboard") || p.hasPermission("chatgames.user.*")) {
                        try {
                            // High scores are recalculated before the GUI is built so it shows
                            // current standings. A SQLException is only printed, and the GUI still
                            // opens with whatever was last calculated.
                            ScoreHandler.calculateHiScores();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        p.openInventory(ScoreboardGUI.categoryGUI(p));
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandMute())) {
                    if (p.hasPermission("chatgames.user.mute") || p.hasPermission("chatgames.user.*")) {
                        // The reply is chosen from the mute state read before muteGameMessages
                        // runs. A player who was muted gets the mute-off message; anyone else gets
                        // the mute-on message.
                        if (PlayerDataHandler.hasGamesMuted(p)) {
                            PlayerDataHandler.muteGameMessages(p);
                            TextUtil.send(p, LanguageHandler.getMuteOff());
                        } else {
                            PlayerDataHandler.muteGameMessages(p);
                            TextUtil.send(p, LanguageHandler.getMuteOn());
                        }
                    } else TextUtil.send(p, LanguageHandler.getNoPermissions());
                }
            } else {
                // With no arguments the sender receives each configured help line in order.
                for (String s : LanguageHandler.getCommandHelp()) TextUtil.send(p, s);
            }
        } else { // Console command code.
            // The console branch mirrors the player one but makes no permission checks. The
            // hologram, scoreboard and mute subcommands need a player, so here they only print a
            // refusal.
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandForceGame())) {
                    if (GameHandler.isEnabled()) {
                        TextUtil.console(LanguageHandler.getForceGameSuccess());

                        GameHandler.setActiveGame(false);
                        GameHandler.initFirstGame(true);
                    } else TextUtil.console(LanguageHandler.getForceGamePluginDisabled());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandEnable())) {
                    ChatGames.getInstance().getConfig().set("enabled", true);
                    ChatGames.getInstance().saveConfig();
                    GameHandler.resetGame(false);
                    TextUtil.console(LanguageHandler.getPluginEnabled());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandDisable())) {
                    ChatGames.getInstance().getConfig().set("enabled", false);
                    ChatGames.getInstance().saveConfig();
                    GameHandler.setActiveGame(false);

                    if (GameHandler.getGameTask() != null) GameHandler.getGameTask().cancel();
                    if (GameHandler.getGameTimer() != null) GameHandler.getGameTimer().cancel();
                    TextUtil.console(LanguageHandler.getPluginDisabled());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandReload())) {
                    reloadChatGames();
                    TextUtil.console(LanguageHandler.getPluginReloaded());
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandHologram())) {
                    TextUtil.console("&cThis command is not supported by the console.");
                }
                if (args[0].equalsIgnoreCase("scoreboard")) {
                    TextUtil.console("&cThis command is not supported by the console.");
                }
                if (args[0].equalsIgnoreCase(LanguageHandler.getCommandMute())) {
                    TextUtil.console("&cThis command is not supported by the console.");
                }
            } else {
                for (String s : LanguageHandler.getCommandHelp()) TextUtil.console(s);
            }
        }
        return true;
    }

    /**
     * Suggestions depend only on how many arguments have been typed, not on the earlier words, so
     * the second position offers add, delete and update after any first word.
     */
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label,
                                      @NotNull String[] args) {
        List<String> primary = new ArrayList<>();
        List<String> secondary = new ArrayList<>();
        // The third list holds hologram type names and is consulted only when exactly three
        // arguments are present.
        List<String> tertiary = new ArrayList<>();

        addCommandIfHasPermission(sender, "chatgames.admin.enable", "chatgames.admin.*",
                LanguageHandler.getCommandEnable(), primary);
        addCommandIfHasPermission(sender, "chatgames.admin.disable", "chatgames.admin.*",
                LanguageHandler.getCommandDisable(), primary);
        addCommandIfHasPermission(sender, "chatgames.admin.reload", "chatgames.admin.*",
                LanguageHandler.getCommandReload(), primary);
        addCommandIfHasPermission(sender, "chatgames.admin.forcegame", "chatgames.admin.*",
                LanguageHandler.getCommandForceGame(), primary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*",
                LanguageHandler.getCommandHologram(), primary);
        addCommandIfHasPermission(sender, "chatgames.admin.checkgame", "chatgames.admin.*", "checkgame",
                primary);

        addCommandIfHasPermission(sender, "chatgames.user.mute", "chatgames.user.*",
                LanguageHandler.getCommandMute(), primary);
        addCommandIfHasPermission(sender, "chatgames.user.scoreboard", "chatgames.user.*",
                LanguageHandler.getCommandScoreboard(), primary);

        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "add", secondary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "delete", secondary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "update", secondary);

        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "reaction", tertiary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "unscramble", tertiary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "trivia", tertiary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "math", tertiary);
        addCommandIfHasPermission(sender, "chatgames.admin.hologram", "chatgames.admin.*", "total", tertiary);

        List<String> resultPrimary = new ArrayList<>();

        // Each position filters its list by case-insensitive prefix. For example, an admin typing
        // the hologram command followed by "d" is offered only "delete".
        if (args.length == 1) {
            for (String s : primary) {
                if (s.toLowerCase().startsWith(args[0].toLowerCase())) resultPrimary.add(s);
            }
            return resultPrimary;
        }

        List<String> resultSecondary = new ArrayList<>();
        if (args.length == 2) {
            for (String s : secondary) {
                if (s.toLowerCase().startsWith(args[1].toLowerCase())) resultSecondary.add(s);
            }
            return resultSecondary;
        }

        List<String> resultTertiary = new ArrayList<>();
        if (args.length == 3) {
            for (String s : tertiary) {
                if (s.toLowerCase().startsWith(args[2].toLowerCase())) resultTertiary.add(s);
            }
            return resultTertiary;
        }

        // Returning null for four or more arguments lets Bukkit fall back to its default
        // completion, which offers online player names.
        return null;
    }

    /**
     * Adds the word when the sender holds either node, so a sender who has only the wildcard still
     * sees it.
     */
    private void addCommandIfHasPermission(CommandSender sender, String permission, String permissionWildcard,
                                           String command, List<String> commands) {
        if (sender.hasPermission(permission) || sender.hasPermission(permissionWildcard))
            commands.add(command);
    }

    /**
     * The config is reloaded first because every later step reads its values from it.
     */
    private void reloadChatGames() {
        // Reload config.
        ChatGames.getInstance().reloadConfig();

        // Reloads word list.
        GameHandler.reloadWordList();

        // Reloads language settings.
        languageHandler.reloadMap();

        // Recalculate hi-scores.
        calculateHiScores();

        // Reloads world-whitelist.
        reloadWorldWhitelist();

        // Enables the reloaded games that are activated.
        reloadGameStatus();
    }

    /**
     * Catches the checked SQLException so that a failed recalculation is printed and reloading
     * carries on with the remaining steps.
     */
    private void calculateHiScores() {
        try {
            ScoreHandler.calculateHiScores();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies each game's enabled flag from the freshly reloaded config, using the same keys
     * that are read at startup.
     */
    private void reloadGameStatus() {
        ReactionHandler.setReactionStatus(ChatGames.getInstance().getConfig().getBoolean("reaction-test.enabled"));
        UnscrambleHandler.setUnscrambleStatus(ChatGames.getInstance().getConfig().getBoolean("unscramble.enabled"));
        TriviaHandler.setTriviaStatus(ChatGames.getInstance().getConfig().getBoolean("trivia.enabled"));
        MathHandler.setMathStatus(ChatGames.getInstance().getConfig().getBoolean("maths.enabled"));
    }

    private void reloadWorldWhitelist() {
        // getStringList yields an empty list when the key is missing, so a missing or empty
        // whitelist leaves the world list empty after the clear below.
        List<String> worlds = ChatGames.getInstance().getConfig().getStringList("world-whitelist");

        ChatGames.getInstance().getWorldList().clear();

        // Only names of worlds currently loaded on the server are kept. Each unknown name is
        // reported through TextUtil.error, together with the name itself, and then skipped.
        worlds.forEach(s -> {
            World w = Bukkit.getWorld(s);

            if (w != null) ChatGames.getInstance().getWorldList().add(w.getName());
            else {
                TextUtil.error("ERROR: Invalid world added to whitelist.");
                TextUtil.error("Invalid World: " + s);
            }
        });
    }
}
