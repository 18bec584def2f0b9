/*
 * Ends the current chat game when the timer task fires. If GameHandler reports an active game, it
 * raises the first-game flag and adds one to the game counter. It then sends the loss lines for
 * the current game type to online players, clears the active flag and resets the game through
 * GameHandler. The start tasks set that same static active flag, so a run while no game is active
 * changes nothing and sends nothing.
 */
package com.pelvoria.chatgames.tasks;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GameTimer extends BukkitRunnable {

    //Initiate the language handler used during each game lifecycle
    LanguageHandler languageHandler = new LanguageHandler();

    public void run() {

        //Checks if a game is active. If so, ends the game and prints out loss messages
        if (GameHandler.getActiveGame()) {

            ChatGames.setFirstGame(true);

            // Counts only games that were still active when the timer fired, e.g. a counter of 4
            // becomes 5; a run with no active game leaves it as is.
            ChatGames.setGameCounter(ChatGames.getGameCounter() + 1);

            // A type outside the four game IDs sends no loss message but still resets below.
            switch(GameHandler.getGameType()) {
                // Each of the four cases repeats the same per-player loop and differs only in
                // which LanguageHandler lose lines it sends, so a change to the delivery rules has
                // to be made in every case.
                case GameHandler.REACTION_GAME_ID:

                    // With nobody online no messages go out, but the first-game flag, counter,
                    // active flag and reset still change.
                    for (Player pl: Bukkit.getOnlinePlayers()) {
                        World w = pl.getWorld();
                        String worldName = w.getName();

                        // The use-whitelist setting is read again for each player; when it is
                        // true, a player gets the loss lines only if their current world's name is
                        // in the plugin's world list, otherwise every online player gets them.
                        if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                            if (ChatGames.getInstance().getWorldList().contains(worldName)) {
                                // Each string from the language handler is sent as its own message
                                // to that player, in list order.
                                for (String s : languageHandler.getReactionLose(pl)) {
                                    TextUtil.message(pl, s);
                                }
                            }
                        } else {
                            for (String s : languageHandler.getReactionLose(pl)) {
                                TextUtil.message(pl, s);
                            }
                        }
                    }
                    break;
                case GameHandler.UNSCRAMBLE_GAME_ID:

                    for (Player pl: Bukkit.getOnlinePlayers()) {
                        World w = pl.getWorld();
                        String worldName = w.getName();

                        if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                            if (ChatGames.getInstance().getWorldList().contains(worldName)) {
                                for (String s : languageHandler.getScrambleLose(pl)) {
                                    TextUtil.message(pl, s);
                                }
                            }
                        } else {
                            for (String s : languageHandler.getScrambleLose(pl)) {
                                TextUtil.message(pl, s);
                            }
                        }
                    }
                    break;
                case GameHandler.TRIVIA_GAME_ID:

                    for (Player pl: Bukkit.getOnlinePlayers()) {
                        World w = pl.getWorld();
                        String worldName = w.getName();

                        if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                            if (ChatGames.getInstance().getWorldList().contains(worldName)) {
                                for (String s : languageHandler.getTriviaLose(pl)) {
                                    TextUtil.message(pl, s);
                                }
                            }
                        } else {
                            for (String s : languageHandler.getTriviaLose(pl)) {
                                TextUtil.message(pl, s);
                            }
                        }

                    }
                    break;
                // The last case needs no break, as nothing follows it inside the switch.
                case GameHandler.MATH_GAME_ID:

                    for (Player pl: Bukkit.getOnlinePlayers()) {
                        World w = pl.getWorld();
                        String worldName = w.getName();

                        if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                            if (ChatGames.getInstance().getWorldList().contains(worldName)) {
                                for (String s : languageHandler.getMathLose(pl)) {
                                    TextUtil.message(pl, s);
                                }
                            }
                        } else {
                            for (String s : languageHandler.getMathLose(pl)) {
                                TextUtil.message(pl, s);
                            }
                        }
                    }
            }

            //Sets activeGame to false
            GameHandler.setActiveGame(false);

            //Resets the game
            GameHandler.resetGame(false);

        }
    }
}
