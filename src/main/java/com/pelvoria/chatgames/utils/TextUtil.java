package com.pelvoria.chatgames.utils;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.handlers.LanguageHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Colours text with the & codes and sends it to players, the console or the plugin's log.
 */
public class TextUtil {

    /**
     * Turns '&' codes into the server's colour codes, so "&aHi" is sent in green.
     */
    public static String col(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> col(List<String> lines) {
        List<String> coloured = new ArrayList<>();
        for (String s : lines) {
            coloured.add(col(s));
        }
        return coloured;
    }

    // Sends with the prefix from messages.yml.
    public static void send(CommandSender sender, String text) {
        // The prefix is coloured together with the text, so & codes in the messages.yml prefix
        // work too.
        sender.sendMessage(col(LanguageHandler.getPrefix() + text));
    }

    // Sends without the prefix.
    public static void message(CommandSender sender, String text) {
        sender.sendMessage(col(text));
    }

    public static void console(String text) {
        message(Bukkit.getConsoleSender(), text);
    }

    public static void error(String text) {
        // Log lines are coloured like chat, so & codes in error and debug text are turned into
        // colour codes too.
        ChatGames.getInstance().getLogger().severe(col(text));
    }

    public static void debug(String text) {
        ChatGames.getInstance().getLogger().info(col(text));
    }
}
