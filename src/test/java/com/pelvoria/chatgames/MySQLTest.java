/*
 * Runs the player-data path against a MySQL-compatible server named by environment variables, and
 * is skipped when they are absent. It checks that the players table is created, that a joining
 * player gets a zero row, and that scores are written on quit, on the five-minute timer and on
 * stop. It also checks that clearing the in-memory map and rejoining loads the stored score, and
 * that rows for players who never joined count toward the hi-scores. The players table in OTHER
 * means that a table of that name elsewhere on the server cannot pass for the one in NAME: the
 * metadata check looks at NAME alone.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.DatabaseHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Player data in MySQL mode, against the server that the CHATGAMES_DB_* settings point at
 * (.ci/run starts MariaDB, makes the two databases and sets them).
 */
class MySQLTest extends ServerTest {
    /**
     * The port is parsed as an int when the server starts, so it must be numeric whenever HOST is
     * set.
     */
    static final String HOST = System.getenv("CHATGAMES_DB_HOST");
    static final String PORT = System.getenv("CHATGAMES_DB_PORT");
    static final String NAME = System.getenv("CHATGAMES_DB_NAME");
    static final String USER = System.getenv("CHATGAMES_DB_USER");
    static final String PASS = System.getenv("CHATGAMES_DB_PASS");
    /** Another database that the user sees, holding a players table of its own. */
    static final String OTHER = System.getenv("CHATGAMES_DB_OTHER_NAME");

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME + "?useSSL=false", USER, PASS);
    }

    /**
     * Returns null when there is no row, so a missing player is told apart from a zero score.
     */
    static Integer reactionScore(UUID uuid) throws SQLException {
        try (Connection c = connect();
             PreparedStatement s = c.prepareStatement("SELECT reaction_score FROM players WHERE uuid = ?")) {
            s.setString(1, uuid.toString());
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    @Test
    void scoresAreKeptInThePlayersTable() throws Exception {
        // An assumption skips the test instead of failing it when the database is not configured.
        assumeTrue(HOST != null && OTHER != null, "CHATGAMES_DB_HOST or CHATGAMES_DB_OTHER_NAME is not set");
        try (Connection c = connect()) {
            // Dropping the table makes the plugin create it fresh at start-up.
            c.createStatement().executeUpdate("DROP TABLE IF EXISTS players");
            c.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS " + OTHER + ".players (uuid VARCHAR(36))");
        }
        start("mysql.enabled", true, "mysql.db-host", HOST, "mysql.db-port", Integer.parseInt(PORT),
                "mysql.db-name", NAME, "mysql.db-user", USER, "mysql.db-pass", PASS,
                "unscramble.enabled", false, "trivia.enabled", false, "maths.enabled", false);
        try (Connection c = connect(); ResultSet rs = c.getMetaData().getTables(NAME, null, "players", null)) {
            assertTrue(rs.next(), "the players table is created");
        }

        Player steve = join("Steve");
        // Joining alone writes a row with a zero score.
        assertEquals(0, reactionScore(steve.getUniqueId()));

        win(steve, GameType.REACTION);
        server.quit(steve);
        assertEquals(1, reactionScore(steve.getUniqueId()));

        // Emptying the in-memory scores forces the rejoin to read the stored value back.
        ScoreHandler.getReactionScores().clear();
        steve = join("Steve");
        assertEquals(1, ScoreHandler.getReactionScore(steve.getUniqueId()));

        win(steve, GameType.REACTION);
        // Five minutes of ticks triggers the periodic save.
        server.tick(6000);
        assertEquals(2, reactionScore(steve.getUniqueId()));

        // The UUID an offline-mode server gives this name. Alex never joins; his row is inserted
        // by hand.
        UUID alex = Server.offlineUuid("Alex");
        try (Connection c = connect(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO players (uuid, name, reaction_score, unscramble_score, custom_score, math_score, muted)"
                        + " VALUES (?, ?, ?, 0, 0, 0, false)")) {
            s.setString(1, alex.toString());
            s.setString(2, "Alex");
            s.setInt(3, 5);
            s.executeUpdate();
        }
        // Running scoreboard rebuilds the hi-scores, which must read Alex's row from the table
        // since he is never online.
        server.chat(steve, "/chatgames scoreboard");
        assertEquals(alex, ScoreHandler.getReactionHiScorePosition(1));
        assertEquals(steve.getUniqueId(), ScoreHandler.getReactionHiScorePosition(2));
        // Alex's 5 plus Steve's 2 gives 7.
        assertEquals(7, (int) ScoreHandler.getTotalHiScores().values().stream().reduce(0, Integer::sum));

        win(steve, GameType.REACTION);
        // Stopping saves the online player's third point and closes the connection.
        server.stop();
        assertEquals(3, reactionScore(steve.getUniqueId()));
        assertFalse(DatabaseHandler.isConnected());
    }
}
