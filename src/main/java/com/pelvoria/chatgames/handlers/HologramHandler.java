/*
 * Builds leaderboard holograms for five game types. Each one starts from a list of template lines
 * in the language config. In each line, %<game>_player_N% becomes the name of the player at rank N
 * and %<game>_score_N% becomes that player's score. The finished lines go to DecentHolograms under
 * one fixed name per type. A single lazily created instance keeps its matchers, buffers, rank,
 * score and line lists in fields that every createHologram call overwrites, so overlapping calls
 * would share that state. updateHolograms rebuilds each existing hologram at its current location.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;
import com.pelvoria.chatgames.enums.HoloType;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class HologramHandler {
	
	/**
	 * Created on first use by getInstance and reused afterwards.
	 */
	private static HologramHandler instance;
	
	/**
	 * Scratch state shared by all cases of createHologram; each value is reassigned for every
	 * template line, so nothing here carries meaning between calls.
	 */
	Pattern scorePattern;
	Matcher scoreMatcher;
	Pattern playerPattern;
	Matcher playerMatcher;
	StringBuffer playerSb;
	StringBuffer scoreSb;
	OfflinePlayer player;
	
	/**
	 * rawLines holds the config template for the current type; lines collects the filled-in result
	 * and must be empty at the start of each call, which the clear at the end of createHologram
	 * ensures.
	 */
	List<String> rawLines = new ArrayList<>();
	List<String> lines = new ArrayList<>();
	
	int rank;
	int score;
	
	/**
	 * Each template line goes through two passes: player placeholders first, then score
	 * placeholders on the output of the first pass. For example, "#1 %reaction_player_1% -
	 * %reaction_score_1%" becomes "#1 <name> - 42" if rank 1 holds a player with 42 points. A rank
	 * whose lookup throws IndexOutOfBoundsException shows "N/A" instead.
	 */
	public void createHologram(Location location, HoloType holoType) {
		switch(holoType) {
		case REACTION:
			rawLines = LanguageHandler.getCfg().getStringList("reaction-scoreboard");
			for(String line : rawLines) {
				//get player name
				playerPattern = Pattern.compile("%reaction_player_(\\d+)%");
				playerMatcher = playerPattern.matcher(line);
				playerSb = new StringBuffer();
				// appendReplacement copies the text before each match plus the replacement into
				// the buffer, so every match must be replaced in order for the buffer to stay
				// complete.
				while(playerMatcher.find()) {
					rank = Integer.parseInt(playerMatcher.group(1));
					try {
						player = Bukkit.getOfflinePlayer(ScoreHandler.getReactionHiScorePosition(rank));
						// An offline player who has never joined the server has no usable name, so
						// "N/A" is shown for that rank.
						if(player.hasPlayedBefore()) {
							playerMatcher.appendReplacement(playerSb, player.getName());
						}else {
							playerMatcher.appendReplacement(playerSb, "N/A");
						}
					}catch(IndexOutOfBoundsException ex) {
						playerMatcher.appendReplacement(playerSb, "N/A");
					}
				}
				// Copies the text after the last placeholder; without it anything following the
				// final match would be dropped.
				playerMatcher.appendTail(playerSb);
				String playerReplacedLine = playerSb.toString();
				
				//get score
				scorePattern = Pattern.compile("%reaction_score_(\\d+)%");
				scoreMatcher = scorePattern.matcher(playerReplacedLine);
				scoreSb = new StringBuffer();
				while(scoreMatcher.find()) {
					rank = Integer.parseInt(scoreMatcher.group(1));
					try {
						UUID playerId = ScoreHandler.getReactionHiScorePosition(rank);
						// Unlike the name pass, the score is shown even when the player has never
						// joined, as long as the rank lookup succeeds.
						score = ScoreHandler.getReactionScore(playerId);
						scoreMatcher.appendReplacement(scoreSb, Integer.toString(score));
					}catch(IndexOutOfBoundsException ex) {
						scoreMatcher.appendReplacement(scoreSb, "N/A");
					}
				}
				scoreMatcher.appendTail(scoreSb);
				// Exactly one output line is added per template line, so the hologram keeps the
				// config's line count and order.
				lines.add(scoreSb.toString());
			}
			break;
		// Same two-pass substitution as REACTION, using the unscramble keys and score lookups.
		case UNSCRAMBLE:
			rawLines = LanguageHandler.getCfg().getStringList("unscramble-scoreboard");
			for(String line : rawLines) {
				//get player name
				playerPattern = Pattern.compile("%unscramble_player_(\\d+)%");
				playerMatcher = playerPattern.matcher(line);
				playerSb = new StringBuffer();
				while(playerMatcher.find()) {
					rank = Integer.parseInt(playerMatcher.group(1));
					try {
						player = Bukkit.getOfflinePlayer(ScoreHandler.getUnscrambleHiScorePosition(rank));
						if(player.hasPlayedBefore()) {
							playerMatcher.appendReplacement(playerSb, player.getName());
						}else {
							playerMatcher.appendReplacement(playerSb, "N/A");
						}
					}catch(IndexOutOfBoundsException ex) {
						playerMatcher.appendReplacement(playerSb, "N/A");
					}
				}
				playerMatcher.appendTail(playerSb);
				String playerReplacedLine = playerSb.toString();
				
				//get score
				scorePattern = Pattern.compile("%unscramble_score_(\\d+)%");
				scoreMatcher = scorePattern.matcher(playerReplacedLine);
				scoreSb = new StringBuffer();
				while(scoreMatcher.find()) {
					rank = Integer.parseInt(scoreMatcher.group(1));
					try {
						UUID playerId = ScoreHandler.getUnscrambleHiScorePosition(rank);
						score = ScoreHandler.getUnscrambleScore(playerId);
						scoreMatcher.appendReplacement(scoreSb, Integer.toString(score));
					}catch(IndexOutOfBoundsException ex) {
						scoreMatcher.appendReplacement(scoreSb, "N/A");
					}
				}
				scoreMatcher.appendTail(scoreSb);
				lines.add(scoreSb.toString());
			}
			break;
			// Same two-pass substitution as REACTION, using the trivia keys and score lookups.
			case TRIVIA:
			rawLines = LanguageHandler.getCfg().getStringList("trivia-scoreboard");
			for(String line : rawLines) {
				//get player name
				playerPattern = Pattern.compile("%trivia_player_(\\d+)%");
				playerMatcher = playerPattern.matcher(line);
				playerSb = new StringBuffer();
				while(playerMatcher.find()) {
					rank = Integer.parseInt(playerMatcher.group(1));
					try {
						player = Bukkit.getOfflinePlayer(ScoreHandler.getTriviaHiScorePosition(rank));
						if(player.hasPlayedBefore()) {
							playerMatcher.appendReplacement(playerSb, player.getName());
						}else {
							playerMatcher.appendReplacement(playerSb, "N/A");
						}
					}catch(IndexOutOfBoundsException ex) {
						playerMatcher.appendReplacement(playerSb, "N/A");
					}
				}
				playerMatcher.appendTail(playerSb);
				String playerReplacedLine = playerSb.toString();
				
				//get score
				scorePattern = Pattern.compile("%trivia_score_(\\d+)%");
				scoreMatcher = scorePattern.matcher(playerReplacedLine);
				scoreSb = new StringBuffer();
				while(scoreMatcher.find()) {
					rank = Integer.parseInt(scoreMatcher.group(1));
					try {
						UUID playerId = ScoreHandler.getTriviaHiScorePosition(rank);
						score = ScoreHandler.getTriviaScore(playerId);
						scoreMatcher.appendReplacement(scoreSb, Integer.toString(score));
					}catch(IndexOutOfBoundsException ex) {
						scoreMatcher.appendReplacement(scoreSb, "N/A");
					}
				}
				scoreMatcher.appendTail(scoreSb);
				lines.add(scoreSb.toString());
			}
			break;
			// Same two-pass substitution as REACTION, using the math keys and score lookups.
			case MATH:
			rawLines = LanguageHandler.getCfg().getStringList("math-scoreboard");
			for(String line : rawLines) {
				//get player name
				playerPattern = Pattern.compile("%math_player_(\\d+)%");
				playerMatcher = playerPattern.matcher(line);
				playerSb = new StringBuffer();
				while(playerMatcher.find()) {
					rank = Integer.parseInt(playerMatcher.group(1));
					try {
						player = Bukkit.getOfflinePlayer(ScoreHandler.getMathHiScorePosition(rank));
						if(player.hasPlayedBefore()) {
							playerMatcher.appendReplacement(playerSb, player.getName());
						}else {
							playerMatcher.appendReplacement(playerSb, "N/A");
						}
					}catch(IndexOutOfBoundsException ex) {
						playerMatcher.appendReplacement(playerSb, "N/A");
					}
				}
				playerMatcher.appendTail(playerSb);
				String playerReplacedLine = playerSb.toString();
				
				//get score
				scorePattern = Pattern.compile("%math_score_(\\d+)%");
				scoreMatcher = scorePattern.matcher(playerReplacedLine);
				scoreSb = new StringBuffer();
				while(scoreMatcher.find()) {
					rank = Integer.parseInt(scoreMatcher.group(1));
					try {
						UUID playerId = ScoreHandler.getMathHiScorePosition(rank);
						score = ScoreHandler.getMathScore(playerId);
						scoreMatcher.appendReplacement(scoreSb, Integer.toString(score));
					}catch(IndexOutOfBoundsException ex) {
						scoreMatcher.appendReplacement(scoreSb, "N/A");
					}
				}
				scoreMatcher.appendTail(scoreSb);
				lines.add(scoreSb.toString());
			}
			break;
			// Same two-pass substitution as REACTION, using the total keys and score lookups.
			case TOTAL:
			rawLines = LanguageHandler.getCfg().getStringList("total-scoreboard");
			for(String line : rawLines) {
				//get player name
				playerPattern = Pattern.compile("%total_player_(\\d+)%");
				playerMatcher = playerPattern.matcher(line);
				playerSb = new StringBuffer();
				while(playerMatcher.find()) {
					rank = Integer.parseInt(playerMatcher.group(1));
					try {
						player = Bukkit.getOfflinePlayer(ScoreHandler.getTotalHiScorePosition(rank));
						if(player.hasPlayedBefore()) {
							playerMatcher.appendReplacement(playerSb, player.getName());
						}else {
							playerMatcher.appendReplacement(playerSb, "N/A");
						}
					}catch(IndexOutOfBoundsException ex) {
						playerMatcher.appendReplacement(playerSb, "N/A");
					}
				}
				playerMatcher.appendTail(playerSb);
				String playerReplacedLine = playerSb.toString();
				
				//get score
				scorePattern = Pattern.compile("%total_score_(\\d+)%");
				scoreMatcher = scorePattern.matcher(playerReplacedLine);
				scoreSb = new StringBuffer();
				while(scoreMatcher.find()) {
					rank = Integer.parseInt(scoreMatcher.group(1));
					try {
						UUID playerId = ScoreHandler.getTotalHiScorePosition(rank);
						score = ScoreHandler.getTotalScore(playerId);
						scoreMatcher.appendReplacement(scoreSb, Integer.toString(score));
					}catch(IndexOutOfBoundsException ex) {
						scoreMatcher.appendReplacement(scoreSb, "N/A");
					}
				}
				scoreMatcher.appendTail(scoreSb);
				lines.add(scoreSb.toString());
			}
			break;
		}
		// When DecentHolograms is not in use, the lines are built and then discarded by the clears
		// below.
		if(ChatGames.isUsingDecentHolograms()) {
			switch(holoType) {
			case REACTION:
				// Removes any hologram already registered under this name before creating a new
				// one with the same name.
				deleteHologram(HoloType.REACTION);
				DHAPI.createHologram("reaction_hologram", location, true, lines);
				break;
			case UNSCRAMBLE:
				deleteHologram(HoloType.UNSCRAMBLE);
				DHAPI.createHologram("unscramble_hologram", location, true, lines);
				break;
			case TRIVIA:
				deleteHologram(HoloType.TRIVIA);
				DHAPI.createHologram("trivia_hologram", location, true, lines);
				break;
			case MATH:
				deleteHologram(HoloType.MATH);
				DHAPI.createHologram("math_hologram", location, true, lines);
				break;
			// Covers TOTAL, and would also catch any type not listed above.
			default:
				deleteHologram(HoloType.TOTAL);
				DHAPI.createHologram("total_hologram", location, true, lines);
				break;
			}
		}
		// Emptying lines here lets the next call start fresh; otherwise lines from this hologram
		// would be appended to the next one.
		lines.clear();
		rawLines.clear();
	}

	/**
	 * Each type maps to the same fixed name createHologram uses; removal happens only when a
	 * hologram with that name exists, so calling this for an absent hologram does nothing.
	 */
	public void deleteHologram(HoloType holoType) {
		switch(holoType) {
		case REACTION:
			if(DHAPI.getHologram("reaction_hologram") != null) {
				DHAPI.removeHologram("reaction_hologram");
			}
			break;
		case UNSCRAMBLE:
			if(DHAPI.getHologram("unscramble_hologram") != null) {
				DHAPI.removeHologram("unscramble_hologram");
			}
			break;
		case TRIVIA:
			if(DHAPI.getHologram("trivia_hologram") != null) {
				DHAPI.removeHologram("trivia_hologram");
			}
			break;
		case MATH:
			if(DHAPI.getHologram("math_hologram") != null) {
				DHAPI.removeHologram("math_hologram");
			}
			break;
		default:
			if(DHAPI.getHologram("total_hologram") != null) {
				DHAPI.removeHologram("total_hologram");
			}
			break;
		}
	}
	
	/**
	 * Each of the five names is checked on its own, so only holograms that currently exist are
	 * refreshed. For each one, the location is read before deletion because the hologram object is
	 * gone afterwards, and the rebuild picks up current scores and config text.
	 */
	public void updateHolograms() {
		if(DHAPI.getHologram("reaction_hologram") != null) {
			Hologram reaction = DHAPI.getHologram("reaction_hologram");
			Location reactionLocation = reaction.getLocation();
			deleteHologram(HoloType.REACTION);
			createHologram(reactionLocation, HoloType.REACTION);
		}
		if(DHAPI.getHologram("unscramble_hologram") != null) {
			Hologram unscramble = DHAPI.getHologram("unscramble_hologram");
			Location unscrambleLocation = unscramble.getLocation();
			deleteHologram(HoloType.UNSCRAMBLE);
			createHologram(unscrambleLocation, HoloType.UNSCRAMBLE);
		}
		if(DHAPI.getHologram("trivia_hologram") != null) {
			Hologram trivia = DHAPI.getHologram("trivia_hologram");
			Location triviaLocation = trivia.getLocation();
			deleteHologram(HoloType.TRIVIA);
			createHologram(triviaLocation, HoloType.TRIVIA);
		}
		if(DHAPI.getHologram("math_hologram") != null) {
			Hologram math = DHAPI.getHologram("math_hologram");
			Location mathLocation = math.getLocation();
			deleteHologram(HoloType.MATH);
			createHologram(mathLocation, HoloType.MATH);
		}
		if(DHAPI.getHologram("total_hologram") != null) {
			Hologram total = DHAPI.getHologram("total_hologram");
			Location totalLocation = total.getLocation();
			deleteHologram(HoloType.TOTAL);
			createHologram(totalLocation, HoloType.TOTAL);
		}
	}
	
    /**
     * Synchronizing this accessor stops two threads from each creating an instance on first use;
     * the other methods are not synchronized.
     */
    public static synchronized HologramHandler getInstance() {
        if (instance == null) {
        	instance = new HologramHandler();
        }
        return instance;
    }
}
