// Stand-in for DecentHolograms' DHAPI: holograms kept by name.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public final class DHAPI {
    private static final Map<String, Hologram> HOLOGRAMS = new LinkedHashMap<>();

    private DHAPI() {
    }

    /**
     * saveToFile is ignored in this stub; DecentHolograms saves the hologram to its file when it
     * is true.
     */
    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        if (HOLOGRAMS.containsKey(name)) {
            throw new IllegalArgumentException("Hologram with that name already exists!");
        }
        Hologram hologram = new Hologram(name, location, lines);
        HOLOGRAMS.put(name, hologram);
        return hologram;
    }

    public static Hologram getHologram(String name) {
        return HOLOGRAMS.get(name);
    }

    public static void removeHologram(String name) {
        HOLOGRAMS.remove(name);
    }

    public static Collection<Hologram> getHolograms() {
        return HOLOGRAMS.values();
    }
}
