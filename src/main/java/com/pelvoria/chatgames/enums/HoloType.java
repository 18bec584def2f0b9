package com.pelvoria.chatgames.enums;

/**
 * Scoreboard categories; the trailing comments name which hiscore set each one shows.
 */
public enum HoloType {
    REACTION, // Reaction HiScores
    UNSCRAMBLE, // Unscramble HiScores
    MATH, // Math HiScores
    TRIVIA, // Custom Questions HiScores
    TOTAL // Sum of all HiScores
}
