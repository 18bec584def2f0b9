package com.pelvoria.chatgames;

import com.pelvoria.chatgames.commands.ChatCommand;
import com.pelvoria.chatgames.events.PlayerChatEvent;
import com.pelvoria.chatgames.events.PlayerInteractGUI;
import com.pelvoria.chatgames.events.PlayerJoinServer;
import com.pelvoria.chatgames.events.PlayerLeaveServer;
import com.pelvoria.chatgames.handlers.DatabaseHandler;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.HologramHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.MathHandler;
import com.pelvoria.chatgames.handlers.PlaceholderHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.handlers.PlayerDataSQLHandler;
import com.pelvoria.chatgames.handlers.ReactionHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;
import com.pelvoria.chatgames.handlers.TriviaHandler;
import com.pelvoria.chatgames.handlers.UnscrambleHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.mariuszgromada.math.mxparser.License;

/**
 * Main class required by Bukkit API.
 */
public final class ChatGames extends JavaPlugin {
    /**
     * Set first in onEnable so every handler that calls getInstance() during startup sees this
     * plugin; it stays null until then.
     */
    private static ChatGames instance;
    private static DatabaseHandler databaseHandler;

    /**
     * Keyed message text; onDisable clears it, so it is only filled while the plugin is enabled.
     */
    private final HashMap<String, String> messages = new HashMap<>();
    private final List<String> words = new ArrayList<>();

    private final List<String> worldList = new ArrayList<>();

    /**
     * Read from "game-counter" in the config at startup; it can then only change through
     * setGameCounter.
     */
    private static Integer gameCounter = 0;
    private static boolean firstGame = false;
    private static boolean isUsingDecentHolograms = false;

