/*
 * Follows one player's math score in players.yml through join, quit, the timed save, server stop
 * and a restart, with only the maths game enabled. Each step checks the file and the in-memory map
 * separately. The map is cleared before each rejoin so that the loaded value must come from disk.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlayerDataTest extends ServerTest {

    static int mathPoints(Player player) {
        // Reads the saved file, not the in-memory score map.
        return players().getInt(player.getUniqueId() + ".points.math");
    }

    @Test
    void scoresAreKeptInPlayersYmlAcrossQuitsSavesAndRestarts() throws Exception {
        // Turning off the other three games leaves only maths, so win(..., MATH) always has a
        // round to win.
        start("reaction-test.enabled", false, "unscramble.enabled", false, "trivia.enabled", false,
                "world-whitelist", List.of());
        // An empty whitelist falls back to the default worlds at start-up.
        assertEquals(List.of("world", "world_nether", "world_the_end"), ChatGames.getInstance().getWorldList());

        Player steve = join("Steve");
        String uuid = steve.getUniqueId().toString();
        // A first join writes the name, an unmuted flag and zeroed points for each game.
        assertEquals("Steve", players().getString(uuid + ".name"));
        assertFalse(players().getBoolean(uuid + ".muted"));
        for (String points : List.of("reaction", "unscramble", "math", "custom")) {
            assertEquals(0, players().get(uuid + ".points." + points));
        }

        win(steve, GameType.MATH);
        server.quit(steve);
        assertEquals(1, mathPoints(steve));

        // Emptying the map forces the rejoin to load from players.yml.
        ScoreHandler.getMathScores().clear();
        steve = join("Steve");
        assertEquals(1, ScoreHandler.getMathScore(steve.getUniqueId()));

        // The five-minute save.
        win(steve, GameType.MATH);
        // 6000 ticks is the five-minute save.
        server.tick(6000);
        assertEquals(2, mathPoints(steve));

        // Stop saves online players, and the scores come back after a restart.
        win(steve, GameType.MATH);
        server.stop();
        assertEquals(3, mathPoints(steve));
        ScoreHandler.getMathScores().clear();
        // Starting with no overrides reads back the players.yml written at stop.
        start();
        steve = join("Steve");
        assertEquals(3, ScoreHandler.getMathScore(steve.getUniqueId()));
    }
}
