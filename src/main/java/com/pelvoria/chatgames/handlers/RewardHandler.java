/*
 * Sends the win messages and runs the reward commands for the game a player has just won, reading
 * both from the plugin config. The config section is chosen by game type: math splits on
 * MathHandler's difficulty, and trivia on a global flag or GameHandler's current trivia key. Each
 * line has %player%, %answer% and %question% filled from the player and from GameHandler's answer
 * and question for that game type. Broadcasts go out at once to every online player, while each
 * command runs as its own console task that also raises the player's score for that game. One
 * shared instance comes from getInstance.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.utils.TextUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RewardHandler {
    /**
     * Created on the first getInstance call and then reused by every later call.
     */
    private static RewardHandler instance;

    /**
     * These placeholders are shared by both methods; %player% is instead declared as a local in
     * each method.
     */
    private final String questionPlaceholder = "%question%";
    private final String answerPlaceholder = "%answer%";

    /**
     * Sends Broadcasts from the config
     *
     * @param gameType the game type
     * @param player the player
     */
    public void sendBroadcasts(final GameType gameType, final Player player) {
        String playerPlaceholder = "%player%";

        // There is no default branch, so a game type outside these four sends nothing.
        switch (gameType) {
            case REACTION: {
                // getStringList gives an empty list when the path is missing, so nothing is sent.
                // getBoolean gives false, so a missing use-prefix falls back to TextUtil.message.
                List<String> broadcasts = ChatGames.getInstance().getConfig().getStringList("reaction-test.rewards.broadcast");
                boolean usePrefix = ChatGames.getInstance().getConfig().getBoolean("reaction-test.rewards.use-prefix");

                broadcasts.stream()
                        .map(b -> {
                            // Lines with no placeholder pass through unchanged. Otherwise all
                            // three are replaced, which means the answer and question are looked
                            // up now. For example, "%player% won!" for a player named Abc becomes
                            // "Abc won!".
                            if (b.contains(playerPlaceholder) || b.contains(answerPlaceholder) || b.contains(questionPlaceholder)) {
                                return b.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }
                            return b;
                        })
                        .forEach(broadcastMessage -> {
                            // use-prefix picks TextUtil.send for every line, and TextUtil.message
                            // otherwise. Each line goes to each online player in turn, so two
                            // lines and three players make six sends.
                            if (usePrefix) {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.send(pl, broadcastMessage));
                            } else {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.message(pl, broadcastMessage));
                            }
                        });
                break;
            }
            // Same steps as the reaction case, but reading from the unscramble.rewards section.
            case UNSCRAMBLE: {
                List<String> broadcasts = ChatGames.getInstance().getConfig().getStringList("unscramble.rewards.broadcast");
                boolean usePrefix = ChatGames.getInstance().getConfig().getBoolean("unscramble.rewards.use-prefix");
                broadcasts.stream()
                        .map(b -> {
                            if (b.contains(playerPlaceholder) || b.contains(answerPlaceholder) || b.contains(questionPlaceholder)) {
                                return b.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }
                            return b;
                        })
                        .forEach(broadcastMessage -> {
                            if (usePrefix) {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.send(pl, broadcastMessage));
                            } else {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.message(pl, broadcastMessage));
                            }
                        });
                break;
            }
            // One use-prefix setting serves both difficulties; only the broadcast list depends on
            // the difficulty.
            case MATH: {
                boolean usePrefix = ChatGames.getInstance().getConfig().getBoolean("maths.rewards.use-prefix");
                List<String> broadcasts;
                // Any difficulty other than easy, in any letter case, uses the hard list.
                if (MathHandler.getDifficulty().equalsIgnoreCase("easy")) {
                    broadcasts = ChatGames.getInstance().getConfig().getStringList("maths.rewards.easy.broadcast");
                } else {
                    broadcasts = ChatGames.getInstance().getConfig().getStringList("maths.rewards.hard.broadcast");
                }
                broadcasts.stream()
                        .map(b -> {
                            if (b.contains(playerPlaceholder) || b.contains(answerPlaceholder) || b.contains(questionPlaceholder)) {
                                return b.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }
                            return b;
                        })
                        .forEach(broadcastMessage -> {
                            if (usePrefix) {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.send(pl, broadcastMessage));
                            } else {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.message(pl, broadcastMessage));
                            }
                        });
                break;
            }
            // Unlike the other cases, the trivia use-prefix flag is read from the same section as
            // its broadcast list.
            case TRIVIA: {
                boolean usePrefix;
                List<String> broadcasts;
                // With use-global-rewards on, every trivia question shares one reward section.
                // Otherwise the section is named by GameHandler's current trivia key, so that key
                // has to still point at the question just answered.
                if (ChatGames.getInstance().getConfig().getBoolean("trivia.use-global-rewards")) {
                    usePrefix = ChatGames.getInstance().getConfig().getBoolean("trivia.global-rewards.use-prefix");
                    broadcasts = ChatGames.getInstance().getConfig().getStringList("trivia.global-rewards.broadcast");
                } else {
                    usePrefix = ChatGames.getInstance().getConfig().getBoolean("trivia." + GameHandler.getTriviaKey() + ".rewards.use-prefix");
                    broadcasts = ChatGames.getInstance().getConfig().getStringList("trivia." + GameHandler.getTriviaKey() + ".rewards.broadcast");
                }

                broadcasts.stream()
                        .map(b -> {
                            if (b.contains(playerPlaceholder) || b.contains(answerPlaceholder) || b.contains(questionPlaceholder)) {
                                return b.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }
                            return b;
                        })
                        .forEach(broadcastMessage -> {
                            if (usePrefix) {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.send(pl, broadcastMessage));
                            } else {
                                Bukkit.getOnlinePlayers().forEach(pl -> TextUtil.message(pl, broadcastMessage));
                            }
                        });
                break;
            }
        }
    }

    /**
     * Runs the reward commands from the config as console and adds to the player's score
     *
     * @param gameType the game type
     * @param player the player
     */
    public void sendCommands(final GameType gameType, final Player player) {
        String playerPlaceholder = "%player%";

        // Like sendBroadcasts, there is no default branch, so any other game type runs no commands
        // and adds no score.
        switch (gameType) {
            case REACTION:
                // commands is declared in this case and reused by the later cases, which share the
                // switch block's scope.
                List<String> commands = ChatGames.getInstance().getConfig().getStringList("reaction-test.rewards.commands");

                commands.forEach(c -> {
                    // Each command gets its own task through runTask, which Bukkit runs on the
                    // server's main thread on a later tick. dispatchCommand therefore runs there,
                    // not on the calling thread.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            String commandToExecute = c;

                            // Placeholders are filled inside the task, so the answer and question
                            // are the ones GameHandler holds when the task runs, not when
                            // sendCommands was called.
                            if (c.contains(playerPlaceholder) || c.contains(answerPlaceholder) || c.contains(questionPlaceholder)) {
                                commandToExecute = c.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }

                            // Commands run as the console sender, so they are not limited by the
                            // winning player's own permissions.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandToExecute);
                            // The score rises by one for each command line. Three reward commands
                            // add three points, and an empty command list adds none.
                            ScoreHandler.setReactionScore(player.getUniqueId(), ScoreHandler.getReactionScore(player.getUniqueId()) + 1);
                        }
                    }.runTask(ChatGames.getInstance());
                });
                break;
            case UNSCRAMBLE:
                // Same steps as the reaction case, but adding to the unscramble score.
                commands = ChatGames.getInstance().getConfig().getStringList("unscramble.rewards.commands");

                commands.forEach(c -> {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            String commandToExecute = c;

                            if (c.contains(playerPlaceholder) || c.contains(answerPlaceholder) || c.contains(questionPlaceholder)) {
                                commandToExecute = c.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }

                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandToExecute);
                            ScoreHandler.setUnscrambleScore(player.getUniqueId(), ScoreHandler.getUnscrambleScore(player.getUniqueId()) + 1);
                        }
                    }.runTask(ChatGames.getInstance());
                });
                break;
            case MATH:
                // As with broadcasts, any difficulty other than easy, ignoring case, takes the
                // hard command list.
                if (MathHandler.getDifficulty().equalsIgnoreCase("easy")) {
                    commands = ChatGames.getInstance().getConfig().getStringList("maths.rewards.easy.commands");
                } else {
                    commands = ChatGames.getInstance().getConfig().getStringList("maths.rewards.hard.commands");
                }

                commands.forEach(c -> {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            String commandToExecute = c;

                            if (c.contains(playerPlaceholder) || c.contains(answerPlaceholder) || c.contains(questionPlaceholder)) {
                                commandToExecute = c.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }

                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandToExecute);
                            ScoreHandler.setMathScore(player.getUniqueId(), ScoreHandler.getMathScore(player.getUniqueId()) + 1);
                        }
                    }.runTask(ChatGames.getInstance());
                });
                break;
            case TRIVIA:
                // The section is chosen the same way as the trivia broadcasts, through
                // use-global-rewards or the current trivia key.
                if (ChatGames.getInstance().getConfig().getBoolean("trivia.use-global-rewards")) {
                    commands = ChatGames.getInstance().getConfig().getStringList("trivia.global-rewards.commands");
                } else {
                    commands = ChatGames.getInstance().getConfig().getStringList("trivia." + GameHandler.getTriviaKey() + ".rewards.commands");
                }

                commands.forEach(c -> {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            String commandToExecute = c;

                            if (c.contains(playerPlaceholder) || c.contains(answerPlaceholder) || c.contains(questionPlaceholder)) {
                                commandToExecute = c.replace(playerPlaceholder, player.getName())
                                        .replace(answerPlaceholder, GameHandler.getGameAnswer(gameType))
                                        .replace(questionPlaceholder, GameHandler.getGameQuestion(gameType));
                            }

                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandToExecute);
                            // Trivia wins are counted under ScoreHandler's trivia score.
                            ScoreHandler.setTriviaScore(player.getUniqueId(), ScoreHandler.getTriviaScore(player.getUniqueId()) + 1);
                        }
                    }.runTask(ChatGames.getInstance());
                });
                break;
        }
    }

    /**
     * Because the method is synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized RewardHandler getInstance() {
        if (instance == null) {
            instance = new RewardHandler();
        }
        return instance;
    }
}
