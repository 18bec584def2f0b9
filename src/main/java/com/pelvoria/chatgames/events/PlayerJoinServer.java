/*
 * On join, sets up the player's stored data in MySQL or the file store, may start the first game,
 * and then sends the player the current game message through GameHandler.
 */
package com.pelvoria.chatgames.events;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.handlers.PlayerDataSQLHandler;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinServer implements Listener {

    LanguageHandler languageHandler;

    public PlayerJoinServer(LanguageHandler languageHandler) {
        this.languageHandler = languageHandler;
    }

    @EventHandler
    public void onPlayerJoinServer(PlayerJoinEvent e) throws SQLException {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();

        if (ChatGames.isUsingMySQL()) {
            PlayerDataSQLHandler.initPlayerData(uuid, p);
        } else {
            PlayerDataHandler.initPlayerData(uuid, p);
        }

        // The first game starts only when GameHandler reports enough players and
        // ChatGames.getFirstGame() is false. The active flag is cleared before initFirstGame runs.
        if (GameHandler.hasMinPlayers() && !ChatGames.getFirstGame()) {
            GameHandler.setActiveGame(false);
            GameHandler.initFirstGame(false);
        }

        GameHandler.getGameMessage(p);
    }

}
