/*
 * Keeps each player's points for the four games in static in-memory maps, loads them for online
 * players from MySQL or the flatfile player data in initScores, and writes them back in save.
 * calculateHiScores separately reads every stored player from the same backend, sorts by points
 * descending and fills five insertion-ordered ranking maps, which the position getters turn into
 * 1-based rank lookups. Rankings come from storage, so in-memory points show up in them only after
 * save and a new calculateHiScores. Loading and ranking pick the backend through
 * ChatGames.isUsingMySQL, while save reads the mysql.enabled config key itself.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.GameType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ScoreHandler {

    /**
     * Live points per player UUID; trivia points are kept in customScores and stored under the
     * "custom" column or path.
     */
    private static final HashMap<UUID,Integer> reactionScores = new HashMap<>();
    private static final HashMap<UUID,Integer> unscrambleScores = new HashMap<>();
    private static final HashMap<UUID,Integer> customScores = new HashMap<>();
    private static final HashMap<UUID,Integer> mathScores = new HashMap<>();

    /**
     * Each getter hands out the live map, so a caller that puts or removes entries changes what
     * save writes.
     */
    public static HashMap<UUID,Integer> getReactionScores() { return reactionScores; }
    public static HashMap<UUID,Integer> getUnscrambleScores() { return unscrambleScores; }
    public static HashMap<UUID,Integer> getCustomScores() { return customScores; }
    public static HashMap<UUID,Integer> getMathScores() { return mathScores; }

    public static void setReactionScore(UUID uuid, Integer amount) { reactionScores.put(uuid, amount); }
    public static void setUnscrambleScore(UUID uuid, Integer amount) { getUnscrambleScores().put(uuid, amount); }
    public static void setTriviaScore(UUID uuid, Integer amount) { getCustomScores().put(uuid, amount); }
    public static void setMathScore(UUID uuid, Integer amount) { getMathScores().put(uuid, amount); }

    /**
     * A player with no entry reads as 0, so a missing score never yields null here.
     */
    public static Integer getReactionScore(UUID uuid) { return getReactionScores().getOrDefault(uuid, 0); }
    public static Integer getUnscrambleScore(UUID uuid) {
        return getUnscrambleScores().getOrDefault(uuid, 0);
    }
    public static Integer getTriviaScore(UUID uuid) { return getCustomScores().getOrDefault(uuid, 0); }
    public static Integer getMathScore(UUID uuid) { return getMathScores().getOrDefault(uuid, 0); }
    /**
     * Adds the four per-game lookups, each defaulting to 0; for example 3 reaction, 0 unscramble,
     * 5 trivia and 2 math give 10.
     */
    public static Integer getTotalScore(UUID uuid) {
        return (getReactionScore(uuid) + getUnscrambleScore(uuid) + getTriviaScore(uuid) + getMathScore(uuid));
    }

    // used just for displaying ranks on MySQL and Flatfile
    private static final LinkedHashMap<UUID,Integer> reactionHiScores = new LinkedHashMap<>();
    private static final LinkedHashMap<UUID,Integer> unscrambleHiScores = new LinkedHashMap<>();
    private static final LinkedHashMap<UUID,Integer> customHiScores = new LinkedHashMap<>();
    private static final LinkedHashMap<UUID,Integer> mathHiScores = new LinkedHashMap<>();
    private static final LinkedHashMap<UUID,Integer> totalHiScores = new LinkedHashMap<>();

    // these return the hashmaps used by `calculateHiScores`
    public static LinkedHashMap<UUID,Integer> getReactionHiScores() { return reactionHiScores; }
    public static LinkedHashMap<UUID,Integer> getUnscrambleHiScores() { return unscrambleHiScores; }
    public static LinkedHashMap<UUID,Integer> getCustomHiScores() { return customHiScores; }
    public static LinkedHashMap<UUID,Integer> getMathHiScores() { return mathHiScores; }
    public static LinkedHashMap<UUID,Integer> getTotalHiScores() { return totalHiScores; }

    // get top scores
    // these all expect a valid value to be passed through
    public static UUID getReactionHiScorePosition(Integer position) {
        // Copies the keys in insertion order, which calculateHiScores makes highest score first,
        // so position 1 maps to index 0; position 0, a negative number or one past the map size
        // throws IndexOutOfBoundsException, and an empty map fails for any position.
        List<UUID> uuidPositionToList = new ArrayList<UUID>(getReactionHiScores().keySet());
        return uuidPositionToList.get(position-1);
    }

    public static UUID getUnscrambleHiScorePosition(Integer position) {
        List<UUID> uuidPositionToList = new ArrayList<UUID>(getUnscrambleHiScores().keySet());
        return uuidPositionToList.get(position-1);
    }

    /**
     * Trivia ranks are read from customHiScores.
     */
    public static UUID getTriviaHiScorePosition(Integer position) {
        List<UUID> uuidPositionToList = new ArrayList<UUID>(getCustomHiScores().keySet());
        return uuidPositionToList.get(position-1);
    }

    public static UUID getMathHiScorePosition(Integer position) {
        List<UUID> uuidPositionToList = new ArrayList<UUID>(getMathHiScores().keySet());
        return uuidPositionToList.get(position-1);
    }

    public static UUID getTotalHiScorePosition(Integer position) {
        List<UUID> uuidPositionToList = new ArrayList<UUID>(getTotalHiScores().keySet());
        return uuidPositionToList.get(position-1);
    }

    /**
     * Fills the in-memory maps only for players online at the time of the call; others get entries
     * through setScore elsewhere or not at all.
     */
    public static void initScores() throws SQLException {
        if (ChatGames.isUsingMySQL()) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                // A SQLException is caught per player, so the remaining players still load;
                // columns set for that player before the failure stay in place.
                try {
                    setScore(uuid, GameType.REACTION, (int) PlayerDataSQLHandler.getColumn(uuid, "reaction_score"));
                    setScore(uuid, GameType.UNSCRAMBLE, (int) PlayerDataSQLHandler.getColumn(uuid, "unscramble_score"));
                    // The custom_score column feeds the TRIVIA game type.
                    setScore(uuid, GameType.TRIVIA, (int) PlayerDataSQLHandler.getColumn(uuid, "custom_score"));
                    setScore(uuid, GameType.MATH, (int) PlayerDataSQLHandler.getColumn(uuid, "math_score"));
                } catch (SQLException e) {
                    ChatGames.getInstance().getLogger().severe("Could not initialise MySQL scores: " + e);
                }
            }

        // else, use Flatfile (default)
        } else {
            // The flatfile branch has no per-player catch, so an exception from PlayerDataHandler
            // ends the whole loop.
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                setScore(uuid, GameType.REACTION, PlayerDataHandler.getInt(uuid, "points.reaction"));
                setScore(uuid, GameType.UNSCRAMBLE, PlayerDataHandler.getInt(uuid, "points.unscramble"));
                setScore(uuid, GameType.TRIVIA, PlayerDataHandler.getInt(uuid, "points.custom"));
                setScore(uuid, GameType.MATH, PlayerDataHandler.getInt(uuid, "points.math"));
            }
        }
    }

    /**
     * Sums the four stored scores for every player in storage, not just those online, and returns
     * them in descending total order.
     */
    public static Map<UUID, Integer> calculateTotalHiScores() throws SQLException {
        Map<UUID, Integer> scores = new HashMap<>();
        if (ChatGames.isUsingMySQL()) {
            for (UUID uuid : PlayerDataSQLHandler.getAllPlayers()) {

                int reaction = (int) PlayerDataSQLHandler.getColumn(uuid, "reaction_score");
                int unscramble = (int) PlayerDataSQLHandler.getColumn(uuid, "unscramble_score");
                int custom = (int) PlayerDataSQLHandler.getColumn(uuid, "custom_score");
                int math = (int) PlayerDataSQLHandler.getColumn(uuid, "math_score");


                int total = reaction + unscramble + custom + math;

                scores.put(uuid, total);
            }
        } else {
            // Every top-level key of the flatfile config is parsed as a UUID, so a key that is not
            // a UUID string makes UUID.fromString throw IllegalArgumentException.
            for (String s : PlayerDataHandler.getCfg().getKeys(false)) {
                UUID uuid = UUID.fromString(s);

                int reaction = PlayerDataHandler.getInt(uuid, "points.reaction");
                int unscramble = PlayerDataHandler.getInt(uuid, "points.unscramble");
                int custom = PlayerDataHandler.getInt(uuid, "points.custom");
                int math = PlayerDataHandler.getInt(uuid, "points.math");


                int total = reaction + unscramble + custom + math;

                scores.put(uuid, total);
            }
        }
        // Sorting and then collecting into a LinkedHashMap keeps the descending order; the merge
        // function never runs because map keys are unique. The sort is stable, so ties keep the
        // HashMap's unspecified order: {A=5, B=12, C=5} gives B first, then A and C in no fixed
        // order.
        return scores.entrySet()
                .stream()
                .sorted(Map.Entry.<UUID,Integer>comparingByValue().reversed())
                .collect(Collectors.toMap(Map.Entry::getKey,
                        Map.Entry::getValue,
                        (e1,e2) -> e1,
                        LinkedHashMap::new));
    }

    /**
     * The gameType string becomes both the SQL column name gameType + "_score" and the flatfile
     * path "points." + gameType, so it must be one of the stored names such as "reaction",
     * "unscramble", "custom" or "math".
     */
    public static Map<UUID, Integer> getScoresForGameType(String gameType) throws SQLException {
        Map<UUID,Integer> scores = new HashMap<>();

        if (ChatGames.isUsingMySQL()) {
            for (UUID uuid : PlayerDataSQLHandler.getAllPlayers()) {

                // gameType is joined into the column name, not bound as a parameter, so it has to
                // match an existing column.
                scores.put(uuid, (int) PlayerDataSQLHandler.getColumn(uuid, gameType + "_score"));

            }
        } else {
            for (String s : PlayerDataHandler.getCfg().getKeys(false)) {
                UUID uuid = UUID.fromString(s);

                scores.put(uuid, PlayerDataHandler.getInt(uuid, "points." + gameType));
            }
        }

        return scores.entrySet()
                .stream()
                .sorted(Map.Entry.<UUID,Integer>comparingByValue().reversed())
                .collect(Collectors.toMap(Map.Entry::getKey,
                        Map.Entry::getValue,
                        (e1,e2) -> e1,
                        LinkedHashMap::new));
    }

    /**
     * Clearing first drops players no longer in storage; putAll into each emptied LinkedHashMap
     * keeps the sorted order. If a query throws partway, maps cleared but not yet refilled stay
     * empty.
     */
    public static void calculateHiScores() throws SQLException {
        reactionHiScores.clear();
        unscrambleHiScores.clear();
        customHiScores.clear();
        mathHiScores.clear();
        totalHiScores.clear();

        reactionHiScores.putAll(getScoresForGameType("reaction"));
        unscrambleHiScores.putAll(getScoresForGameType("unscramble"));
        customHiScores.putAll(getScoresForGameType("custom"));
        mathHiScores.putAll(getScoresForGameType("math"));
        totalHiScores.putAll(calculateTotalHiScores());
    }

    /**
     * Writes only players that have an entry in the in-memory maps, one game at a time.
     */
    public static void save() throws SQLException {
        // if MySQL is enabled, save all data to the db platform
        if (ChatGames.getInstance().getConfig().getBoolean("mysql.enabled")) {

            for (UUID uuid : getReactionScores().keySet()) {
                // Unboxing the stored Integer is fine here because every key comes from this map's
                // own key set.
                int score = getReactionScores().get(uuid);
                // A new statement is prepared for each player and closed after its update. An
                // update that matches no UUID row changes nothing and raises no error.
                try (PreparedStatement ps = ChatGames.getDatabase().getConnection().prepareStatement
                        ("UPDATE players SET reaction_score = ? WHERE UUID = ?;")) {
                    ps.setInt(1, score);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                }
            }

            for (UUID uuid : getUnscrambleScores().keySet()) {
                int score = getUnscrambleScores().get(uuid);
                try (PreparedStatement ps = ChatGames.getDatabase().getConnection().prepareStatement
                        ("UPDATE players SET unscramble_score = ? WHERE UUID = ?;")) {
                    ps.setInt(1, score);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                }
            }

            for (UUID uuid : getCustomScores().keySet()) {
                int score = getCustomScores().get(uuid);
                try (PreparedStatement ps = ChatGames.getDatabase().getConnection().prepareStatement
                        ("UPDATE players SET custom_score = ? WHERE UUID = ?;")) {
                    ps.setInt(1, score);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                }
            }

            for (UUID uuid : getMathScores().keySet()) {
                int score = getMathScores().get(uuid);
                try (PreparedStatement ps = ChatGames.getDatabase().getConnection().prepareStatement
                        ("UPDATE players SET math_score = ? WHERE UUID = ?;")) {
                    ps.setInt(1, score);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                }
            }

        // else, save to flatfile (default)
        } else {
            // Each value is read through the getter, which cannot return a default because the key
            // is taken from the same map.
            for (UUID uuid : getReactionScores().keySet()) {
                PlayerDataHandler.setInt(uuid, "points.reaction", getReactionScore(uuid));
            }
            for (UUID uuid : getUnscrambleScores().keySet()) {
                PlayerDataHandler.setInt(uuid, "points.unscramble", getUnscrambleScore(uuid));
            }
            for (UUID uuid : getCustomScores().keySet()) {
                PlayerDataHandler.setInt(uuid, "points.custom", getTriviaScore(uuid));
            }
            for (UUID uuid : getMathScores().keySet()) {
                PlayerDataHandler.setInt(uuid, "points.math", getMathScore(uuid));
            }
        }
    }


    /**
     * Routes one score to its game's map; a GameType with no case here leaves every map unchanged,
     * and a null type throws NullPointerException at the switch.
     */
    public static void setScore(UUID uuid, GameType type, int score) {
        switch (type) {
            case REACTION: setReactionScore(uuid, score); break;
            case UNSCRAMBLE: setUnscrambleScore(uuid, score); break;
            case TRIVIA: setTriviaScore(uuid, score); break;
            case MATH: setMathScore(uuid, score); break;
        }
    }
}
