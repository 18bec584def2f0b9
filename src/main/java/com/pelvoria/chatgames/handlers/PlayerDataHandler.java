package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Player data lives in one YAML file under the plugin data folder, keyed by the player's UUID
 * string at the top level, with fields such as "muted", "name" and "points.reaction" nested under
 * it.
 */
public class PlayerDataHandler {
    private static final String PLAYER_FILE_PATH = "players.yml";
    private static File playerFile;
    private static FileConfiguration playerConfig;

    /**
     * Initialise the players.yml config file
     */
    public static void initialise() {
        // Only creates the file from the jar copy when it is absent; the config itself is loaded
        // lazily on the first getCfg call.
        saveDefaultConfig();
    }

    /**
     * Initialise the player nodes within players.yml
     * Initialises score based on the session
     *
     * @param uuid   the player uuid
     * @param player the player
     */
    public static void initPlayerData(UUID uuid, Player player) {
        // A player counts as existing as soon as any key sits under their UUID, so a partial entry
        // skips the defaults below and its missing points read back as 0.
        if (!playerExists(uuid)) {
            // Each set call below writes the whole file to disk, so a new player costs six saves.
            setBool(uuid, "muted", false);
            setString(uuid, "name", player.getName());
            setInt(uuid, "points.reaction", 0); // Initialise reaction tests score
            setInt(uuid, "points.unscramble", 0); // Initialise unscramble score
            setInt(uuid, "points.math", 0);// Initialise maths score
            setInt(uuid, "points.custom", 0);
        } else {
            int reactionScore = getInt(uuid, "points.reaction");
            int unscrambleScore = getInt(uuid, "points.unscramble");
            int mathScore = getInt(uuid, "points.math");
            int customScore = getInt(uuid, "points.custom");
            // Returning players have their stored totals copied into ScoreHandler, so in-session
            // scores continue from disk rather than from zero.
            setScore(uuid, reactionScore, unscrambleScore, mathScore, customScore);
        }
    }

    /**
     * Reloads the players.yml config file
     */
    public static void reloadConfig() {
        // If playerFile is still null here, loadConfiguration gets a null file, so initialise must
        // run before the first getCfg or reloadConfig.
        playerConfig = YamlConfiguration.loadConfiguration(playerFile);

        final InputStream defaultStream = ChatGames.getInstance().getResource(PLAYER_FILE_PATH);

        if (defaultStream != null) {
            // Values in the bundled players.yml act as defaults only, so a key missing from the
            // data file reads the jar value instead of the type default.
            final YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));

