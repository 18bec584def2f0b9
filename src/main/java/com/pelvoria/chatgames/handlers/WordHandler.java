package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Loads words.txt from the plugin data folder, one word or phrase a line, into the plugin's word
 * list.
 */
public class WordHandler {
    private static WordHandler instance;

    /**
     * Puts the bundled words.txt in the data folder when it is absent, then adds its non-blank
     * lines; GameHandler.reloadWordList clears the list first.
     */
    public void initWordFile() {
        File wordFile = new File(ChatGames.getInstance().getDataFolder(), "words.txt");
        // saveResource runs only when the file is missing, and with replace false, so an edited
        // words.txt is never overwritten.
        if (!wordFile.exists()) {
            ChatGames.getInstance().saveResource("words.txt", false);
        }

        try {
            for (String line : Files.readAllLines(wordFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    ChatGames.getInstance().getWords().add(line.trim());
                }
            }
        } catch (IOException ex) {
            // A read failure is only logged: no exception leaves the method, and the list keeps
            // whatever it already held.
            ChatGames.getInstance().getLogger().log(Level.SEVERE, "Could not read words.txt.");
        }
    }

    public static synchronized WordHandler getInstance() {
        if (instance == null) {
            instance = new WordHandler();
        }
        return instance;
    }
}
