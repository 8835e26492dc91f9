/*
 * Checks the metadata store against the screenshots folder of the game that TestGame boots. Saving
 * writes a JSON beside the PNG that a reload reads back, and the queries order entries newest
 * first and match case-insensitively. A malformed JSON does not stop the other entries from
 * loading, and an entry's coordinate and date strings format as expected. Each test starts from an
 * empty folder and a reloaded store, because clearShots also reloads the store that
 * MetadataStore.get() returns.
 */
package com.evveren.blsg;

import static com.evveren.blsg.TestGame.meta;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MetadataStoreTest {
    private static final Path SHOTS = TestGame.SHOTS;
    private final MetadataStore store = MetadataStore.get();

    @BeforeEach
    void emptyFolder() throws IOException {
        // Without this, entries saved by an earlier test would still be on disk and in the store,
        // and would show up in the list assertions below.
        TestGame.clearShots();
    }

    private static List<String> names(List<ScreenshotMeta> metas) {
        return metas.stream().map(m -> m.filename).toList();
    }

    @Test
    void savedEntryIsReadBackFromItsJsonBesideThePng() {
        assertEquals(SHOTS, store.screenshotsDir());
        ScreenshotMeta m = meta("shot.1.png", 5, "World", "minecraft:plains");
        m.x = 1.5;
        m.title = "Sunset";
        m.starred = true;
        store.save(m);
        // The JSON's name is the PNG's name with ".png" replaced by ".json".
        assertTrue(Files.exists(SHOTS.resolve("shot.1.json")));

        // remove only drops the entry from memory: the JSON is still there for loadAll to rebuild
        // it. Comparing toJson then checks that every field survived the round trip through the
        // file.
        store.remove("shot.1.png");
        assertTrue(store.get("shot.1.png").isEmpty());
        store.loadAll();
        assertEquals(m.toJson(), store.get("shot.1.png").orElseThrow().toJson());
    }

    @Test
    void queriesSortFilterAndSearch() {
        ScreenshotMeta a = meta("a.png", 1, "Alpha", "minecraft:plains");
        a.title = "Sunset";
        ScreenshotMeta b = meta("b.png", 3, "beta", "minecraft:desert");
        b.note = "Castle";
        b.starred = true;
        ScreenshotMeta c = meta("c.png", 2, "ALPHA", "minecraft:plains");
        c.dimension = "minecraft:the_nether";
        for (ScreenshotMeta m : List.of(a, b, c)) store.save(m);

        // Newest timestamp first: b is 3, c is 2 and a is 1, whatever order they were saved in.
        assertEquals(List.of("b.png", "c.png", "a.png"), names(store.all()));
        assertEquals(List.of("b.png"), names(store.starred()));
        // The world match ignores case, so "alpha" finds both "Alpha" and "ALPHA".
        assertEquals(List.of("c.png", "a.png"), names(store.byWorld("alpha")));
        assertEquals(List.of("c.png", "a.png"), names(store.byBiome("minecraft:plains")));
        // Each search below hits a different field: the filename, the world, the biome, the
        // dimension, the title and the note. Every one of them matches case-insensitively.
        assertEquals(List.of("b.png"), names(store.search("B.PNG")));
        assertEquals(List.of("b.png"), names(store.search("beta")));
        assertEquals(List.of("b.png"), names(store.search("desert")));
        assertEquals(List.of("c.png"), names(store.search("nether")));
        assertEquals(List.of("a.png"), names(store.search("sunset")));
        assertEquals(List.of("b.png"), names(store.search("castle")));
        // The distinct names are kept in natural String order, so "ALPHA" sorts before "Alpha"
        // because uppercase letters come first.
        assertEquals(List.of("ALPHA", "Alpha", "beta"), store.worlds());
        // plains belongs to two entries but is listed once.
        assertEquals(List.of("minecraft:desert", "minecraft:plains"), store.biomes());
    }

    @Test
    void malformedJsonIsSkippedWhileTheOthersLoad() throws IOException {
        store.save(meta("good.png", 1, "World", "minecraft:plains"));
        // A truncated object that cannot be parsed.
        Files.writeString(SHOTS.resolve("bad.json"), "{ \"filename\": ");
        store.loadAll();
        assertEquals(List.of("good.png"), names(store.all()));
    }

    @Test
    void formatsOfAKnownEntry() {
        // The US locale makes the decimal separator a point.
        Locale.setDefault(Locale.US);
        // TestGame sets the default time zone to UTC, and 1736944331000 ms is 2025-01-15 12:32:11
        // UTC.
        ScreenshotMeta m = meta("a.png", 1736944331000L, "World", "minecraft:plains");
        m.x = 100.54;
        m.y = 64;
        m.z = -200.26;
        // Each coordinate has one decimal, so 100.54 becomes 100.5 and -200.26 becomes -200.3,
        // with two spaces between the parts.
        assertEquals("X: 100.5  Y: 64.0  Z: -200.3", m.coordString());
        assertEquals("2025-01-15", m.dateString());
        assertEquals("2025-01-15  12:32:11", m.dateTimeString());
    }
}
