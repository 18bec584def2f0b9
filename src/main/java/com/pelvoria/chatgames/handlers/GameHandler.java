package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.tasks.GameTimer;
import com.pelvoria.chatgames.tasks.MathGame;
import com.pelvoria.chatgames.tasks.ReactionGame;
import com.pelvoria.chatgames.tasks.TriviaGame;
import com.pelvoria.chatgames.tasks.UnscrambleGame;
import com.pelvoria.chatgames.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Static state for the running chat game: which type is active, its scheduled tasks, and the words
 * or keys its answer comes from.
 */
public class GameHandler {
    
    // Instances of other classes 
    private static final RewardHandler rewardHandler = RewardHandler.getInstance();
    private static final LanguageHandler languageHandler = LanguageHandler.getInstance();
    private static final WordHandler wordHandler = WordHandler.getInstance();
    
    // Keep track of the current game and whether or not a game is active
    private static int gameID = 0;
    private static boolean activeGame;
    
    /**
     * The possible game IDs. They must stay 0 to 3, because pickNextGameType draws the game type
     * with nextInt(4).
     */
    public static final int REACTION_GAME_ID = 0;
    public static final int UNSCRAMBLE_GAME_ID = 1;
    public static final int TRIVIA_GAME_ID = 2;
    public static final int MATH_GAME_ID = 3;
    
    // The variables used for scheduling time
    private static BukkitTask gameTask;
    private static BukkitTask gameTimer;
    
    // Word lists
    private static final List<String> wordList = new ArrayList<>();
    private static String chosenWord;
    private static List<String> scrambleList = new ArrayList<>();

    // Scrambled words
    private static String unscrambledWord;
    private static String scrambledWord;

    // The trivia key
    private static String triviaKey;

    /**
     * Method to determine the current game ID
     * @return The current game ID
     */
    public static Integer getGameType() {
        return gameID;
    }

    /**
     * Method to return the minimum players for the game to start
     * @return The value of min-players as defined in the configuration file
     */
    public static Integer getMinPlayers() {
        return ChatGames.getInstance().getConfig().getInt("min-players");
    }

    /**
     * Method to determine if the minimum players for the game have been met
     * @return True if the required amount of players are online
     */
    public static boolean hasMinPlayers() {
        return Bukkit.getOnlinePlayers().size() >= getMinPlayers();
    }

    /**
     * Method to randomly pick the next game type among the enabled games
     */
    public static void pickNextGameType() {
        // Redraws until it lands on a type whose handler is enabled. initFirstGame and
        // initGameReset return early when all four are disabled, so this loop always has a type to
        // land on.
        int rand;
        Random r = new Random();
        do {
            rand = r.nextInt(4);
        } while ((rand == REACTION_GAME_ID && !ReactionHandler.isEnabled()) || (rand == UNSCRAMBLE_GAME_ID && !UnscrambleHandler.isEnabled()) || (rand == TRIVIA_GAME_ID && !TriviaHandler.isEnabled()) || (rand == MATH_GAME_ID && !MathHandler.isEnabled()));
        gameID = rand;
    }

    /**
     * Method to load the word lists upon first plugin load
     */
    public static void initWordLists() {
        reloadWordList();
    }

    /**
     * Method to clear and reload the word list when necessary
     */
    public static void reloadWordList() {
        // Every list is emptied before it is refilled, so no stale entries survive a reload.
        clearReactionWords();
        clearScrambleWords();
        clearWordList();
        if(ChatGames.getInstance().getConfig().getBoolean("word-list")) {
            wordHandler.initWordFile();
            List<String> words = ChatGames.getInstance().getWords();
            wordList.addAll(words);
            scrambleList.addAll(words);
        } else {
            // Without the word list, reaction and unscramble words come from two separate config
            // sections.
            wordList.addAll(ChatGames.getInstance().getConfig().getStringList("reaction-test.words"));
            scrambleList.addAll(ChatGames.getInstance().getConfig().getStringList("unscramble.words"));
        }
    }

    /**
     * Method to clear the word list
     */
    public static void clearWordList() {
        // Clears the plugin's shared word collection, not the reaction list held in this class.
        ChatGames.getInstance().getWords().clear();
    }

