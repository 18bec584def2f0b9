/*
 * Generates random arithmetic questions for the math game and evaluates them with mXparser.
 * randomMathQuestion reads the difficulty from the plugin config, builds either a two-number
 * expression or a pair of bracketed sub-expressions, and repeats until the result is a whole
 * number within int range. The chosen equation is kept in static state that getQuestion returns.
 * getAnswer evaluates whatever expression it is given again rather than returning a stored value,
 * and the enabled flag is held here only for other code to set and read.
 */
package com.pelvoria.chatgames.handlers;

import com.pelvoria.chatgames.ChatGames;

import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;

import org.mariuszgromada.math.mxparser.Expression;

@SuppressWarnings("unused")
public class MathHandler {

    /**
     * Operands are drawn as nextInt(999) + 1, which gives values from 1 to 999 inclusive.
     */
    private static final int MAX_NUMBER = 999;
    private static final int MIN_NUMBER = 1;
    private static final String[] OPERATORS = {"+", "-", "/", "*"};
    /**
     * After a BOTH setting this holds the EASY or HARD value that was picked; the next question
     * re-reads the config, so the choice is rolled again each time.
     */
    private static String difficulty = "";
    private static boolean enabled;
    /**
     * Stays null until the first question is generated.
     */
    private static String equation;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setMathStatus(boolean status) {
        enabled = status;
    }

    public static void randomMathQuestion() {
        Random r = new Random();

        // Get the difficulty from the configuration file; without one the game falls back to EASY
        try {
            // requireNonNull turns a missing key into a NullPointerException, which the catch
            // below handles by falling back to EASY.
            difficulty = Objects.requireNonNull(ChatGames.getInstance().getConfig().getString("maths.difficulty"));
        } catch (NullPointerException e) {
            e.printStackTrace();
            ChatGames.getInstance().getLogger().log(Level.SEVERE, "No difficulty has been set for the math game!");
            difficulty = "EASY";
        }

        Integer answer = null;
        boolean isWholeNumber = false;

        // Pick a random difficulty when both are allowed
        if (difficulty.equalsIgnoreCase("BOTH")) {
            // Each difficulty has an even chance of being picked.
            int index = r.nextInt(2);
            if (index == 1) {
                difficulty = "HARD";
            } else {
                difficulty = "EASY";
            }
        }

        do {
            // Any unrecognised value, such as MEDIUM, falls through to the default branch and
            // produces an easy question.
            switch (difficulty.toUpperCase()) {
                case "EASY":
                default:
                    int num1 = r.nextInt(MAX_NUMBER) + MIN_NUMBER;
                    int num2 = r.nextInt(MAX_NUMBER) + MIN_NUMBER;
                    String operator1 = OPERATORS[r.nextInt(OPERATORS.length)];
                    equation = num1 + " " + operator1 + " " + num2;
                    break;
                case "HARD":
                    int num3 = r.nextInt(MAX_NUMBER) + MIN_NUMBER;
                    int num4 = r.nextInt(MAX_NUMBER) + MIN_NUMBER;
                    int num5 = r.nextInt(MAX_NUMBER) + MIN_NUMBER;
                    String operator2 = OPERATORS[r.nextInt(OPERATORS.length)];
                    String operator3 = OPERATORS[r.nextInt(OPERATORS.length)];
                    // Both brackets use the same operator and share the middle number; for
                    // example, 12, 5 and 7 with + and * give "(12 + 5) * (7 + 5)", which equals
                    // 204.
                    equation = "(" + num3 + " " + operator2 + " " + num4 + ") " + operator3 + " (" + num5 + " " + operator2 + " " + num4 + ")";
                    break;
            }

            answer = calcExpression(equation);
            // calcExpression already returns null for results that are not whole, so a null result
            // is what sends the loop round again. For example, "7 / 2" gives 3.5, and "(4 - 4) /
            // (9 - 4)"-style forms where a bracket divides by zero give NaN; both cases retry.
            if (answer != null && answer == Math.round(answer)) {
                isWholeNumber = true;
            }
        } while (!isWholeNumber);
    }

    public static String getQuestion() {
        return equation;
    }

    /**
     * A null equation yields null without calling mXparser.
     */
    public static Integer getAnswer(String equation) {
        if (equation != null) {
            return calcExpression(equation);
        }
        return null;
    }

    private static Integer calcExpression(String expression) {
        Expression e = new Expression(expression);
        double answer = e.calculate();
        // A result within 0.000001 of an integer counts as whole. NaN, infinity or a whole number
        // beyond the int range fails this test and returns null, which makes the generation loop
        // retry.
        return Math.abs(answer - Math.round(answer)) < 0.000001 && Math.abs(answer) <= Integer.MAX_VALUE ? (int) Math.round(answer) : null;
    }

    public static String getDifficulty() {
        return difficulty;
    }

}
