/*
 * Watches chat at highest priority and, while a game is active, checks each message against the
 * current game's answer. Colour codes are stripped first, and when use-whitelist is on, chat from
 * worlds not in the list is ignored. A correct answer cancels the message, ends the game under a
 * lock on GameHandler.class, passes the winner to GameHandler.parseCommands and resets the game. A
 * wrong guess may instead earn the player a private progress hint.
 */
package com.pelvoria.chatgames.events;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatEvent implements Listener {
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        String playerInput = ChatColor.stripColor(e.getMessage());
        Player p = e.getPlayer();
        World w = p.getWorld();
        int gameID = GameHandler.getGameType();

        // With use-whitelist off, chat from every world is checked.
        if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
            List<String> worldList = ChatGames.getInstance().getWorldList();
            boolean isWorldWhitelisted = false;

            // World names compare ignoring case, so a config entry of World matches a world named
            // world.
            for (String s : worldList) {
                if (w.getName().equalsIgnoreCase(s)) {
                    isWorldWhitelisted = true;
                    break;
                }
            }

            if (!isWorldWhitelisted) {
                return;
            }
        }

        if (GameHandler.getActiveGame()) {
            GameType gameType;

            // Each game ID maps to its type here; any other ID ends handling.
            switch (gameID) {
                case GameHandler.REACTION_GAME_ID:
                    gameType = GameType.REACTION;
                    break;
                case GameHandler.UNSCRAMBLE_GAME_ID:
                    gameType = GameType.UNSCRAMBLE;
                    break;
                case GameHandler.TRIVIA_GAME_ID:
                    gameType = GameType.TRIVIA;
                    break;
                case GameHandler.MATH_GAME_ID:
                    gameType = GameType.MATH;
                    break;
                default:
                    return;
            }

            checkAndHandleGame(e, p, playerInput, gameType);
        }
    }

    private void checkAndHandleGame(AsyncPlayerChatEvent e, Player p, String playerInput, GameType gameType) {
        String answer = GameHandler.getGameAnswer(gameType);

        // The comparison ignores case, so Apple matches an answer of apple. Cancelling keeps the
        // correct answer out of public chat.
        if (playerInput.equalsIgnoreCase(answer)) {
            e.setCancelled(true);
            // Chat arrives on several threads, so the check and the clearing happen under one lock:
            // of two correct answers at the same moment, only the first ends the game and wins.
            synchronized (GameHandler.class) {
                if (!GameHandler.getActiveGame()) {
                    return;
                }
                GameHandler.setActiveGame(false);
            }
            // These run after the lock is released, and only in the thread that switched the flag
            // off.
            GameHandler.parseCommands(p);
            GameHandler.resetGame(false);
        } else {
            handleProgress(p, playerInput, answer);
        }
    }

    /**
     * Counts the characters that match at the same index, ignoring case, and tells the player that
     * count out of the answer length. A guess longer than the answer gets nothing, and so does one
     * with no matching position. Example: for the answer apple, the guess apply matches a, p, p
     * and l, giving 4 of 5.
     */
    private void handleProgress(Player p, String playerInput, String answer) {
        if (playerInput.length() <= answer.length()) {
            int counter = 0;
            char[] first = answer.toLowerCase().toCharArray();
            char[] second = playerInput.toLowerCase().toCharArray();
            int minValue = Math.min(first.length, second.length);

            for (int i = 0; i < minValue; i++) {
                if (first[i] == second[i]) {
                    counter += 1;
                }
            }

            String progress = ChatGames.getInstance().getMessages().get("answer-progress");
            // replaceAll reads its first argument as a regex; these placeholders hold no regex
            // metacharacters, so they match literally.
            String format = progress.replaceAll("%cg_prog%", "" + counter)
                    .replaceAll("%answer_length%", "" + answer.length());

            if (counter > 0) {
                p.sendMessage(TextUtil.col(format));
            }
        }
    }
}