    // Main method to run on enable.
    @Override
    public void onEnable() {
        instance = this;

        // Built before the config is saved so that initMap below has an instance to fill; the map
        // is filled only after the commands and events are registered.
        LanguageHandler languageHandler = new LanguageHandler();

        // Creates config file.
        saveDefaultConfig();

        // Register events, and commands.
        registerCommands();
        // Listeners go live here, before the word lists, scores and database are loaded, so a chat
        // or join event in that window sees empty data.
        registerEvents();

        // Configures the HashMap.
        languageHandler.initMap();

        // Retrieves config cache.
        gameCounter = getConfig().getInt("game-counter");

        // Enables the games that are activated.
        ReactionHandler.setReactionStatus(getInstance().getConfig().getBoolean("reaction-test.enabled"));
        // Each game's enabled flag comes straight from its config section; a missing key reads as
        // false and keeps that game off.
        UnscrambleHandler.setUnscrambleStatus(getInstance().getConfig().getBoolean("unscramble.enabled"));
        TriviaHandler.setTriviaStatus(getInstance().getConfig().getBoolean("trivia.enabled"));
        MathHandler.setMathStatus(getInstance().getConfig().getBoolean("maths.enabled"));

        // Loads words to memory.
        GameHandler.initWordLists();

        // Enables features for player related data.
        PlayerDataHandler.initialise();

        // Connects to and initiates the MySQL Database if MySQL is enabled by the user.
        if (getConfig().getBoolean("mysql.enabled")) {
            // Only a SQLException is caught, so a failed connection is logged and startup carries
            // on without the database.
            try {
                databaseHandler = new DatabaseHandler();
                databaseHandler.connect();

                // Checks if the database table exists before creating a new one.
                if (DatabaseHandler.isConnected() && !DatabaseHandler
                        .doesTableExist(PlayerDataSQLHandler.getTableName())) {
                    DatabaseHandler.initDatabase();
                }
            } catch (SQLException e) {
                getLogger().severe("Failed to connect to database: " + e.getMessage());
            }
        }

        // Loads and calculates all the scores.
        try {
            // Runs after the database step, so scores can come from SQL when it connected; any SQL
            // failure here is printed and the plugin still finishes enabling.
            ScoreHandler.initScores();
            ScoreHandler.calculateHiScores();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Loads the world-whitelist if one exists.
        if (getConfig().contains("world-whitelist")) {
            // A whitelist key that is present but empty falls back to the three default world
            // names; a missing key leaves the list empty.
            if (!getConfig().getStringList("world-whitelist").isEmpty()) {
                for (String s : getConfig().getStringList("world-whitelist")) {
                    getWorldList().add(s);
                }
            } else {
                String[] worlds = {"world", "world_nether", "world_the_end"};
                for (String s : worlds) {
                    getWorldList().add(s);
                }
            }
        }

        // Saves the score data periodically.
        new BukkitRunnable() {
            @Override
            public void run() {
                // 6000 ticks is about 5 minutes at 20 ticks per second, for both the first run and
                // the interval.
                try {
                    ScoreHandler.save();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.runTaskTimer(this, 6000, 6000);

        //Start the first game upon startup.
        if (GameHandler.isEnabled()) {
            // initFirstGame(false) is the startup path; the force-game command passes true.
            GameHandler.initFirstGame(false);
        }

        // Hook into PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHandler().register();
        }

        // Must run before any mXparser math is evaluated.
        License.iConfirmNonCommercialUse("SampleMaker");

        // Checks what hologram software the user uses. (If any)
        hologramDependencyCheck();

        // The check above has to run first; otherwise this flag is still false and the refresh
        // task never starts.
        if (isUsingDecentHolograms()) {
            // No initial delay; 20 * 60 * 5 = 6000 ticks, so the holograms refresh about every 5
            // minutes.
            long delay = 20L * 0;
            long period = 20 * 60 * 5;

            // We run this task to keep the hologram values updated.
            new BukkitRunnable() {
                @Override
                public void run() {
                    HologramHandler.getInstance().updateHolograms();
                }
            }.runTaskTimer(this, delay, period);
        }

        getServer().getLogger().info("Plugin has loaded successfully.");
    }

    // Main method to run on disable.
    @Override
    public void onDisable() {
        // Stop and clear game state before the messages map is cleared, so no running game reads
        // empty messages.
        GameHandler.clearReactionWords();
        GameHandler.setActiveGame(false);
        getMessages().clear();

        // Saves player data for all online players.
        for (Player p : Bukkit.getOnlinePlayers()) {
            UUID uuid = p.getUniqueId();

            PlayerDataHandler.setInt(uuid, "points.reaction", ScoreHandler.getReactionScore(uuid));
            PlayerDataHandler.setInt(uuid, "points.unscramble", ScoreHandler.getUnscrambleScore(uuid));
            PlayerDataHandler.setInt(uuid, "points.math", ScoreHandler.getMathScore(uuid));
            PlayerDataHandler.setInt(uuid, "points.custom", ScoreHandler.getTriviaScore(uuid));
        }

        // Saves the scores to the database, then disconnects from it, if MySQL is enabled.
        if (getConfig().getBoolean("mysql.enabled") && DatabaseHandler.isConnected()) {
            try {
                ScoreHandler.save();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            databaseHandler.disconnect();
        }

        getServer().getLogger().info("Plugin has unloaded successfully.");
    }

    /**
     *
     * @return The message hash map.
     */
    public HashMap<String, String> getMessages() {
        return messages;
    }

    /**
     *
     * @return The word list.
     */
    public List<String> getWords() {
        return words;
    }

    /**
     * Mutable list shared with the whitelist reload in ChatCommand, which clears it and then
     * refills it.
     */
    public List<String> getWorldList() {
        return worldList;
    }

    // Sets the isUsingDecentHolograms variable to true if the software is installed.
    private void hologramDependencyCheck() {
        if (Bukkit.getPluginManager().isPluginEnabled("DecentHolograms")) {
            isUsingDecentHolograms = true;
        }
    }

    // Registers the events.
    private void registerEvents() {
        getServer().getPluginManager().registerEvents(new PlayerChatEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinServer(new LanguageHandler()), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractGUI(), this);
        getServer().getPluginManager().registerEvents(new PlayerLeaveServer(), this);
    }

    // Registers the command and their tab completer.
    private void registerCommands() {
        // Throws at startup if "chatgames" is not declared as a command in the plugin descriptor.
        Objects.requireNonNull(getCommand("chatgames")).setExecutor(new ChatCommand());
        // The executor and the tab completer are two separate ChatCommand objects.
        Objects.requireNonNull(getCommand("chatgames")).setTabCompleter(new ChatCommand());
    }

    /**
     * Gets an instanceof the DatabaseHandler class.
     *
     * @return an instanceof the DatabaseHandler class.
     */
    public static DatabaseHandler getDatabase() {
        // Null when MySQL is disabled or was never set up.
        return databaseHandler;
    }

    public static Integer getGameCounter() {
        return gameCounter;
    }

    public static boolean getFirstGame() {
        return firstGame;
    }

    public static void setGameCounter(Integer count) {
        gameCounter = count;
    }

    public static void setFirstGame(boolean bool) {
        firstGame = bool;
    }

    /**
     * Read from the live config each time, so a reload changes it; ChatGames keeps no cached copy.
     */
    public static boolean isUsingMySQL() {
        return getInstance().getConfig().getBoolean("mysql.enabled");
    }

    public static FileConfiguration configFile() {
        return getInstance().getConfig();
    }

    /**
     * Returns the instance of the ChatGames class
     *
     * @return The instance of this class.
     */
    public static ChatGames getInstance() {
        return instance;
    }

    /**
     * Returns if plugin is using the DecentHolograms software.
     * @return True if the user is using the software.
     */
    public static boolean isUsingDecentHolograms() {
        return isUsingDecentHolograms;
    }
}
