package com.pelvoria.chatgames.tasks;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Starts an unscramble round; like the other game tasks, it does nothing if a game is already
 * running.
 */
public class UnscrambleGame extends BukkitRunnable {

    //Initiate the language handler used during the game lifecycle
    LanguageHandler languageHandler = new LanguageHandler();

    public void run() {

        //Unscramble Game does not start if a game is already active
        if (GameHandler.getActiveGame()) {
            // Logs and returns, leaving the running game alone.
            TextUtil.error("A new game tried to start when there was already one running | UnscrambleGame.java:#run");
            return;
        }

        //Choose a scrambled word
        GameHandler.chooseScrambledWord();

        //Set the active game to active
        GameHandler.setActiveGame(true);

        //Runs for each online player on the server (used for individual player)
        for (Player pl: Bukkit.getOnlinePlayers()) {

            //Checks what world the player is in
            World w = pl.getWorld();
            // The world name is used only for the whitelist check below.
            String worldName = w.getName();

            //Plays game sound on player end
            if(ChatGames.getInstance().getConfig().getBoolean("game-sound.enabled")) {
                // Sound settings are read again for every player, so a config reload takes effect
                // mid-loop; a bad name or number is reported and skipped, so the prompt still goes
                // out.
                try {
                    Sound sound = Sound.valueOf(ChatGames.getInstance().getConfig().getString("game-sound.sound"));
                    float volume = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.volume"));
                    float pitch = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.pitch"));
                    pl.playSound(pl.getLocation(), sound, volume, pitch);
                } catch (IllegalArgumentException e) {
                    TextUtil.error("Invalid game-sound settings in config.yml: " + e.getMessage());
                }
            }

            // Muting hides only the prompt; the player can still answer.
            boolean isMuted = PlayerDataHandler.hasGamesMuted(pl);

            //Determines if the constructed message should be printed out and/or ignored
            if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                // With the whitelist on, only unmuted players in listed worlds get the prompt.
                if (ChatGames.getInstance().getWorldList().contains(worldName) && !isMuted) {
                    for (String s : languageHandler.getScrambleStart(pl)) {
                        TextUtil.message(pl, s);
                    }
                }
            } else if (!isMuted) {
                for (String s : languageHandler.getScrambleStart(pl)) {
                    TextUtil.message(pl, s);
                }
            }

            //Prints what the question and answer is to the console
            TextUtil.console("Question: " + GameHandler.getGameQuestion(GameType.UNSCRAMBLE));
            // Printed once per online player, so the answer also reaches the console log.
            TextUtil.console("Answer: " + GameHandler.getGameAnswer(GameType.UNSCRAMBLE));
        }
    }
}
