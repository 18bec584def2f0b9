// Stand-in server's start: loads every plugin jar in plugins/, runs 20 ticks a second, and reads
// the console from standard input on the main thread. Besides server commands (chatgames ...,
// op NAME, stop) a few verbs stand in for players' clients.
package standin;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Main {
    private static final String VERBS = "join NAME [WORLD] | quit NAME | chat NAME TEXT (or /command) | click NAME SLOT"
            + " | tab NAME TEXT | op NAME | papi parse NAME TEXT | holograms | stop | any other line: a console command";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugins(new File("plugins"));
        server.print("Done. Console: " + VERBS);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // The console is gone: stop as at its end.
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long start = System.nanoTime();
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!handle(server, line)) {
                    server.stop();
                    System.exit(0);
                }
            }
            server.tick();
            // Sleeps only for the rest of a 50 ms tick. A tick that runs over is not made up: a 70
            // ms tick gives no sleep, so the pace falls below 20 a second.
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) {
                Thread.sleep(left);
            }
        }
    }

    private static boolean handle(Server server, String typed) {
        String line = typed.trim();
        // The limit of 3 keeps spaces inside TEXT, so "chat Alex hi there" gives chat, Alex and
        // "hi there". papi splits the line again into 4 parts for its extra word.
        String[] words = line.split(" +", 3);
        try {
            switch (words[0].toLowerCase()) {
                case "":
                    break;
                case "stop":
                    return false;
                case "join":
                    server.join(words[1], words.length > 2 ? words[2] : "world");
                    break;
                case "quit":
                    server.quit(player(server, words[1]));
                    break;
                case "chat":
                    server.chat(player(server, words[1]), words[2]);
                    break;
                case "click":
                    server.click(player(server, words[1]), Integer.parseInt(words[2]));
                    break;
                case "tab":
                    // TEXT keeps its trailing space, as "/chatgames " asks for the first word.
                    String text = typed.stripLeading().split(" +", 3)[2];
                    List<String> offered = server.tabComplete(player(server, words[1]), text.replaceFirst("^/", ""));
                    server.print("Offered to " + words[1] + ": " + (offered == null ? "" : String.join(" ", offered)));
                    break;
                case "op":
                    player(server, words[1]).setOp(true);
                    server.print("Made " + words[1] + " a server operator");
                    break;
                case "papi":
                    String[] papi = line.split(" +", 4);
                    server.print(PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(papi[2]), papi[3]));
                    break;
                case "holograms":
                    for (Hologram hologram : DHAPI.getHolograms()) {
                        server.print(hologram.getName() + " at " + hologram.getLocation());
                        hologram.getLines().forEach(l -> server.print("  " + l));
                    }
                    break;
                default:
                    server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            server.print((e instanceof IllegalArgumentException ? e.getMessage() + ". " : "") + "Usage: " + VERBS);
        }
        return true;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
