/*
 * Checks that PlaceholderAPI fills the chatgames placeholders with a player's own scores and game
 * totals. It also checks the player and score at a given rank on each leaderboard, and that an
 * unknown placeholder is left untouched.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    @Test
    void placeholdersFillScoresAndRanks() throws Exception {
        // The numbers land as reaction, unscramble, math and custom. Steve's 4 reads back as math,
        // and his 6 as custom and as the trivia leaderboard.
        seed("Alex", 5, 1, 0, 0);
        seed("Steve", 2, 3, 4, 6);
        start("game-counter", 7);
        Player steve = join("Steve");
        join("Alex");

        // The total games count comes from game-counter (7), and games won is the sum of Steve's
        // scores: 2 + 3 + 4 + 6 = 15.
        assertEquals("2 3 6 4 7 15", PlaceholderAPI.setPlaceholders(steve, "%chatgames_reaction_score% "
                + "%chatgames_unscramble_score% %chatgames_custom_score% %chatgames_math_score% "
                + "%chatgames_total_games% %chatgames_total_games_won%"));
        assertEquals("Alex 5, Steve 2", PlaceholderAPI.setPlaceholders(steve,
                "%chatgames_reaction_player_1% %chatgames_reaction_score_1%, "
                        + "%chatgames_reaction_player_2% %chatgames_reaction_score_2%"));
        // Alex's total is 5 + 1 = 6, behind Steve's 15.
        assertEquals("Steve 3, Steve 6, Steve 4, Steve 15, Alex 6", PlaceholderAPI.setPlaceholders(steve,
                "%chatgames_unscramble_player_1% %chatgames_unscramble_score_1%, "
                        + "%chatgames_trivia_player_1% %chatgames_trivia_score_1%, "
                        + "%chatgames_math_player_1% %chatgames_math_score_1%, "
                        + "%chatgames_total_player_1% %chatgames_total_score_1%, "
                        + "%chatgames_total_player_2% %chatgames_total_score_2%"));
        assertEquals("%chatgames_unknown%", PlaceholderAPI.setPlaceholders(steve, "%chatgames_unknown%"));
    }
}
