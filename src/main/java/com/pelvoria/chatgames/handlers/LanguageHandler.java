/*
 * Loads messages.yml from the plugin data folder, using the copy bundled in the jar as defaults,
 * and copies its top-level entries into the message map held by the ChatGames instance.
 * Single-line message getters read that map and colour the text with TextUtil.col, while the
 * header, footer and help lists are read from the loaded configuration itself. Each per-game
 * builder fetches the current question and answer, fills the %question%, %answer% and %player%
 * placeholders in that game's start or lose template, and places the result between the optional
 * header and footer lines. The map-backed getters depend on initMap, usually through reloadMap,
 * having filled the map first.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

@SuppressWarnings("unused")
public class LanguageHandler {
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static LanguageHandler instance;

    /**
     * Both fields are static so that the static reloadConfig and getCfg share them with the
     * instance methods; the file handle is created once and kept.
     */
    private static File langFile;
    private static FileConfiguration configFile;
    /**
     * Holds the text built by the most recent builder call on this instance; every builder
     * overwrites it before use, so its value is only meaningful inside the call that set it.
     */
    private String formattedMessage = "";

    /**
     * Only makes sure messages.yml exists on disk; the configuration itself is loaded later, on
     * the first getCfg or reloadConfig call.
     */
    public LanguageHandler() {
        saveDefaultConfig();
    }

    /**
     * getKeys(false) yields only top-level keys, and each value is stored as its string form; a
     * key already in the map is overwritten.
     */
    public void initMap() {
        for(String s : getCfg().getKeys(false)) {
            ChatGames.getInstance().getMessages().put(s, getCfg().getString(s));
        }
    }

    public void clearMap() {
        ChatGames.getInstance().getMessages().clear();
    }

    /**
     * The order matters: the file is re-read first so that initMap copies fresh values, and the
     * map is cleared first so that keys deleted from the file do not linger, because put only adds
     * or overwrites.
     */
    public void reloadMap() {
        reloadConfig();
        clearMap();
        initMap();
    }

    /**
     * Re-reads the file on every call; any key missing from it falls back to the jar copy attached
     * through setDefaults.
     */
    public static void reloadConfig() {
        if (langFile == null) {
            langFile = new File(ChatGames.getInstance().getDataFolder(), "messages.yml");
        }
        configFile = YamlConfiguration.loadConfiguration(langFile);

        // Look for defaults in the jar
        InputStream defaultStream = ChatGames.getInstance().getResource("messages.yml");
        // The defaults are attached only when the plugin jar contains messages.yml.
        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream));
            configFile.setDefaults(defaultConfig);
        }
    }

    /**
     * Loads the configuration on first use, so callers never need to call reloadConfig before
     * reading from it.
     */
    public static FileConfiguration getCfg() {
        // Load the config if it has not been loaded yet
        if(configFile == null) {
            reloadConfig();
        }
        return configFile;
    }

    public void saveFile() {
        // Nothing is written until both the file handle and a loaded configuration exist.
        if(configFile == null || langFile == null) {
            return;
        }
        try {
            getCfg().save(langFile);
        } catch (IOException ex) {
            // A failed write is logged rather than thrown, so callers carry on with the in-memory
            // values.
            ChatGames.getInstance().getLogger().log(Level.SEVERE, "Could not save configuration file.");
        }
    }

    /**
     * The exists check, together with saveResource's replace flag set to false, keeps any edits a
     * server owner has made to an existing file.
     */
    public void saveDefaultConfig() {
        if(langFile == null) {
            langFile = new File(ChatGames.getInstance().getDataFolder(), "messages.yml");
        }
        if(!langFile.exists()) {
            ChatGames.getInstance().saveResource("messages.yml", false);
        }
    }
    // Plugin Prefix

    public static String getPrefix() { return ChatGames.getInstance().getMessages().get("prefix"); }

    // Command Messages

    public static String getCommandEnable() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-enable")); }

    /**
     * Like the other map-backed getters, this looks its key up in the map filled by initMap and
     * colours the result; getPrefix is the one getter that returns the raw text uncoloured.
     */
    public static String getCommandDisable() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-disable")); }

    public static String getCommandForceGame() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-forcegame")); }

    public static String getCommandReload() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-reload")); }

    public static String getCommandHologram() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-hologram")); }

    public static String getCommandScoreboard() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-scoreboard")); }

    public static String getCommandMute() { return TextUtil.col(ChatGames.getInstance().getMessages().get("command-mute")); }

    /**
     * Reads the list from the loaded configuration rather than from the string map, so every help
     * line comes back as a separate entry.
     */
    public static List<String> getCommandHelp() { return TextUtil.col(configFile.getStringList("command-help")); }

    public static String getNoPermissions() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("command-noperms"));
    }

    // Mute Command

    public static String getMuteOn() { return TextUtil.col(ChatGames.getInstance().getMessages().get("mute-on")); }

    public static String getMuteOff() { return TextUtil.col(ChatGames.getInstance().getMessages().get("mute-off")); }

    // Force Command

    public static String getForceGameSuccess() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("force-game-success"));
    }

    public static String getForceGamePluginDisabled() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("force-game-plugin-disabled"));
    }

    // Plugin Enable/Disabled Messages

    public static String getPluginEnabled() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("plugin-enabled"));
    }

    public static String getPluginDisabled() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("plugin-disabled"));
    }

    public static String getPluginReloaded() {
        return TextUtil.col(ChatGames.getInstance().getMessages().get("plugin-reloaded"));
    }

    // Game headers and footers

    public static List<String> getHeader() { return TextUtil.col(getCfg().getStringList("message-header")); }

    /**
     * True only when the key resolves to a non-empty list. Because get and getStringList fall back
     * to the jar defaults, a header defined in the bundled file still counts after it is removed
     * from the file on disk. For example, message-header: [] gives false, so no empty lines are
     * added.
     */
    public static Boolean gameHasHeader() {
        return !getCfg().getStringList("message-header").isEmpty() && getCfg().get("message-header") != null;
    }

    public static List<String> getFooter() { return TextUtil.col(getCfg().getStringList("message-footer")); }

    /**
     * Same test as gameHasHeader, applied to message-footer.
     */
    public static Boolean gameHasFooter() {
        return !getCfg().getStringList("message-footer").isEmpty() && getCfg().get("message-footer") != null;
    }

    // Reaction messages

    public List<String> getReactionStart(Player pl) {
        // Builds the lines announcing a reaction round: the header lines, then the filled start
        // template, then the footer lines.
        String player = pl.getName();
        String problem = GameHandler.getGameQuestion(GameType.REACTION);
        String answer = GameHandler.getGameAnswer(GameType.REACTION);
        List<String> messages = new ArrayList<>();
        String startMessage = ChatGames.getInstance().getMessages().get("reaction-start");
        formattedMessage = startMessage;

        // Replace placeholders in the start message
        if (startMessage.contains("%question%") || startMessage.contains("%answer%") || startMessage.contains("%player%")) {
            // replace substitutes every occurrence of a placeholder. For example, "%player%, type
            // %answer%!" with the answer abc for player Steve becomes "Steve, type abc!".
            formattedMessage = startMessage.replace("%question%", problem).replace("%answer%", answer).replace("%player%", player);
        }

        // The header goes before the message and the footer after it, and this order is the order
        // in which the lines are sent.
        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        // This last pass also colours the start template, which was taken from the map as raw
        // text.
        return TextUtil.col(messages);
    }

    public List<String> getReactionLose(Player pl) {
        String player = pl.getName();
        String problem = GameHandler.getGameAnswer(GameType.REACTION);
        String solution = GameHandler.getGameAnswer(GameType.REACTION);
        List<String> messages = new ArrayList<>();
        // Follows the same header, message and footer layout as the start builder, but uses the
        // reaction-lose template.
        String loseMessage = ChatGames.getInstance().getMessages().get("reaction-lose");
        formattedMessage = loseMessage;

        // Replace placeholders in the lose message
        if (loseMessage.contains("%question%") || loseMessage.contains("%answer%") || loseMessage.contains("%player%")) {
            formattedMessage = loseMessage
                    .replace("%question%", problem)
                    .replace("%answer%", solution)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    // Unscramble/Scramble messages

    public List<String> getScrambleStart(Player pl) {
        String player = pl.getName();
        // The scramble templates are paired with GameType.UNSCRAMBLE for both the question and the
        // answer.
        String problem = GameHandler.getGameQuestion(GameType.UNSCRAMBLE);
        String solution = GameHandler.getGameAnswer(GameType.UNSCRAMBLE);
        List<String> messages = new ArrayList<>();
        String startMessage = ChatGames.getInstance().getMessages().get("scramble-start");
        formattedMessage = startMessage;

        // Replace placeholders in the start message
        if (startMessage.contains("%question%") || startMessage.contains("%answer%") || startMessage.contains("%player%")) {
            formattedMessage = startMessage
                    .replace("%question%", problem)
                    .replace("%answer%", solution)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    public List<String> getScrambleLose(Player pl) {
        String player = pl.getName();
        String problem = GameHandler.getGameQuestion(GameType.UNSCRAMBLE);
        String solution = GameHandler.getGameAnswer(GameType.UNSCRAMBLE);
        List<String> messages = new ArrayList<>();
        // Follows the same layout and placeholders as getScrambleStart, but uses the scramble-lose
        // template.
        String loseMessage = ChatGames.getInstance().getMessages().get("scramble-lose");
        formattedMessage = loseMessage;

        // Replace placeholders in the lose message
        if (loseMessage.contains("%question%") || loseMessage.contains("%answer%") || loseMessage.contains("%player%")) {
            formattedMessage = loseMessage
                    .replace("%question%", problem)
                    .replace("%answer%", solution)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    // Trivia messages

    public List<String> getTriviaStart(Player pl) {
        String player = pl.getName();
        String question = GameHandler.getGameQuestion(GameType.TRIVIA);
        String answer = GameHandler.getGameAnswer(GameType.TRIVIA);
        List<String> messages = new ArrayList<>();
        // Follows the same header, message and footer layout as the other builders, filled from
        // the TRIVIA question and answer.
        String startMessage = ChatGames.getInstance().getMessages().get("trivia-start");
        formattedMessage = startMessage;

        // Replace placeholders in the start message
        if (startMessage.contains("%question%") || startMessage.contains("%answer%") || startMessage.contains("%player%")) {
            formattedMessage = startMessage
                    .replace("%question%", question)
                    .replace("%answer%", answer)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    public List<String> getTriviaLose(Player pl) {
        String player = pl.getName();
        String problem = GameHandler.getGameQuestion(GameType.TRIVIA);
        String solution = GameHandler.getGameAnswer(GameType.TRIVIA);
        List<String> messages = new ArrayList<>();
        // Follows the same layout as getTriviaStart, but uses the trivia-lose template.
        String loseMessage = ChatGames.getInstance().getMessages().get("trivia-lose");
        formattedMessage = loseMessage;

        // Replace placeholders in the lose message
        if (loseMessage.contains("%question%") || loseMessage.contains("%answer%") || loseMessage.contains("%player%")) {
            formattedMessage = loseMessage
                    .replace("%question%", problem)
                    .replace("%answer%", solution)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    // Math messages

    public List<String> getMathStart(Player pl) {
        String player = pl.getName();
        String problem = GameHandler.getGameQuestion(GameType.MATH);
        // Both checks only report an error through TextUtil.error; execution continues either way.
        if(MathHandler.getQuestion() == null) TextUtil.error("Question is null");
        if(MathHandler.getAnswer(MathHandler.getQuestion()) == null) TextUtil.error("Answer is null");
        // Unlike the other builders, this one takes the answer from MathHandler by evaluating its
        // current equation again. Concatenation turns the Integer into text, so for example "12 *
        // 3" yields "36", while a null answer yields "null".
        String solution = MathHandler.getAnswer(MathHandler.getQuestion()) + "";
        List<String> messages = new ArrayList<>();
        String startMessage = ChatGames.getInstance().getMessages().get("math-start");
        formattedMessage = startMessage;

        // Replace placeholders in the start message
        if (startMessage.contains("%question%") || startMessage.contains("%answer%") || startMessage.contains("%player%")) {
            formattedMessage = startMessage
                    .replace("%question%", problem)
                    .replace("%answer%", solution)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    public List<String> getMathLose(Player pl) {
        String player = pl.getName();
        String question = GameHandler.getGameQuestion(GameType.MATH);
        // Unlike getMathStart, both values here come from GameHandler.
        String answer = GameHandler.getGameAnswer(GameType.MATH);
        List<String> messages = new ArrayList<>();
        String loseMessage = ChatGames.getInstance().getMessages().get("math-lose");
        formattedMessage = loseMessage;

        // Replace placeholders in the lose message
        if (loseMessage.contains("%question%") || loseMessage.contains("%answer%") || loseMessage.contains("%player%")) {
            formattedMessage = loseMessage
                    .replace("%question%", question)
                    .replace("%answer%", answer)
                    .replace("%player%", player);
        }

        if (gameHasHeader()) {
            messages.addAll(getHeader());
        }

        messages.add(formattedMessage);

        if (gameHasFooter()) {
            messages.addAll(getFooter());
        }

        return TextUtil.col(messages);
    }

    // Return instance

    public static synchronized LanguageHandler getInstance() {
        // Synchronized so that two threads making the first call cannot create two instances, and
        // the constructor's file check runs only once.
        if(instance == null) {
            instance = new LanguageHandler();
        }
        return instance;
    }

}
