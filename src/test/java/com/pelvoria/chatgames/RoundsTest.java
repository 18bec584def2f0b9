/*
 * Plays whole rounds of each game type with Steve and Alex. The checks cover prompts, how answers
 * are matched, winner broadcasts, reward commands, scores, timeouts and the delay before the next
 * round. The 10 s game-delay and 30 s game-duration set the tick counts the tests wait. Before
 * each test the server is reloaded with the whitelist off, words.txt in use and sounds on, and
 * both inboxes and the issued-command list are drained. only(...) picks the enabled games, plus
 * any extra settings for that round.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.handlers.GameHandler;
import com.pelvoria.chatgames.handlers.MathHandler;
import com.pelvoria.chatgames.handlers.ScoreHandler;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CyclicBarrier;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mariuszgromada.math.mxparser.Expression;

class RoundsTest extends ServerTest {
    /**
     * The separator that frames each round's prompt.
     */
    static final String LINE = "------------------------------";
    static Player steve;
    static Player alex;

    @BeforeAll
    static void startServer() throws Exception {
        start("game-delay", 10, "game-duration", 30);
        steve = join("Steve");
        alex = join("Alex");
    }

    @BeforeEach
    void defaults() {
        // Resets settings that single tests change, so they do not leak into the next test.
        reload("use-whitelist", false, "word-list", true, "game-sound.enabled", true);
        received(steve);
        received(alex);
        // Reward commands are recorded here, so each test starts counting from none.
        server.getIssuedCommands().clear();
    }

    static String answer(GameType type) {
        return GameHandler.getGameAnswer(type);
    }

    /**
     * Sorting the letters compares a word with its scramble regardless of letter order.
     */
    static String sorted(String word) {
        char[] chars = word.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    void reactionWinnerIsRewardedAndTheNextRoundFollowsTheDelay() {
        only("reaction-test");
        forceRound();
        String word = answer(GameType.REACTION);
        // The prompt arrives as three lines, framed by the separator.
        assertEquals(List.of(LINE, "The first to type " + word + " wins!", LINE), received(alex));
        UUID uuid = steve.getUniqueId();
        int score = ScoreHandler.getReactionScore(uuid);

        // Any case, and colour codes, still match.
        server.chat(steve, "\u00A7a" + word.toUpperCase());
        List<String> seen = received(alex);
        // The winning chat line is kept out of normal chat; only the broadcast shows.
        assertFalse(seen.stream().anyMatch(m -> m.startsWith("<Steve>")), "the answer is hidden from chat");
        assertTrue(seen.contains("[ChatGames] Steve typed " + word + " first!"));
        assertTrue(received(steve).contains("[ChatGames] Steve typed " + word + " first!"));
        // The reward command runs on the next tick.
        server.tick();
        assertEquals(List.of("say Steve answered " + word + " with " + word), server.getIssuedCommands());
        assertEquals(score + 1, ScoreHandler.getReactionScore(uuid));

        // The next round starts exactly game-delay after the win: after 1 + 198 = 199 ticks none
        // is running, and the 200th tick starts one.
        server.tick(10 * 20 - 2);
        assertFalse(GameHandler.getActiveGame());
        server.tick();
        assertTrue(GameHandler.getActiveGame());
    }

    @Test
    void unscrambleShowsEachWordShuffled() {
        only("unscramble");
        forceRound();
        String question = GameHandler.getGameQuestion(GameType.UNSCRAMBLE);
        String answer = answer(GameType.UNSCRAMBLE);
        assertTrue(received(steve).contains("The first to unscramble " + question + " wins!"));
        String[] shown = question.split(" ");
        String[] words = answer.split(" ");
        // Each word is scrambled on its own and spaces stay put, so word counts and letters per
        // word match.
        assertEquals(words.length, shown.length);
        for (int i = 0; i < words.length; i++) {
            assertEquals(sorted(words[i]), sorted(shown[i]));
        }
        int score = ScoreHandler.getUnscrambleScore(alex.getUniqueId());

        server.chat(alex, answer);
        server.tick();
        assertTrue(received(steve).contains("[ChatGames] Alex unscrambled " + question + " to " + answer + "!"));
        assertEquals(score + 1, ScoreHandler.getUnscrambleScore(alex.getUniqueId()));
    }

    @Test
    void triviaRewardsAreGlobalOrTheQuestionsOwn() {
        // The winner's broadcast depends on whether global rewards are used or the question's own.
        only("trivia", "trivia.use-global-rewards", true);
        forceRound();
        String question = GameHandler.getGameQuestion(GameType.TRIVIA);
        String answer = answer(GameType.TRIVIA);
        assertTrue(received(steve).contains("Trivia: " + question));
        int score = ScoreHandler.getTriviaScore(steve.getUniqueId());
        server.chat(steve, answer);
        assertTrue(received(alex).contains("[ChatGames] Steve answered " + question + " with " + answer + "!"));

        only("trivia", "trivia.use-global-rewards", false);
        forceRound();
        question = GameHandler.getGameQuestion(GameType.TRIVIA);
        answer = answer(GameType.TRIVIA);
        server.chat(steve, answer);
        server.tick();
        assertTrue(received(alex).contains("[ChatGames] Steve knew the answer to " + question + ": " + answer + "!"));
        // Both trivia wins count, so the score rises by two.
        assertEquals(score + 2, ScoreHandler.getTriviaScore(steve.getUniqueId()));
    }

    @Test
    void mathRoundsAndRewardsFollowTheDifficulty() {
        only("maths", "maths.difficulty", "EASY");
        forceRound();
        String question = MathHandler.getQuestion();
        // EASY questions have the form "a op b".
        assertTrue(question.matches("\\d+ [-+*/] \\d+"), question);
        assertTrue(received(steve).contains("The first to solve " + question + " wins!"));
        int score = ScoreHandler.getMathScore(steve.getUniqueId());
        server.chat(steve, answer(GameType.MATH));
        assertTrue(received(alex).contains("[ChatGames] Steve solved " + question + " = " + answer(GameType.MATH) + "!"));

        only("maths", "maths.difficulty", "HARD");
        forceRound();
        question = MathHandler.getQuestion();
        // HARD questions have the form "(a op b) op (c op b)". The back-references demand the same
        // operator and second number in both brackets, for example "(12 + 3) * (7 + 3)".
        assertTrue(question.matches("\\(\\d+ ([-+*/]) (\\d+)\\) [-+*/] \\(\\d+ \\1 \\2\\)"), question);
        server.chat(steve, answer(GameType.MATH));
        server.tick();
        assertTrue(received(alex).contains("[ChatGames] Steve solved the hard sum " + question + " = "
                + answer(GameType.MATH) + "!"));
        assertEquals(score + 2, ScoreHandler.getMathScore(steve.getUniqueId()));
    }

    @Test
    void mathAnswersAreTheQuestionsWholeNumberValue() {
        for (String difficulty : List.of("EASY", "HARD")) {
            reload("maths.difficulty", difficulty);
            // Over 300 random questions per difficulty, mXparser's value must be a whole number
            // equal to the stored answer, so divisions must come out exact.
            for (int i = 0; i < 300; i++) {
                MathHandler.randomMathQuestion();
                double value = new Expression(MathHandler.getQuestion()).calculate();
                assertEquals(Math.rint(value), value, MathHandler.getQuestion());
                assertEquals(value, Double.parseDouble(answer(GameType.MATH)), MathHandler.getQuestion());
            }
        }
    }

    @Test
    void unansweredRoundTimesOutWithTheAnswer() {
        only("reaction-test");
        forceRound();
        String word = answer(GameType.REACTION);
        int counter = ChatGames.getGameCounter();
        // The round stays open one tick short of the 30 s duration and closes on the next tick.
        server.tick(30 * 20 - 2);
        assertTrue(GameHandler.getActiveGame());
        server.tick();
        assertFalse(GameHandler.getActiveGame());
        assertTrue(received(alex).contains("Nobody typed " + word + " in time."));
        assertTrue(received(steve).contains("Nobody typed " + word + " in time."));
        // Rounds that time out still count toward the game counter.
        assertEquals(counter + 1, ChatGames.getGameCounter());

        // The next round waits the full 200-tick delay after a timeout too.
        server.tick(10 * 20 - 1);
        assertFalse(GameHandler.getActiveGame());
        server.tick();
        assertTrue(GameHandler.getActiveGame());
    }

    @Test
    void nearMissCountsTheLettersInPlace() {
        only("reaction-test", "word-list", false, "reaction-test.words", List.of("creeper"));
        forceRound();
        received(steve);
        // Against "creeper", "crEepxx" matches c, r, e, e and p in place, ignoring case, so 5 of
        // 7.
        server.chat(steve, "crEepxx");
        assertTrue(received(steve).contains("You have 5 of 7 letters right."));
        server.chat(steve, "xxxxxxx");
        // A guess with no letters in place gets no hint, and the round goes on.
        assertFalse(received(steve).stream().anyMatch(m -> m.startsWith("You have")));
        assertTrue(GameHandler.getActiveGame());
    }

    @Test
    void whitelistLeavesOtherWorldsOut() {
        // A player in a world outside the whitelist neither sees the round nor can win it.
        Player nether = server.join("Nether", "world_nether");
        only("reaction-test", "use-whitelist", true, "world-whitelist", List.of("world"));
        received(nether);
        forceRound();
        assertTrue(received(nether).isEmpty());
        assertFalse(received(steve).isEmpty());

        server.chat(nether, answer(GameType.REACTION));
        assertTrue(GameHandler.getActiveGame());
        server.tick(30 * 20);
        assertFalse(GameHandler.getActiveGame());
        // The timeout message goes only to whitelisted worlds.
        assertFalse(received(nether).stream().anyMatch(m -> m.startsWith("Nobody")));
        assertTrue(received(steve).stream().anyMatch(m -> m.startsWith("Nobody")));
        server.quit(nether);
    }

    @Test
    void roundStartPlaysTheGameSoundWhenEnabled() {
        only("reaction-test");
        steve.getHeardSounds().clear();
        forceRound();
        // A round start plays the configured sound once.
        assertEquals(List.of(Sound.BLOCK_NOTE_BLOCK_PLING), steve.getHeardSounds());

        only("reaction-test", "game-sound.enabled", false);
        steve.getHeardSounds().clear();
        forceRound();
        assertTrue(steve.getHeardSounds().isEmpty());

        // A sound name the server lacks is skipped; the prompt still goes out.
        for (String game : List.of("reaction-test", "unscramble", "trivia", "maths")) {
            // For each game, an unknown sound name still lets the three prompt lines go out.
            only(game, "game-sound.enabled", true, "game-sound.sound", "NOT_A_SOUND");
            received(steve);
            forceRound();
            assertEquals(3, received(steve).size(), game);
        }
        // Puts the real sound name back for later tests.
        reload("game-sound.sound", "BLOCK_NOTE_BLOCK_PLING");
    }

    @Test
    void ofTwoAnswersAtOnceOnlyOneWins() throws Exception {
        only("reaction-test");
        forceRound();
        String word = answer(GameType.REACTION);
        // Each of 500 trials reopens the same round, and the barrier releases both players'
        // answers together. Exactly one " first!" broadcast may result each time.
        for (int i = 0; i < 500; i++) {
            GameHandler.setActiveGame(true);
            CyclicBarrier barrier = new CyclicBarrier(2);
            Thread other = new Thread(() -> {
                try {
                    barrier.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                server.chat(alex, word);
            });
            other.start();
            barrier.await();
            server.chat(steve, word);
            other.join();
            assertEquals(1, received(steve).stream().filter(m -> m.endsWith(" first!")).count());
        }
    }

    @Test
    void wordsComeFromWordsTxtOrTheConfig() throws Exception {
        // Blank and whitespace-only lines are skipped, and a phrase with a space is kept whole as
        // one answer.
        write("words.txt", "golden apple", "", "  ");
        only("reaction-test");
        forceRound();
        assertEquals("golden apple", answer(GameType.REACTION));
        only("unscramble");
        forceRound();
        assertEquals("golden apple", answer(GameType.UNSCRAMBLE));

        // With word-list off, each game draws from its own list in the config.
        only("reaction-test", "word-list", false, "reaction-test.words", List.of("anvil"),
                "unscramble.words", List.of("beacon"));
        forceRound();
        assertEquals("anvil", answer(GameType.REACTION));
        only("unscramble");
        forceRound();
        assertEquals("beacon", answer(GameType.UNSCRAMBLE));

        // An empty words.txt: the round shows that it is set up wrong.
        write("words.txt");
        only("reaction-test", "word-list", true);
        forceRound();
        // An empty words.txt gives this text as the answer instead of a word.
        assertEquals("words.txt configured incorrectly!", answer(GameType.REACTION));
        // Restores a words.txt for later tests.
        write("words.txt", "creeper", "nether portal");
    }

    @Test
    void noRoundStartsWhenAllGamesAreDisabled() {
        // Games switched off during a round: its end schedules no next round.
        only("reaction-test");
        forceRound();
        // Disabling every game mid-round means the round's end finds nothing to schedule.
        only("none");
        output();
        // Fails the test if 600 ticks take over ten seconds, so choosing among no enabled games
        // must not loop.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> server.tick(30 * 20));
        assertTrue(output().contains("[SEVERE] [ChatGames] You have disabled all games so a new game cannot be chosen!"));

        forceRound();
        // forcegame with no games enabled logs the same error and starts no round.
        assertFalse(GameHandler.getActiveGame());
        assertTrue(output().contains("[SEVERE] [ChatGames] You have disabled all games so a new game cannot be chosen!"));
    }
}
