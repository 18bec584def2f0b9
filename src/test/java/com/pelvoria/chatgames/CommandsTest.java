/*
 * Exercises the /chatgames subcommands on one shared server with an opped Admin and a plain Guest.
 * The checks cover the replies each sender sees, the config.yml written to disk and the round
 * state that GameHandler reports. Only the reaction game stays enabled, so forceRound starts a
 * reaction round whose answer a test can type. Before each test, both players' messages and the
 * console output are drained, so each test's assertions see only what its own commands produced.
 * The players and the server are static and shared, so config, permissions, mute flags or a
 * rejoined guest left by one test carry into the next.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {
    /**
     * The expected text as received() reports it: colour codes stripped and the prefix included.
     */
    static final String NO_PERMISSION = "[ChatGames] You do not have permission to do that.";
    static Player admin;
    static Player guest;

    @BeforeAll
    static void startServer() throws Exception {
        // Settings come as key/value pairs. A 10 s delay and a 30 s duration give the 10 * 20 and
        // 30 * 20 tick waits below, at 20 ticks a second.
        start("game-delay", 10, "game-duration", 30, "unscramble.enabled", false, "trivia.enabled", false,
                "maths.enabled", false);
        admin = join("Admin");
        // Op gives Admin every permission node, so the admin commands reply normally instead of
        // with NO_PERMISSION.
        admin.setOp(true);
        guest = join("Guest");
    }

    @BeforeEach
    void clear() {
        // Reading each inbox and the console here empties them; the equality checks later in the
        // tests depend on starting from nothing.
        received(admin);
        received(guest);
        output();
    }

    static void run(Player player, String command) {
        // The leading slash makes the chat line a command, the same path a player typing it takes.
        server.chat(player, "/" + command);
    }

    static boolean enabledOnDisk() {
        // Reads the file straight from the data folder, so the assertions prove that enable and
        // disable persist the flag, not just flip it in memory.
        return YamlConfiguration.loadConfiguration(dataFile("config.yml")).getBoolean("enabled");
    }

    @Test
    void chatgamesAloneListsTheHelp() {
        // Help lines carry colour codes in the language file, while received() and output() give
        // stripped text, so the expectation is stripped too.
        List<String> help = LanguageHandler.getCommandHelp().stream()
                .map(org.bukkit.ChatColor::stripColor).collect(Collectors.toList());
        run(guest, "chatgames");
        // A player gets every help line with the prefix in front.
        assertEquals(help.stream().map(s -> "[ChatGames] " + s).collect(Collectors.toList()), received(guest));
        output();
        console("chatgames");
        // The console gets the same lines without the prefix.
        assertEquals(help, output());
    }

    @Test
    void disableEndsTheRoundAndEnableSchedulesTheNext() {
        forceRound();
        run(admin, "chatgames disable");
        assertTrue(received(admin).contains("[ChatGames] ChatGames has been disabled."));
        assertFalse(enabledOnDisk());
        assertFalse(GameHandler.getActiveGame());
        // This is the full game-duration. Had the round's timeout task survived disable, a "Nobody
        // ..." line would reach the guest.
        server.tick(30 * 20);
        assertFalse(received(guest).stream().anyMatch(m -> m.startsWith("Nobody")), "the timer was cancelled");
        assertFalse(GameHandler.getActiveGame());

        run(admin, "chatgames enable");
        assertTrue(received(admin).contains("[ChatGames] ChatGames has been enabled."));
        assertTrue(enabledOnDisk());
        // After enable, the next round arrives once the 10 s game-delay has passed.
        server.tick(10 * 20);
        assertTrue(GameHandler.getActiveGame());
    }

    @Test
    void reloadRereadsTheFiles() throws Exception {
        forceRound();
        // One tick lets the win be processed. Quitting then leaves the guest offline, so the
        // hi-score check after reload shows that saved scores survive it.
        server.chat(guest, GameHandler.getGameAnswer(GameType.REACTION));
        server.tick();
        server.quit(guest);

        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        // The files change on disk only: reaction off, unscramble on, a new whitelist, a new start
        // template and a one-word words.txt. Only the reload can bring them in.
        config.set("reaction-test.enabled", false);
        config.set("unscramble.enabled", true);
        config.set("world-whitelist", List.of("world_nether"));
        config.save(dataFile("config.yml"));
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(dataFile("messages.yml"));
        messages.set("scramble-start", "Unscramble %question% now!");
        messages.save(dataFile("messages.yml"));
        write("words.txt", "lantern");

        run(admin, "chatgames reload");
        // This reply has no prefix, unlike the others.
        assertTrue(received(admin).contains("ChatGames has been reloaded."));
        assertEquals(List.of("world_nether"), ChatGames.getInstance().getWorldList());
        assertEquals(guest.getUniqueId(), ScoreHandler.getReactionHiScorePosition(1));
        forceRound();
        // With unscramble the only game and words.txt holding only lantern, the answer must be
        // that word, and the template's %question% holds its scramble.
        assertEquals("lantern", GameHandler.getGameAnswer(GameType.UNSCRAMBLE));
        assertTrue(received(admin).contains("Unscramble " + GameHandler.getGameQuestion(GameType.UNSCRAMBLE) + " now!"));

        // Restores the game switches for later tests. The guest is joined again because it quit
        // above, and the static field takes the new Player.
        config.set("reaction-test.enabled", true);
        config.set("unscramble.enabled", false);
        config.save(dataFile("config.yml"));
        console("chatgames reload");
        guest = join("Guest");
    }

    @Test
    void forcegameStartsBelowMinPlayersUnlessDisabled() {
        // Two players online is below the minimum of 5, yet forcegame still starts a round.
        // Clearing the flag first makes that start visible.
        reload("min-players", 5);
        GameHandler.setActiveGame(false);
        run(admin, "chatgames forcegame");
        assertTrue(received(admin).contains("[ChatGames] A new game has been started."));
        // The round starts on the next tick, so the flag is checked after one.
        server.tick();
        assertTrue(GameHandler.getActiveGame());

        // A disabled plugin refuses forcegame whatever the player count. The enabled flag is
        // switched back on afterwards.
        reload("min-players", 1, "enabled", false);
        run(admin, "chatgames forcegame");
        assertTrue(received(admin).contains("[ChatGames] The games are disabled."));
        reload("enabled", true);
    }

    @Test
    void checkgameResendsTheRunningRound() {
        forceRound();
        // Drains the start prompt from forceRound, so only the resend from checkgame is seen.
        received(admin);
        run(admin, "chatgames checkgame");
        server.tick();
        String word = GameHandler.getGameAnswer(GameType.REACTION);
        assertTrue(received(admin).contains("The first to type " + word + " wins!"));

        GameHandler.setActiveGame(false);
        run(admin, "chatgames checkgame");
        assertEquals(List.of("[ChatGames] There is no active game running."), received(admin));
    }

    @Test
    void muteTogglesStartMessagesAndIsKeptInPlayersYml() {
        // Players' data in players.yml is keyed by UUID.
        String muted = guest.getUniqueId() + ".muted";
        run(guest, "chatgames mute");
        assertEquals(List.of("[ChatGames] Game messages are now muted."), received(guest));
        assertTrue(players().getBoolean(muted));
        forceRound();
        // A muted player gets nothing at all from a round start.
        assertTrue(received(guest).isEmpty());

        // A second mute toggles it back, and players.yml follows.
        run(guest, "chatgames mute");
        assertEquals(List.of("[ChatGames] Game messages are now unmuted."), received(guest));
        assertFalse(players().getBoolean(muted));
    }

    @Test
    void commandsNeedTheirPermission() {
        for (String command : List.of("forcegame", "enable", "disable", "reload", "checkgame")) {
            run(guest, "chatgames " + command);
            // Each admin subcommand gives the guest exactly one line, the refusal.
            assertEquals(List.of(NO_PERMISSION), received(guest), command);
        }
        // With the specific node denied, mute still works, as the assertion message puts it:
        // chatgames.user.* still grants it.
        guest.setPermission("chatgames.user.mute", false);
        run(guest, "chatgames mute");
        assertTrue(received(guest).contains("[ChatGames] Game messages are now muted."), "chatgames.user.* still grants it");
        // A second mute unmutes again, so later tests see the guest's start messages.
        run(guest, "chatgames mute");

        // Granting one admin node lets the guest run that command alone.
        guest.setPermission("chatgames.admin.forcegame", true);
        run(guest, "chatgames forcegame");
        assertTrue(received(guest).contains("[ChatGames] A new game has been started."));
        guest.setPermission("chatgames.admin.forcegame", false);
    }

    @Test
    void tabCompletionFollowsPermissionAndPrefix() {
        // Admin sees every subcommand in this fixed order.
        assertEquals(List.of("enable", "disable", "reload", "forcegame", "hologram", "checkgame", "mute", "scoreboard"),
                server.tabComplete(admin, "chatgames "));
        // Prefix matching ignores case: "RE" leaves only reload.
        assertEquals(List.of("reload"), server.tabComplete(admin, "chatgames RE"));
        // The guest is offered only the user subcommands.
        assertEquals(List.of("mute", "scoreboard"), server.tabComplete(guest, "chatgames "));
        // The hologram subcommand completes its own actions, and after add it completes the
        // leaderboard type.
        assertEquals(List.of("delete"), server.tabComplete(admin, "chatgames hologram d"));
        assertEquals(List.of("trivia", "total"), server.tabComplete(admin, "chatgames hologram add t"));
        // A guest without the admin permission gets no hologram completions.
        assertTrue(server.tabComplete(guest, "chatgames hologram ").isEmpty());
    }

    @Test
    void consoleRunsTheAdminCommandsOnly() {
        // The console runs the admin commands even though it is not a player.
        console("chatgames disable");
        assertFalse(enabledOnDisk());
        console("chatgames enable");
        assertTrue(enabledOnDisk());
        GameHandler.setActiveGame(false);
        console("chatgames forcegame");
        server.tick();
        assertTrue(GameHandler.getActiveGame());
        console("chatgames reload");
        List<String> out = output();
        // Console replies come without the prefix.
        assertTrue(out.containsAll(List.of("ChatGames has been disabled.", "ChatGames has been enabled.",
                "A new game has been started.", "ChatGames has been reloaded.")));

        for (String command : List.of("hologram", "scoreboard", "mute")) {
            console("chatgames " + command);
            // The player-only subcommands each answer the console with one refusal line.
            assertEquals(List.of("This command is not supported by the console."), output(), command);
        }
    }
}