    /**
     * Method to clear the reaction game wordlist
     */
    public static void clearReactionWords() {
        wordList.clear();
    }

    /**
     * Method to randomly retrieve a word from either the specified wordlist or the config.yml
     */
    public static void pickRandomWord() {
        Random r = new Random();
        if(ChatGames.getInstance().getConfig().getBoolean("word-list")) {
            if(ChatGames.getInstance().getWords().size()>0) {
                int i = r.nextInt(ChatGames.getInstance().getWords().size());
                try {
                    chosenWord = ChatGames.getInstance().getWords().get(i);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                    ChatGames.getInstance().getLogger().log(Level.SEVERE, "Cannot retrieve word from the word hashmap!");
                }
            } else {
                ChatGames.getInstance().getLogger().info("The wordlist has not been configured correctly! Add a word or phrase to each line for the word list to function correctly.");
                // The error text itself becomes the word, so the game still has something to show.
                chosenWord = "words.txt configured incorrectly!";
            }
        } else {
            if(wordList.isEmpty()){
                    // An empty list is refilled from config first. If that config section is also
                    // empty, nextInt(0) throws IllegalArgumentException.
                    reloadWordList();
            }
            int rand = r.nextInt(wordList.size());
            chosenWord = wordList.get(rand);
        }
    }

    /**
     * Method to return the answer to the minigame being played
     * @param gameType The type of answer to be retrieved
     * @return The answer that depends on the GameType
     */
    public static String getGameAnswer(GameType gameType) {
        switch(gameType) {
            case REACTION:
                // Picks a word on first use, so the reaction answer is not null the first time it
                // is requested.
                if(chosenWord==null){pickRandomWord();}
                return chosenWord;
            case UNSCRAMBLE:
                return unscrambledWord;
            case TRIVIA:
                // Reads the answer under trivia.<key>, so setTriviaKey must have been called for
                // the current round.
                return ChatGames.getInstance().getConfig().getString("trivia." + triviaKey + ".answer");
            case MATH:
                // The answer is recomputed from the current question on every call.
                return Integer.toString(MathHandler.getAnswer(MathHandler.getQuestion()));
            default:
                return "Invalid Answer";
        }
    }

    /**
     * Method to return the problem to the minigame being played
     * @param gameType The type of problem to be retrieved
     * @return The problem to the minigame
     */
    public static String getGameQuestion(GameType gameType) {
        switch(gameType) {
            case REACTION:
                // For reaction games, the shown text and the expected answer are the same word.
                return getGameAnswer(gameType);
            case UNSCRAMBLE:
                return scrambledWord;
            case TRIVIA:
                return ChatGames.getInstance().getConfig().getString("trivia." + triviaKey + ".question");
            case MATH:
                return MathHandler.getQuestion();
            default:
                return "Invalid Problem";
        }
    }

    /**
     * Method to clear the scramble wordlist
     */
    public static void clearScrambleWords() {
        scrambleList.clear();
    }

    /**
     * Method to scramble the word
     * @param sentence The sentence to be scrambled
     * @return A shuffled copy of the sentence
     */
    public static String scrambleWord(String sentence) {
        // Each space-separated word is shuffled on its own, which keeps the word count and word
        // lengths. For example, "red cat" may become "der tca".
        String[] words = sentence.split(" ");
        List<String> shuffled = new ArrayList<>();
        for (String s : words) {
            List<Character> chars = new ArrayList<>();
            for (char c : s.toCharArray()) {
                chars.add(c);
            }
            Collections.shuffle(chars);
            StringBuilder b = new StringBuilder();
            for (Character c : chars) {
                b.append(c);
            }
            shuffled.add(b.toString());
        }
        StringBuilder sb = new StringBuilder();
        for(String s : shuffled) {
            sb.append(s).append(" ");
        }
        // Strips the space appended after the last word.
        return sb.toString().replaceAll("\\s+$", "");
    }

