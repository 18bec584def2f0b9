package com.pelvoria.chatgames.tasks;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.LanguageHandler;
import com.pelvoria.chatgames.handlers.PlayerDataHandler;
import com.pelvoria.chatgames.utils.TextUtil;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Starts a trivia round by choosing one question key from the trivia config section.
 */
public class TriviaGame extends BukkitRunnable {


    //Initiate the language handler used for each player by the end of the task lifetime
    LanguageHandler languageHandler = new LanguageHandler();

    /**
     * The key is chosen before the game is marked active, so a failure while choosing leaves no
     * active game behind.
     */
    public void run() {

        //Checks if a game is already an active game happening
        if (GameHandler.getActiveGame()) {
            TextUtil.error("A new game tried to start when there was already one running.");
            return;
        }

        //Obtains trivia config section
        ConfigurationSection section = ChatGames.getInstance().getConfig().getConfigurationSection("trivia");

        //Filters the section keys from: enabled, use-global-rewards, global-rewards
        List<String> triviaKeys = section
                .getKeys(false).stream()
                .filter(key -> !key.equalsIgnoreCase("enabled"))
                .filter(key -> !key.equalsIgnoreCase("use-global-rewards"))
                .filter(key -> !key.equalsIgnoreCase("global-rewards")).collect(Collectors.toList());

        //Iterates through keys provided, and prints them to the console
        for(String s : triviaKeys) {
            // Lists every candidate key on each start.
            TextUtil.console("Trivia Key: " + s);
        }

        //Removes enabled from the keys
        triviaKeys.remove("enabled");

        //Creates random instance
        Random random = new Random();

        //Selects a random key from the available pool
        int index = random.nextInt(triviaKeys.size());
        // Only the key is stored; the question and answer are looked up from it later.
        String chosenKey = triviaKeys.get(index);
        // If the trivia section is missing, getKeys fails earlier with a NullPointerException; if
        // it holds only the settings keys, nextInt(0) throws IllegalArgumentException, so no game
        // starts.
        GameHandler.setTriviaKey(chosenKey);

        //Sets active game to indicate a live game
        GameHandler.setActiveGame(true);

        //Sending message to each player
        for (Player pl : Bukkit.getOnlinePlayers()) {

            //Check what world the player is in
            World w = pl.getWorld();
            // The world name is used only for the whitelist check below.
            String worldName = w.getName();

            //Plays game related sound to the player's end
            if(ChatGames.getInstance().getConfig().getBoolean("game-sound.enabled")) {
                // A bad sound value is reported and skipped, so the prompt still goes out.
                try {
                    Sound sound = Sound.valueOf(ChatGames.getInstance().getConfig().getString("game-sound.sound"));
                    float volume = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.volume"));
                    float pitch = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.pitch"));
                    pl.playSound(pl.getLocation(), sound, volume, pitch);
                } catch (IllegalArgumentException e) {
                    TextUtil.error("Invalid game-sound settings in config.yml: " + e.getMessage());
                }
            }

            // Muting hides only the prompt; a muted player can still answer.
            boolean isMuted = PlayerDataHandler.hasGamesMuted(pl);

            // With the whitelist on, the prompt reaches only unmuted players in listed worlds.
            if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                if (ChatGames.getInstance().getWorldList().contains(worldName) && !isMuted) {
                    for (String s : languageHandler.getTriviaStart(pl)) {
                        TextUtil.message(pl, s);
                    }
                }
            } else if (!isMuted) {
                for (String s : languageHandler.getTriviaStart(pl)) {
                    TextUtil.message(pl, s);
                }
            }

            // Printed once per online player.
            TextUtil.console("Question: " + GameHandler.getGameQuestion(GameType.TRIVIA));

            TextUtil.console("Answer: " + GameHandler.getGameAnswer(GameType.TRIVIA));
        }
    }
}
