/*
 * Starts a reaction game: it refuses to run while another game is active, has GameHandler pick a
 * random word and marks the game active. Then, for each online player, it plays the configured
 * sound, sends the reaction start lines unless the player is muted or outside the whitelist, and
 * logs the question and answer to the console.
 */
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

public class ReactionGame extends BukkitRunnable {

    private final LanguageHandler languageHandler = new LanguageHandler();

    public void run() {

        if (GameHandler.getActiveGame()) {
            // The check runs before pickRandomWord, so throwing leaves the running game's word and
            // state untouched.
            throw new IllegalStateException("A new game tried to start when there was already one running | ReactionGame.java:#run");
        }

        GameHandler.pickRandomWord();

        GameHandler.setActiveGame(true);

        //Sending message to each player
        for (Player pl : Bukkit.getOnlinePlayers()) {

            //Checks what world the player is in
            World world = pl.getWorld();
            String worldName = world.getName();

            //Plays game sound on the player's end (not global)
            if(ChatGames.getInstance().getConfig().getBoolean("game-sound.enabled")) {
                // A bad sound name or number in the config is reported and skipped, so the prompt
                // still goes out.
                try {
                    // Float.parseFloat throws NumberFormatException, a subclass of
                    // IllegalArgumentException, so the one catch covers a bad number as well as a
                    // bad sound name.
                    Sound sound = Sound.valueOf(ChatGames.getInstance().getConfig().getString("game-sound.sound"));
                    float volume = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.volume"));
                    float pitch = Float.parseFloat(ChatGames.getInstance().getConfig().getString("game-sound.pitch"));
                    pl.playSound(pl.getLocation(), sound, volume, pitch);
                } catch (IllegalArgumentException e) {
                    TextUtil.error("Invalid game-sound settings in config.yml: " + e.getMessage());
                }
            }

            boolean isMuted = PlayerDataHandler.hasGamesMuted(pl);

            // Under the whitelist both tests must pass, e.g. an unmuted player in a world missing
            // from the list gets nothing; without it only the mute matters.
            if (ChatGames.getInstance().getConfig().getBoolean("use-whitelist")) {
                if (ChatGames.getInstance().getWorldList().contains(worldName) && !isMuted) {
                    for (String s : languageHandler.getReactionStart(pl)) {
                        TextUtil.message(pl, s);
                    }
                }
            } else if (!isMuted) {
                for (String s : languageHandler.getReactionStart(pl)) {
                    TextUtil.message(pl, s);
                }
            }

            // These lines sit inside the player loop, so with three players online the pair is
            // logged three times, and nothing is logged when nobody is online.
            TextUtil.console("Question: " + GameHandler.getGameQuestion(GameType.REACTION));
            TextUtil.console("Answer: " + GameHandler.getGameAnswer(GameType.REACTION));

        }
    }
}
