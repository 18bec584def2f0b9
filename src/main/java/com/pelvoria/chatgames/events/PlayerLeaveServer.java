/*
 * On quit, writes the player's four per-game scores from ScoreHandler to storage: to MySQL columns
 * when mysql.enabled is set, otherwise to the file store's points keys.
 */
package com.pelvoria.chatgames.events;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.handlers.PlayerDataSQLHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeaveServer implements Listener {
    @EventHandler
    public void onPlayerLeaveServer(PlayerQuitEvent e) throws SQLException {
        UUID uuid = e.getPlayer().getUniqueId();

        // The store is chosen from the config value read when the player quits.
        if (ChatGames.getInstance().getConfig().getBoolean("mysql.enabled")) {
            // The trivia score goes to the custom_score column, which matches the points.custom
            // key in the file store.
            PlayerDataSQLHandler.setColumn(uuid, "reaction_score", ScoreHandler.getReactionScore(uuid));
            PlayerDataSQLHandler.setColumn(uuid, "unscramble_score", ScoreHandler.getUnscrambleScore(uuid));
            PlayerDataSQLHandler.setColumn(uuid, "custom_score", ScoreHandler.getTriviaScore(uuid));
            PlayerDataSQLHandler.setColumn(uuid, "math_score", ScoreHandler.getMathScore(uuid));
        } else {
            PlayerDataHandler.setInt(uuid, "points.reaction", ScoreHandler.getReactionScore(uuid));
            PlayerDataHandler.setInt(uuid, "points.unscramble", ScoreHandler.getUnscrambleScore(uuid));
            PlayerDataHandler.setInt(uuid, "points.math", ScoreHandler.getMathScore(uuid));
            // Trivia is stored as points.custom, and math as points.math.
            PlayerDataHandler.setInt(uuid, "points.custom", ScoreHandler.getTriviaScore(uuid));
        }
    }
}
