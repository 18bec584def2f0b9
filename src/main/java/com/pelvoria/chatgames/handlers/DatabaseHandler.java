package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.utils.TextUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Holds one JDBC connection in a static field that all instances share. Instance methods open and
 * close it, and static methods read it.
 */
public class DatabaseHandler {

    /**
     * Because this is static, a connect() call on any instance replaces the connection that every
     * static method sees.
     */
    private static Connection connection;

    /**
     * Method to initialize the database tables
     */
    public static void initDatabase() {
        // When no connection has been assigned, no table is created and no error is reported.
        if(isConnected()) {
            try {
                String sql = "CREATE TABLE players (uuid UUID, name VARCHAR(255), reaction_score INT, unscramble_score INT, custom_score INT, math_score INT, muted BOOLEAN)";
                try (Statement stmt = connection.createStatement()) {
                    stmt.executeUpdate(sql);
                }
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * These config values are read once, when an instance is constructed, so a later config reload
     * does not change an existing instance.
     */
    private final String HOST = ChatGames.getInstance().getConfig().getString("mysql.db-host");
    private final int PORT = ChatGames.getInstance().getConfig().getInt("mysql.db-port");
    private final String NAME = ChatGames.getInstance().getConfig().getString("mysql.db-name");
    private final String USER = ChatGames.getInstance().getConfig().getString("mysql.db-user");
    private final String PASS = ChatGames.getInstance().getConfig().getString("mysql.db-pass");

    /**
     * Method to determine if a table exists or not
     * @param tableName The name of the table to be looked up
     * @return True if a table with the specified name is located
     */
    public static boolean doesTableExist(String tableName) {
        if(isConnected()) {
            try {
                DatabaseMetaData metaData = connection.getMetaData();
                // Returns true when the metadata query yields at least one row in the connection's
                // own database. The name is passed as a pattern, so "_" and "%" match as wildcards.
                try (ResultSet tables = metaData.getTables(connection.getCatalog(), null, tableName, null)) {
                    return tables.next();
                }
            } catch(SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    //connect
    public void connect() throws SQLException {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME + "?useSSL=false", USER, PASS);
            TextUtil.debug("&eDatabase connection established.");
        } catch(SQLException e) {
            ChatGames.getInstance().getLogger().log(Level.SEVERE, "Error connecting to database", e);
            // The failure is logged here and also rethrown, so the caller decides whether to carry
            // on.
            throw e;
        }
    }

    /**
     * Method to disconnect from the MySQL database
     */
    public void disconnect() {
        if(isConnected()) {
            try {
                connection.close();
                connection = null;
                TextUtil.debug("&eDatabase connection disestablished.");
            } catch(SQLException e) {
                ChatGames.getInstance().getLogger().log(Level.SEVERE, "Error disconnecting from database", e);
            }
        }
    }

    /**
     * Method to return the current instance of the database connection
     * @return The current database connection
     */
    public static Connection getConnection() {
        return connection;
    }

    /**
     * Method to determine whether or not the database is connected
     * @return True if the database is connected
     */
    public static boolean isConnected() {
        // This only checks that a connection is assigned. disconnect() clears the field, so this
        // returns false afterwards.
        return (connection != null);
    }
}
