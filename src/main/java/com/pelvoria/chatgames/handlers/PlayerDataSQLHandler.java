/*
 * Stores each player as one row of the players table, keyed by the UUID string, using the
 * connection that DatabaseHandler hands out. initPlayerData calls exists to choose between
 * inserting a zeroed row and copying the four stored scores into ScoreHandler through getColumn.
 * setColumn writes one column back. Each call prepares its own statement, and every method passes
 * SQLException on to its caller.
 */
package com.pelvoria.chatgames.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class PlayerDataSQLHandler {
    private static final String TABLE_NAME = "players";

    // Creates player if it doesn't already exist
    // Sets their scores in ScoreHandler
    public static void initPlayerData(UUID uuid, OfflinePlayer player) throws SQLException {
        // A new player gets a fresh row but no ScoreHandler calls here; only a returning player's
        // stored scores are copied across.
        if (!exists(uuid)) {
            // Parameters bind in the order of the column list, so custom_score is parameter 5 and
            // math_score is parameter 6.
            try (PreparedStatement stmt = DatabaseHandler.getConnection().prepareStatement("INSERT INTO " + TABLE_NAME + " (uuid, name, reaction_score, unscramble_score, custom_score, math_score, muted) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                stmt.setString(1, uuid.toString());
                stmt.setString(2, player.getName());
                stmt.setInt(3, 0);
                stmt.setInt(4, 0);
                stmt.setInt(5, 0);
                stmt.setInt(6, 0);
                stmt.setBoolean(7, false);
                stmt.executeUpdate();
            }
        } else {
            // Each score is fetched by its own getColumn query, so this takes four round trips.
            // The Integer cast takes whatever Java type the driver returns for these columns.
            ScoreHandler.setReactionScore(uuid, (Integer) getColumn(uuid, "reaction_score")); // Initialise reaction tests score
            ScoreHandler.setUnscrambleScore(uuid, (Integer) getColumn(uuid, "unscramble_score")); // Initialise unscramble score
            ScoreHandler.setTriviaScore(uuid, (Integer) getColumn(uuid, "custom_score")); // Initialise custom score
            ScoreHandler.setMathScore(uuid, (Integer) getColumn(uuid, "math_score")); // Initialise math score
        }
    }

    // return true if the player has a row in the table
    public static boolean exists(UUID uuid) throws SQLException {
        try (PreparedStatement stmt = DatabaseHandler.getConnection().prepareStatement("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE uuid = ?")) {
            stmt.setString(1, uuid.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                // COUNT(*) yields one row even when nothing matches, so the test is on its value:
                // zero means the uuid has no row.
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    // return a list containing uuids of all players in the database
    public static List<UUID> getAllPlayers() throws SQLException {
        List<UUID> playerUUIDs = new ArrayList<>();
        // Unlike the other methods, this one checks isConnected first and throws its own
        // SQLException when it is false.
        if (DatabaseHandler.isConnected()) {
            Statement stmt = DatabaseHandler.getConnection().createStatement();
            ResultSet resultSet = stmt.executeQuery("SELECT `uuid` FROM `" + getTableName() + "`");
            while (resultSet.next()) {
                // UUID.fromString throws IllegalArgumentException on a stored value that is not in
                // UUID form, which ends the loop.
                UUID uuid = UUID.fromString(resultSet.getString("uuid"));
                playerUUIDs.add(uuid);
            }
            resultSet.close();
            stmt.close();
        } else {
            throw new SQLException("Cannot retrieve players from the database as it is not connected!");
        }

        return playerUUIDs;
    }

    // return the text and int values of a given column as an Object
    public static Object getColumn(UUID uuid, String column) throws SQLException {
        // The column name goes into the SQL text rather than being bound, because placeholders can
        // only carry values. Callers pass one of the table's column names.
        try (PreparedStatement stmt = DatabaseHandler.getConnection().prepareStatement("SELECT " + column + " FROM " + TABLE_NAME + " WHERE uuid = ?")) {
            stmt.setString(1, uuid.toString());

            try (ResultSet rs = stmt.executeQuery()) {
                // Returns null when no row has this uuid; otherwise returns the driver's Java
                // object for that column.
                return rs.next() ? rs.getObject(column) : null;
            }
        }
    }

    // update a given column with some value as an Object
    public static void setColumn(UUID uuid, String column, Object value) throws SQLException {
        // When the uuid has no row, this updates nothing and raises no error.
        try (PreparedStatement stmt = DatabaseHandler.getConnection().prepareStatement("UPDATE " + TABLE_NAME + " SET " + column + " = ? WHERE uuid = ?")) {
            stmt.setObject(1, value);
            stmt.setString(2, uuid.toString());
            stmt.executeUpdate();
        }
    }

    public static String getTableName() {
        return TABLE_NAME;
    }
}