    /**
     * Method to choose a random word to be scrambled
     */
    public static void chooseScrambledWord() {
        if(ChatGames.getInstance().getConfig().getBoolean("word-list")) {
            Random r = new Random();
            if(ChatGames.getInstance().getWords().size()>0) {
                int i = r.nextInt(ChatGames.getInstance().getWords().size());
                unscrambledWord = ChatGames.getInstance().getWords().get(i);
                scrambledWord = scrambleWord(unscrambledWord);
            } else {
                ChatGames.getInstance().getLogger().info("The wordlist has not been configured correctly! Add a word or phrase to each line for the word list to function correctly.");
                unscrambledWord = "words.txt configured incorrectly!";
                scrambledWord = "words.txt configured incorrectly!";
            }
        } else {
            Random r = new Random();
            // The same index is used for the answer and its scrambled text, which keeps them
            // paired. An empty list makes nextInt throw.
            int i = r.nextInt(scrambleList.size());
            unscrambledWord = scrambleList.get(i);
            scrambledWord = scrambleWord(scrambleList.get(i));
        }
    }

    /**
     * Method to return the current trivia phrase being used
     * @return The key of the trivia phrase being used
     */
    public static String getTriviaKey() {
        return triviaKey;
    }

    /**
     * Method to set the current trivia key variable
     * @param key The key of the trivia phrase to be set
     */
    public static void setTriviaKey(String key) {
        triviaKey = key;
    }

    /**
     * Method to send the broadcast(s) and run the command(s) specified in the configuration file
     * @param p The player that won the game
     */
    public static void parseCommands(Player p) {
        // Maps the numeric ID to its GameType for rewards. An unknown ID gives no broadcast and no
        // commands.
        switch(getGameType()) {
            case REACTION_GAME_ID:
                rewardHandler.sendBroadcasts(GameType.REACTION, p);
                rewardHandler.sendCommands(GameType.REACTION, p);
                break;
            case UNSCRAMBLE_GAME_ID:
                rewardHandler.sendBroadcasts(GameType.UNSCRAMBLE, p);
                rewardHandler.sendCommands(GameType.UNSCRAMBLE, p);
                break;
            case TRIVIA_GAME_ID:
                rewardHandler.sendBroadcasts(GameType.TRIVIA, p);
                rewardHandler.sendCommands(GameType.TRIVIA, p);
                break;
            case MATH_GAME_ID:
                rewardHandler.sendBroadcasts(GameType.MATH, p);
                rewardHandler.sendCommands(GameType.MATH, p);
                break;
            default: break;
        }
    }

    /**
     * Method to determine if the minigames are enabled or disabled
     * @return True if the minigames are enabled in the configuration file
     */
    public static boolean isEnabled() {
        return ChatGames.getInstance().getConfig().getBoolean("enabled");
    }

    /**
     * Method to return the game status
     * @return True if there is a match active
     */
    public static boolean getActiveGame() {
        return activeGame;
    }

    /**
     * Method to set the active game status
     * @param status The status of the current game
     */
    public static void setActiveGame(boolean status) {
        activeGame = status;
    }

    /**
     * Method to return the current instance of the game task
     * @return The current game task
     */
    public static BukkitTask getGameTask() {
        return gameTask;
    }

    /**
     * Method to return the current instance of the game timer
     * @return The current game timer
     */
    public static BukkitTask getGameTimer() {
        return gameTimer;
    }

    /**
     * Method to start the first game and prevent any errors that will occur during the first game cycle if the initialization for the game is not handled correctly
     * @param isForced True if the game has been manually started
     */
    public static void initFirstGame(boolean isForced) {
        if(!ReactionHandler.isEnabled() && !UnscrambleHandler.isEnabled() && !TriviaHandler.isEnabled() && !MathHandler.isEnabled()) {
            TextUtil.error("You have disabled all games so a new game cannot be chosen!");
            return;
        }
        if(Bukkit.getOnlinePlayers().size()>=getMinPlayers() || isForced) {
            // Converts seconds from config into ticks at 20 per second. For example, 30 becomes
            // 600.
            long duration = ChatGames.getInstance().getConfig().getInt("game-duration")*20L;
            // Both earlier tasks are cancelled before scheduling, so an old game or its timer
            // cannot run alongside the new one.
            if(gameTask!=null) {gameTask.cancel();}
            if(gameTimer!=null) {gameTimer.cancel();}
            pickNextGameType();
            if(isEnabled()) {
                switch(gameID) {
                    case REACTION_GAME_ID:
                        gameTask = new ReactionGame().runTask(ChatGames.getInstance());
                        gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                        break;
                    case UNSCRAMBLE_GAME_ID:
                        gameTask = new UnscrambleGame().runTask(ChatGames.getInstance());
                        gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                        break;
                    case TRIVIA_GAME_ID:
                        // When trivia is switched off in its own section, a reaction game runs
                        // instead while gameID keeps the trivia value.
                        if(!ChatGames.getInstance().getConfig().getBoolean("trivia.enabled")) {
                            gameTask = new ReactionGame().runTask(ChatGames.getInstance());
                            gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                            break;
                        }
                        gameTask = new TriviaGame().runTask(ChatGames.getInstance());
                        gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                        break;
                    case MATH_GAME_ID:
                        gameTask = new MathGame().runTask(ChatGames.getInstance());
                        gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                    default: break;
                }
                // Marks that the first game cycle has been started.
                ChatGames.setFirstGame(true);
            }
        }
    }

