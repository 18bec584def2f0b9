/*
 * Lists the score categories: the four game kinds plus a combined total.
 */
package com.pelvoria.chatgames.enums;

public enum GameType {
    TOTAL,
    REACTION,
    UNSCRAMBLE,
    TRIVIA,
    MATH
}
