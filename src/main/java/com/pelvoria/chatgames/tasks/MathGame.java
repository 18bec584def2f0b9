package com.pelvoria.chatgames.tasks;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.MathHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Starts a math round; it refuses to start while another game is active, so overlapping schedules
 * cannot replace a live question.
 */
public class MathGame extends BukkitRunnable {

    //Initiate the language handler used during the game lifecycle
    LanguageHandler languageHandler = new LanguageHandler();

    public void run() {

        //Check if game is already active
        if (GameHandler.getActiveGame()) {
            // Logs and returns instead of throwing, so the scheduler keeps this task alive.
            TextUtil.error("A new game tried to start when there was already one running | MathGame.java:#run");
            return;
        }

        //Call create math question methods
        MathHandler.randomMathQuestion();

        //Set global game activity boolean to true (*this means a game is active)
        GameHandler.setActiveGame(true);

        //Runs for each online player on the server (used for individual player)
        for (Player pl: Bukkit.getOnlinePlayers()) {

            //Checks what world the player is in
            World w = pl.getWorld();
            // The world name is used only for the whitelist check below.
            String worldName = w.getName();

            //Plays the game sound on the player's end (not global)
            if(ChatGames.getInstance().getConfig().getBoolean("game-sound.enabled")) {
                // Sound.valueOf rejects an unknown name and parseFloat a non-numeric value; either is
                // reported and skipped, so the prompt still goes out.
                try {
                    Sound sound = Sound.valueOf(ChatGames.getInstance().getConfig().getString("game-sound.sound"));
                    float volume = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.volume"));
                    float pitch = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.pitch"));
                    pl.playSound(pl.getLocation(), sound, volume, pitch);
                } catch (IllegalArgumentException e) {
                    TextUtil.error("Invalid game-sound settings in config.yml: " + e.getMessage());
                }
            }

            //Check Player Data Settings to see if player has games muted
            boolean isMuted = PlayerDataHandler.hasGamesMuted(pl);

            //Determines if the constructed message should be printed out and/or ignored
            if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                // Muted players and players outside whitelisted worlds still take part; they just
                // get no start message.
                if (ChatGames.getInstance().getWorldList().contains(worldName) && !isMuted) {
                    for (String s : languageHandler.getMathStart(pl)) {
                        TextUtil.message(pl, s);
                    }
                }
            } else if (!isMuted) {
                for (String s : languageHandler.getMathStart(pl)) {
                    TextUtil.message(pl, s);
                }
            }

            //Prints question and answer to the console
            TextUtil.console("Question: " + GameHandler.getGameQuestion(GameType.MATH));
            // Logged once per online player, so with three players the console shows the pair
            // three times, and with nobody online it shows nothing.
            TextUtil.console("Answer: " + GameHandler.getGameAnswer(GameType.MATH));
        }
    }
}