    /**
     * Method to handle resetting the game once a winner has been chosen or the game timer has run out
     * @param isForced True if the game has been manually started
     */
    public static void resetGame(boolean isForced) {
        // Below the minimum player count and without force, nothing is scheduled.
        if(isForced  || Bukkit.getOnlinePlayers().size()>=getMinPlayers()) {
            initGameReset();
        }
    }

    /**
     * Method to schedule the next game after the user-defined amount of delay time
     */
    private static void initGameReset() {
        if(gameTask!=null) {gameTask.cancel();}
        if(gameTimer!=null) {gameTimer.cancel();}
        if(!ReactionHandler.isEnabled() && !UnscrambleHandler.isEnabled() && !TriviaHandler.isEnabled() && !MathHandler.isEnabled()) {
            TextUtil.error("You have disabled all games so a new game cannot be chosen!");
            return;
        }
        if(isEnabled()) {
            // Both tasks are scheduled from now, so the timer must include the delay. For example,
            // 10 s delay and 30 s duration give 200 and 800 ticks.
            long delay = ChatGames.getInstance().getConfig().getInt("game-delay")*20L;
            long duration = delay + ChatGames.getInstance().getConfig().getInt("game-duration")*20L;
            pickNextGameType();
            switch(gameID) {
                case REACTION_GAME_ID:
                    gameTask = new ReactionGame().runTaskLater(ChatGames.getInstance(), delay);
                    gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                    break;
                case UNSCRAMBLE_GAME_ID:
                    gameTask = new UnscrambleGame().runTaskLater(ChatGames.getInstance(), delay);
                    gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                    break;
                case TRIVIA_GAME_ID:
                    gameTask = new TriviaGame().runTaskLater(ChatGames.getInstance(), delay);
                    gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                    break;
                case MATH_GAME_ID:
                    gameTask = new MathGame().runTaskLater(ChatGames.getInstance(), delay);
                    gameTimer = new GameTimer().runTaskLater(ChatGames.getInstance(), duration);
                default: break;
            }
        } else {
            TextUtil.error("Cannot reset the game if the plugin is disabled.");
        }
    }

    /**
     * Method to send the starting message of the current chat game to a player, explaining how to play it
     * @param player The player to send the message to
     */
    public static void getGameMessage(Player player) {
        if(getActiveGame()) {
            // The start messages are sent from a task that the scheduler runs on the main server
            // thread.
            new BukkitRunnable() {
                public void run() {
                    if(getGameType() == REACTION_GAME_ID) {
                        for(String s : languageHandler.getReactionStart(player)) {
                            TextUtil.message(player, s);
                        }
                    }
                    if(getGameType() == UNSCRAMBLE_GAME_ID) {
                        for(String s : languageHandler.getScrambleStart(player)) {
                            TextUtil.message(player, s);
                        }
                    }
                    if(getGameType() == TRIVIA_GAME_ID) {
                        for(String s : languageHandler.getTriviaStart(player)) {
                            TextUtil.message(player, s);
                        }
                    }
                    if(getGameType() == MATH_GAME_ID) {
                        for(String s : languageHandler.getMathStart(player)) {
                            TextUtil.message(player, s);
                        }
                    }
                }
            }.runTask(ChatGames.getInstance());
        }
    }

}
