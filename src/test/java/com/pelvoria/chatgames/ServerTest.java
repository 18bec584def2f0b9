package com.pelvoria.chatgames;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin on the stand-in server, loaded from its plugin.yml on the test class path as a
 * server loads it. The plugin keeps its state in statics, so each test class runs in a JVM of its
 * own and shares one server.
 */
public abstract class ServerTest {
    @TempDir
    static Path folder;
    static Server server;

    /** Starts the server with config.yml holding the bundled settings and the given path, value pairs. */
    static void start(Object... settings) throws Exception {
        ClassLoader loader = ServerTest.class.getClassLoader();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
        set(config, settings);
        // Saved before the plugin loads, so config.yml is on disk when onEnable runs.
        config.save(dataFile("config.yml"));
        server = new Server(folder.toFile());
        server.loadPlugin(loader, loader.getResource("plugin.yml"));
    }

    static void set(ConfigurationSection config, Object... settings) {
        // Settings come as path, value pairs; an odd count runs past the end of the array.
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
    }

    static File dataFile(String name) {
        return folder.resolve("plugins/ChatGames/" + name).toFile();
    }

    /** Puts a player who played before into players.yml and the server's usercache. */
    static void seed(String name, int reaction, int unscramble, int math, int custom) throws Exception {
        // This is the UUID the Server gives on join, so a joining player meets this record.
        String uuid = Server.offlineUuid(name).toString();
        // Reads what earlier seeds wrote, so each call adds one player.
        YamlConfiguration data = players();
        data.set(uuid + ".name", name);
        data.set(uuid + ".muted", false);
        data.set(uuid + ".points.reaction", reaction);
        data.set(uuid + ".points.unscramble", unscramble);
        data.set(uuid + ".points.math", math);
        data.set(uuid + ".points.custom", custom);
        data.save(dataFile("players.yml"));
        // Appended at the folder root, where the Server reads usercache.txt when it is
        // constructed.
        Files.writeString(folder.resolve("usercache.txt"), uuid + " " + name + "\n", StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    static YamlConfiguration players() {
        return YamlConfiguration.loadConfiguration(dataFile("players.yml"));
    }

    static void write(String name, String... lines) throws Exception {
        dataFile(name).getParentFile().mkdirs();
        Files.write(dataFile(name).toPath(), List.of(lines));
    }

    /** Writes settings to config.yml and has the console reload the plugin. */
    static void reload(Object... settings) {
        set(ChatGames.getInstance().getConfig(), settings);
        // Saved before the console reload, so the values are on disk when it runs.
        ChatGames.getInstance().saveConfig();
        console("chatgames reload");
    }

    /** Leaves only the named game (reaction-test, unscramble, trivia or maths) switched on. */
    static void only(String game, Object... settings) {
        // Eight slots hold the four enabled flags; the given settings follow, so a later entry for
        // the same path wins.
        Object[] all = new Object[settings.length + 8];
        String[] games = {"reaction-test", "unscramble", "trivia", "maths"};
        for (int i = 0; i < 4; i++) {
            all[2 * i] = games[i] + ".enabled";
            all[2 * i + 1] = games[i].equals(game);
        }
        System.arraycopy(settings, 0, all, 8, settings.length);
        reload(all);
    }

    static void console(String command) {
        server.dispatchCommand(server.getConsoleSender(), command);
    }

    /** Starts a round now and lets its task run. */
    static void forceRound() {
        console("chatgames forcegame");
        server.tick();
    }

    /** Starts a round of the one game switched on, and the player wins it. */
    static void win(Player player, GameType type) {
        forceRound();
        // Reads the answer from GameHandler, so the random word never matters.
        server.chat(player, GameHandler.getGameAnswer(type));
        server.tick();
    }

    static Player join(String name) {
        return server.join(name, "world");
    }

    /** What the player received since the last call, and forgets it. */
    static List<String> received(Player player) {
        // Copied before clearing, so the caller keeps the messages.
        List<String> messages = List.copyOf(player.getReceivedMessages());
        player.getReceivedMessages().clear();
        return messages;
    }

    static List<String> output() {
        List<String> lines = List.copyOf(server.getOutput());
        server.getOutput().clear();
        return lines;
    }
}
