/*
 * Checks two kinds of leaderboard hologram: those that /chatgames hologram builds through the
 * DecentHolograms API, and the plugin's own utils Hologram, built from armour stands. Scores for
 * Alex and Bob are seeded before the server starts, so the first leaderboard already has known
 * rows. The first test follows one hologram from creation through a manual update and the timed
 * refresh to deletion. The second checks the spacing, flags and updates of the armour-stand lines.
 */
package com.pelvoria.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvoria.chatgames.enums.GameType;
import com.pelvoria.chatgames.utils.Hologram;

import eu.decentsoftware.holograms.api.DHAPI;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HologramTest extends ServerTest {

    @BeforeAll
    static void startServer() throws Exception {
        // The first number is the reaction score, as the reaction hologram's rows show (Alex 5,
        // Bob 3).
        seed("Alex", 5, 0, 0, 0);
        seed("Bob", 3, 0, 0, 0);
        start("unscramble.enabled", false, "trivia.enabled", false, "maths.enabled", false);
    }

    static List<String> lines(String name) {
        // The lines come back raw, with the & codes untranslated.
        return DHAPI.getHologram(name).getLines();
    }

    @Test
    void hologramCommandPlacesUpdatesAndDeletesLeaderboards() {
        join("Alex");
        Player bob = join("Bob");
        bob.setOp(true);
        received(bob);

        server.chat(bob, "/chatgames hologram add reaction");
        assertEquals(List.of("[ChatGames] Reaction Hologram has been created."), received(bob));
        // A heading and three ranked rows, highest score first. A rank with no player shows N/A
        // for both name and score.
        assertEquals(List.of("&6Reaction HiScores", "&e1. &7Alex &8- &e5", "&e2. &7Bob &8- &e3",
                "&e3. &7N/A &8- &eN/A"), lines("reaction_hologram"));
        // The hologram is placed where the sender stands.
        assertEquals(bob.getLocation().toString(), DHAPI.getHologram("reaction_hologram").getLocation().toString());
        server.chat(bob, "/chatgames hologram add total");
        assertEquals(List.of("[ChatGames] Total Hologram has been created."), received(bob));
        // The total board sums each player's games: Alex has 5 + 0 + 0 + 0 = 5, so he tops it.
        assertEquals("&e1. &7Alex &8- &e5", lines("total_hologram").get(1));

        win(bob, GameType.REACTION);
        // One more win takes Bob to 4, and the update command redraws right away.
        server.chat(bob, "/chatgames hologram update");
        assertEquals("&e2. &7Bob &8- &e4", lines("reaction_hologram").get(2));
        win(bob, GameType.REACTION);
        // 6000 ticks is five minutes at 20 a second. The holograms refresh on that timer without
        // any command.
        server.tick(6000);
        assertEquals("&e2. &7Bob &8- &e5", lines("reaction_hologram").get(2));

        received(bob);
        server.chat(bob, "/chatgames hologram delete reaction");
        assertEquals(List.of("[ChatGames] Reaction Hologram has been deleted."), received(bob));
        // Delete removes only the named hologram; the total one stays.
        assertNull(DHAPI.getHologram("reaction_hologram"));
        assertNotNull(DHAPI.getHologram("total_hologram"));

        server.chat(bob, "/chatgames hologram add nether");
        // An unknown type gets this single reply listing the valid types.
        assertEquals(List.of("[ChatGames] Invalid hologram type provided. Please use either "
                + "reaction/unscramble/trivia/math/total."), received(bob));
    }

    @Test
    void utilsHologramStacksInvisibleMarkerStands() {
        World world = server.getWorld("world");
        Hologram hologram = new Hologram(new Location(world, 1, 70, 1), List.of("a", "b", "c"));
        List<ArmorStand> stands = hologram.getLines();
        // Stands go down 0.25 a line from the given Y: 70, 69.75, 69.5.
        assertEquals(List.of(70.0, 69.75, 69.5),
                stands.stream().map(s -> s.getLocation().getY()).collect(Collectors.toList()));
        for (ArmorStand stand : stands) {
            assertFalse(stand.isVisible());
            assertFalse(stand.hasGravity());
            assertTrue(stand.isMarker());
            assertTrue(stand.isCustomNameVisible());
            assertTrue(world.getEntities().contains(stand));
        }

        // Indexes count from zero. Index 3 on three lines throws instead of adding a line.
        hologram.updateLine(1, "B");
        assertEquals(List.of("a", "B", "c"), stands.stream().map(ArmorStand::getCustomName).collect(Collectors.toList()));
        assertThrows(IllegalArgumentException.class, () -> hologram.updateLine(3, "d"));

        hologram.delete();
        // Delete removes every stand from the world.
        assertTrue(world.getEntities().stream().noneMatch(stands::contains));
    }
}
