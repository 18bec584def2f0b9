/*
 * Registers a PlaceholderAPI expansion that resolves score and leaderboard placeholders from
 * ScoreHandler. onRequest first checks exact names for the requesting player's own per-game
 * scores, the overall game count and games won. It then checks prefixed forms ending in a decimal
 * rank, which return either the name of the player at that leaderboard position or that player's
 * score in the same category. Text that matches none of these forms returns null.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class PlaceholderHandler extends PlaceholderExpansion {

    @NotNull
    @Override
    public String getIdentifier() {
        // Placeholders take the form %chatgames_<params>%, and only the part after the identifier
        // reaches onRequest.
        return "chatgames";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return "Ardentis";
    }

    @NotNull
    @Override
    public String getVersion() {
        return "1.3.3";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // PlaceholderAPI may ask without a player; the player's own scores then count as 0.
        UUID uuid = player == null ? null : player.getUniqueId();
        if (params.equalsIgnoreCase("reaction_score")) {
            return ScoreHandler.getReactionScore(uuid) + "";
        } else if (params.equalsIgnoreCase("unscramble_score")) {
            return ScoreHandler.getUnscrambleScore(uuid) + "";
        } else if (params.equalsIgnoreCase("custom_score")) {
            // custom_score is answered with the trivia score.
            return ScoreHandler.getTriviaScore(uuid) + "";
        } else if (params.equalsIgnoreCase("math_score")) {
            return ScoreHandler.getMathScore(uuid) + "";
        } else if (params.equalsIgnoreCase("total_games")) {
            // This is a plugin-wide counter and does not depend on the player.
            return ChatGames.getGameCounter() + "";
        } else if (params.equalsIgnoreCase("total_games_won")) {
            return ScoreHandler.getTotalScore(uuid) + "";
        }

        // The exact names are checked first, so "reaction_score" never reaches the prefixed forms,
        // while "reaction_score_3" does.
        if (params.startsWith("reaction_player_")) {
            String rankStr = params.substring("reaction_player_".length());
            // Only a suffix made entirely of digits is accepted; "reaction_player_abc" falls
            // through the remaining checks and returns null.
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(ScoreHandler.getReactionHiScorePosition(rank));
                // Returns the name Bukkit holds for the UUID found at that leaderboard rank.
                return offlinePlayer.getName();
            }
        }
        if (params.startsWith("unscramble_player_")) {
            String rankStr = params.substring("unscramble_player_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(ScoreHandler.getUnscrambleHiScorePosition(rank));
                return offlinePlayer.getName();
            }
        }
        if (params.startsWith("trivia_player_")) {
            String rankStr = params.substring("trivia_player_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(ScoreHandler.getTriviaHiScorePosition(rank));
                return offlinePlayer.getName();
            }
        }
        if (params.startsWith("math_player_")) {
            String rankStr = params.substring("math_player_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(ScoreHandler.getMathHiScorePosition(rank));
                return offlinePlayer.getName();
            }
        }
        if (params.startsWith("total_player_")) {
            String rankStr = params.substring("total_player_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(ScoreHandler.getTotalHiScorePosition(rank));
                return offlinePlayer.getName();
            }
        }
        if (params.startsWith("reaction_score_")) {
            String rankStr = params.substring("reaction_score_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                // Resolves the player at the given rank first and then looks up that player's
                // reaction score; for example, reaction_score_1 gives the score of the rank-1
                // player.
                return Integer.toString(ScoreHandler.getReactionScore(ScoreHandler.getReactionHiScorePosition(rank)));
            }
        }
        if (params.startsWith("unscramble_score_")) {
            String rankStr = params.substring("unscramble_score_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                return Integer.toString(ScoreHandler.getUnscrambleScore(ScoreHandler.getUnscrambleHiScorePosition(rank)));
            }
        }
        if (params.startsWith("trivia_score_")) {
            String rankStr = params.substring("trivia_score_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                return Integer.toString(ScoreHandler.getTriviaScore(ScoreHandler.getTriviaHiScorePosition(rank)));
            }
        }
        if (params.startsWith("math_score_")) {
            String rankStr = params.substring("math_score_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                return Integer.toString(ScoreHandler.getMathScore(ScoreHandler.getMathHiScorePosition(rank)));
            }
        }
        if (params.startsWith("total_score_")) {
            String rankStr = params.substring("total_score_".length());
            if (rankStr.matches("^\\d+$")) {
                int rank = Integer.parseInt(rankStr);
                // The total variants rank players and score them by games won across all
                // categories.
                return Integer.toString(ScoreHandler.getTotalScore(ScoreHandler.getTotalHiScorePosition(rank)));
            }
        }
        // A null result tells PlaceholderAPI that the placeholder is not handled by this
        // expansion.
        return null;
    }

}
