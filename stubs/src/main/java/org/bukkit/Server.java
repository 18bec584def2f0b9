// Stand-in for the server itself (the host's part only): loads a plugin from its plugin.yml, keeps
// the worlds, the players and their permissions, hands events to listeners, runs the scheduler
// tick by tick, and prints what a person would see.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final File folder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager(logger);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownPlayers = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private final List<String> issued = new ArrayList<>();
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String text = "[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record);
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    System.err.print(trace);
                    text += ": " + record.getThrown();
                }
                print(text);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        // The two hooked plugins answer as enabled: they are the stand-ins in this jar.
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        pluginManager.addPlugin(() -> "DecentHolograms");
        try {
            for (String line : Files.readAllLines(usercache().toPath())) {
                String[] parts = line.split(" ", 2);
                knownPlayers.put(UUID.fromString(parts[0]), parts[1]);
            }
        } catch (IOException e) {
            // No usercache yet: nobody has joined this server before.
        }
        Bukkit.setServer(this);
    }

    public synchronized void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Everything printed so far. */
    public List<String> getOutput() {
        return output;
    }

    /** The console commands that no plugin owns, as they were issued. */
    public List<String> getIssuedCommands() {
        return issued;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        // A copy is returned in this stub; Bukkit gives a read-only view that follows joins and
        // quits.
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(String name) {
        // Only a whole-name match is found here; Bukkit's getPlayer also falls back to an online
        // player whose name starts with the text.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        if (online.containsKey(uuid)) {
            return online.get(uuid);
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return uuid;
            }

            @Override
            public String getName() {
                return knownPlayers.get(uuid);
            }

            @Override
            public boolean hasPlayedBefore() {
                return knownPlayers.containsKey(uuid);
            }
        };
    }

    /**
     * This stub always uses the offline-mode UUID; a server in online mode looks the name up
     * instead.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        return getOfflinePlayer(offlineUuid(name));
    }

    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // Plugins

    /** Loads every jar in the folder, each through a class loader of its own. */
    public void loadPlugins(File pluginFolder) throws IOException, ReflectiveOperationException {
        File[] jars = pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
            loadPlugin(loader, loader.findResource("plugin.yml"));
        }
    }

    /** Loads the plugin whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader, URL descriptor) throws IOException, ReflectiveOperationException {
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        String name = yml.getString("name");
        print("[INFO] Loading " + name + " v" + yml.getString("version"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        if (yml.get("commands") instanceof Map) {
            for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
                commands.put(command.toString().toLowerCase(), new PluginCommand(plugin));
            }
        }
        if (yml.get("permissions") instanceof Map) {
            ((Map<?, ?>) yml.get("permissions")).forEach((node, settings) -> {
                if (settings instanceof Map && ((Map<?, ?>) settings).containsKey("default")) {
                    permissionDefaults.put(node.toString(), String.valueOf(((Map<?, ?>) settings).get("default")));
                }
            });
        }
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        try {
            // onLoad is never called in this stub; a real server runs it for each plugin before
            // enabling any.
            plugin.onEnable();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name, t);
            disablePlugin(plugin);
        }
        return plugin;
    }

    public void disablePlugin(JavaPlugin plugin) {
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        tasks.stream().filter(t -> t.getOwner() == plugin).forEach(BukkitTask::cancel);
        commands.values().removeIf(c -> c.getPlugin() == plugin);
        pluginManager.removePlugin(plugin);
        plugins.remove(plugin);
    }

    public void stop() {
        print("[INFO] Stopping the server");
        for (JavaPlugin plugin : new ArrayList<>(plugins)) {
            disablePlugin(plugin);
        }
    }

    // Players

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private File usercache() {
        return new File(folder, "usercache.txt");
    }

    public Player join(String name, String worldName) {
        UUID uuid = offlineUuid(name);
        World world = worlds.getOrDefault(worldName, worlds.get("world"));
        Player player = new Player(this, name, uuid, world, knownPlayers.containsKey(uuid));
        knownPlayers.put(uuid, name);
        try {
            Files.write(usercache().toPath(), knownPlayers.entrySet().stream()
                    .map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.toList()));
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not save the usercache", e);
        }
        online.put(uuid, player);
        print(name + " joined the game in " + world.getName());
        // Only PlayerJoinEvent fires in this stub: no login events come before it, and no join
        // message reaches the other players.
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        print(player.getName() + " left the game");
    }

    /** A player types a line: a /command runs it, anything else is chat. */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            dispatchCommand(player, text.substring(1));
            return;
        }
        // In this stub the chat event runs on the calling thread, and the original text goes to
        // every online player whatever message, format or recipients a listener set; a real server
        // fires player chat asynchronously and sends the event's own message to its recipients.
        if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
            for (Player p : getOnlinePlayers()) {
                p.sendMessage("<" + player.getName() + "> " + text);
            }
        }
    }

    /** A player clicks a slot of the menu they have open; an uncancelled click takes the item. */
    public void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            return;
        }
        InventoryClickEvent event = pluginManager.callEvent(new InventoryClickEvent(view, rawSlot));
        ItemStack item = event.getClickedInventory() == null ? null : view.getTopInventory().getItem(rawSlot);
        if (!event.isCancelled() && item != null) {
            // This stub deletes the item and prints a "took" line, where a real server puts the
            // item on the cursor for a plain left click.
            view.getTopInventory().setItem(rawSlot, null);
            print("[" + player.getName() + "] took " + item);
        }
    }

    // Commands

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            // In this stub, console commands that no plugin owns are recorded and reported as
            // issued; a real server answers them with an unknown-command message.
            if (sender == console) {
                issued.add(commandLine);
                print("Issued server command: " + commandLine);
                return true;
            }
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What a client's tab key offers for the line typed so far. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Scheduler

    public BukkitTask schedule(Runnable task, org.bukkit.plugin.Plugin plugin, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, plugin, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs every task that is due, in the order of their due ticks. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = tasks.stream().filter(t -> !t.isCancelled() && t.getNextRun() <= currentTick)
                .sorted(Comparator.comparingLong(BukkitTask::getNextRun)).collect(Collectors.toList());
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            if (task.getPeriod() > 0) {
                task.setNextRun(currentTick + task.getPeriod());
            } else {
                task.cancel();
            }
            try {
                task.getTask().run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "A task of " + task.getOwner().getName() + " threw an exception", t);
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }
}
