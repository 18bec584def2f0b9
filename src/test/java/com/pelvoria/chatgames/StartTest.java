/*
 * Starts the plugin with only the reaction game left on and min-players at 1, checks its data
 * files, load message and command, then has the first player to join win the first round.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void pluginStartsAndTheFirstJoinerWinsTheFirstRound() throws Exception {
        // With the other three games off, reaction is the only one that can run, so
        // GameType.REACTION holds the round's answer.
        start("min-players", 1, "trivia.enabled", false, "unscramble.enabled", false, "maths.enabled", false);

        assertTrue(dataFile("config.yml").exists());
        assertTrue(dataFile("messages.yml").exists());
        assertTrue(dataFile("players.yml").exists());
        assertTrue(output().contains("[INFO] Plugin has loaded successfully."));
        assertNotNull(server.getPluginCommand("chatgames"));

        // Nobody is online at start-up, so the first round waits for min-players.
        server.tick(5);
        assertFalse(GameHandler.getActiveGame());

        Player steve = join("Steve");
        // One tick lets the waiting round start now that the one required player is online.
        server.tick();
        assertTrue(GameHandler.getActiveGame());
        String word = GameHandler.getGameAnswer(GameType.REACTION);
        assertTrue(received(steve).contains("The first to type " + word + " wins!"));

        server.chat(steve, word);
        server.tick();
        assertFalse(GameHandler.getActiveGame());
        // Steve was never seeded, so a single win leaves him with exactly 1 reaction point.
        assertEquals(1, ScoreHandler.getReactionScore(steve.getUniqueId()));
        assertTrue(received(steve).contains("[ChatGames] Steve typed " + word + " first!"));
    }
}