            playerConfig.setDefaults(defaultConfig);
        }
    }

    public static FileConfiguration getCfg() {
        // Lazy load: the first access reads players.yml, and later calls return the same cached
        // object until reloadConfig runs again.
        if (playerConfig == null) {
            reloadConfig();
        }

        return playerConfig;
    }

    /**
     * Saves the config file to it's data storage file
     */
    public static void saveConfig() {
        // Does nothing before initialise and the first load, so writes made that early are kept
        // only in memory.
        if (playerConfig == null || playerFile == null) {
            return;
        }

        try {
            playerConfig.save(playerFile);
        } catch (IOException ex) {
            // The exception is logged without its cause, and callers are not told the save failed.
            ChatGames.getInstance().getLogger().log(Level.SEVERE, "Could not save configuration file.");
        }
    }

    /**
     * Get default config from plugin jar
     */
    public static void saveDefaultConfig() {
        if (playerFile == null) {
            playerFile = new File(ChatGames.getInstance().getDataFolder(), PLAYER_FILE_PATH);
        }

        // saveResource with false never overwrites an existing file, so stored player data
        // survives restarts.
        if (!playerFile.exists()) {
            ChatGames.getInstance().saveResource(PLAYER_FILE_PATH, false);
        }
    }

    /**
     * Check to see if the player has muted in-game messages
     *
     * @param player the player
     * @return the player muted state, true/false
     */
    public static boolean hasGamesMuted(Player player) {
        UUID uuid = player.getUniqueId();
        // Players without an entry read as unmuted.
        return getCfg().getBoolean(uuid + ".muted", false);
    }

    /**
     * Mute/Unmute game messages for the given player
     *
     * @param player the player to Mute/Unmute messages for
     */
    public static void muteGameMessages(Player player) {
        UUID uuid = player.getUniqueId();
        // Toggles instead of setting a value, so calling it twice restores the original state.
        boolean isMuted = hasGamesMuted(player);

        // Update muted state
        setBool(uuid, "muted", !isMuted);
    }

    /**
     * Get a line/path string from players.yml
     *
     * @param uuid the player uuid
     * @param path the line
     * @return the path data
     */
    public static String getString(UUID uuid, String path) {
        // Keys are built as "<uuid>.<path>", so a path containing dots addresses a nested node;
        // missing values give null.
        return getCfg().getString(uuid + "." + path);
    }

    /**
     * Get a line/path int from players.yml
     *
     * @param uuid the player uuid
     * @param path the line
     * @return the path data
     */
    public static int getInt(UUID uuid, String path) {
        // A missing path gives 0, which is also what a player created by initPlayerData holds.
        return getCfg().getInt(uuid + "." + path);
    }

    /**
     * Get a line/path double from players.yml
     *
     * @param uuid the player uuid
     * @param path the line
     * @return the path data
     */
    public static double getDouble(UUID uuid, String path) {
        return getCfg().getDouble(uuid + "." + path);
    }

    /**
     * Get a line/path bool from players.yml
     *
     * @param uuid the player uuid
     * @param path the line
     * @return the path data
     */
    public static boolean getBool(UUID uuid, String path) {
        return getCfg().getBoolean(uuid + "." + path);
    }

    /**
     * Set a line/path string from players.yml
     *
     * @param uuid  the player uuid
     * @param path  the line
     * @param value the path data to set
     */
    public static void setString(UUID uuid, String path, String value) {
        // Every setter writes the whole file synchronously, so the cost grows with the number of
        // players stored.
        getCfg().set(uuid.toString() + '.' + path, value);
        saveConfig();
    }

    /**
     * Set a line/path int from players.yml
     *
     * @param uuid  the player uuid
     * @param path  the line
     * @param value the path data to set
     */
    public static void setInt(UUID uuid, String path, int value) {
        getCfg().set(uuid.toString() + '.' + path, value);
        saveConfig();
    }

    /**
     * Set a line/path double from players.yml
     *
     * @param uuid  the player uuid
     * @param path  the line
     * @param value the path data to set
     */
    public static void setDouble(UUID uuid, String path, double value) {
        getCfg().set(uuid.toString() + '.' + path, value);
        saveConfig();
    }

    /**
     * Set a line/path bool from players.yml
     *
     * @param uuid  the player uuid
     * @param path  the line
     * @param value the path data to set
     */
    public static void setBool(UUID uuid, String path, boolean value) {
        getCfg().set(uuid.toString() + '.' + path, value);
        saveConfig();
    }

    /**
     * Sets a players score for each question type
     *
     * @param uuid         the player uuid
     * @param reactionScore the players reaction score
     */
    private static void setScore(UUID uuid, int reactionScore, int unscrambleScore, int mathScore, int customScore) {
        // Initialise reaction test points in the Score handler
        ScoreHandler.setReactionScore(uuid, reactionScore);
        ScoreHandler.setUnscrambleScore(uuid, unscrambleScore);
        ScoreHandler.setMathScore(uuid, mathScore);
        // The stored "custom" points feed the trivia score, so the two names refer to the same
        // counter.
        ScoreHandler.setTriviaScore(uuid, customScore);
    }

    /**
     * Check if players.yml contains the given player
     *
     * @param uuid the player to check
     * @return true if the player is in players.yml
     */
    public static boolean playerExists(UUID uuid) {
        // Checks only the top-level UUID key, not whether the score fields are present.
        return getCfg().contains(uuid.toString());
    }
}
