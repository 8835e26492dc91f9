/*
 * Keeps every screenshot's ScreenshotMeta in an in-memory map, keyed by the screenshot filename
 * minus its last extension, and mirrors it as one pretty-printed JSON file per screenshot in the
 * game directory's screenshots folder. The lazily created singleton fills the map from disk on
 * first access. After that, save writes through to both the map and the file, while remove drops
 * only the map entry. Queries read the map: all sorts newest first and the world, biome, search
 * and starred filters build on that list, while worlds and biomes return distinct values in string
 * order.
 */
package com.evveren.blsg;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles reading and writing metadata JSON files next to each screenshot PNG.
 * File naming: screenshot_123.png ↔ screenshot_123.json
 */
public class MetadataStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(MetadataStore.class);
    /**
     * Created and loaded from disk by the first get call; later calls reuse the same object.
     */
    private static MetadataStore instance;

    private final Path screenshotsDir;
    /**
     * Key is baseName(meta.filename), so "screenshot_1.png" maps to "screenshot_1"; a second meta
     * with the same base name replaces the first.
     */
    private final Map<String, ScreenshotMeta> cache = new LinkedHashMap<>();

    private MetadataStore() {
        // Game directory is the parent of the "screenshots" folder
        screenshotsDir = FabricLoader.getInstance().getGameDir().resolve("screenshots");
    }

    public static MetadataStore get() {
        if (instance == null) {
            instance = new MetadataStore();
            instance.loadAll();
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Write
    // -------------------------------------------------------------------------

    public void save(ScreenshotMeta meta) {
        if (meta == null || meta.filename == null) return;
        // The map is updated before the write, so a failed write is only logged and the cache
        // keeps the new values until the next loadAll.
        cache.put(baseName(meta.filename), meta);
        Path out = screenshotsDir.resolve(baseName(meta.filename) + ".json");
        try {
            Files.createDirectories(screenshotsDir);
            Files.writeString(out, meta.toJson(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            LOGGER.error("[BLSG] Failed to write metadata for {}: {}", meta.filename, e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Read
    // -------------------------------------------------------------------------

    /** Reload all JSON files from disk into cache. */
    public void loadAll() {
        // Clearing first makes entries whose JSON was deleted disappear; a missing folder leaves
        // the map empty.
        cache.clear();
        if (!Files.isDirectory(screenshotsDir)) return;
        try (Stream<Path> stream = Files.list(screenshotsDir)) {
            stream.filter(p -> p.toString().endsWith(".json"))
                  .forEach(this::loadFile);
        } catch (IOException e) {
            LOGGER.error("[BLSG] Could not list screenshots dir: {}", e.getMessage());
        }
    }

    /**
     * The entry key comes from the filename field inside the JSON, not from the JSON file's own
     * name; unreadable or unparsable files are logged and skipped without stopping the scan.
     */
    private void loadFile(Path jsonPath) {
        try {
            String text = Files.readString(jsonPath, StandardCharsets.UTF_8);
            ScreenshotMeta meta = ScreenshotMeta.fromJson(text);
            if (meta != null && meta.filename != null) {
                cache.put(baseName(meta.filename), meta);
            }
        } catch (Exception e) {
            LOGGER.warn("[BLSG] Could not read {}: {}", jsonPath.getFileName(), e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Query helpers
    // -------------------------------------------------------------------------

    /** All entries sorted newest first. */
    public List<ScreenshotMeta> all() {
        // Reversed on timestampMillis, so 2000 comes before 1000; the sort is stable, so equal
        // timestamps keep the map's insertion order.
        return cache.values().stream()
                .sorted(Comparator.comparingLong((ScreenshotMeta m) -> m.timestampMillis).reversed())
                .collect(Collectors.toList());
    }

    public List<ScreenshotMeta> byWorld(String worldOrServer) {
        return all().stream()
                .filter(m -> m.worldOrServer != null && m.worldOrServer.equalsIgnoreCase(worldOrServer))
                .collect(Collectors.toList());
    }

    public List<ScreenshotMeta> byBiome(String biome) {
        return all().stream()
                .filter(m -> biome.equalsIgnoreCase(m.biome))
                .collect(Collectors.toList());
    }

    public List<ScreenshotMeta> search(String query) {
        // The query is lower-cased once and contains lower-cases each field the same way, so
        // matching is a case-insensitive substring test: "plain" matches "minecraft:plains". Null
        // fields never match.
        String q = query.toLowerCase(Locale.ROOT);
        return all().stream()
                .filter(m -> matches(m, q))
                .collect(Collectors.toList());
    }

    private boolean matches(ScreenshotMeta m, String q) {
        return contains(m.filename, q)
                || contains(m.worldOrServer, q)
                || contains(m.biome, q)
                || contains(m.dimension, q)
                || contains(m.title, q)
                || contains(m.note, q);
    }

    private static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle);
    }

    /**
     * Built from the unsorted map, then made distinct and sorted in case-sensitive String order,
     * so "Zeta" comes before "alpha".
     */
    public List<String> worlds() {
        return cache.values().stream()
                .map(m -> m.worldOrServer)
                .filter(Objects::nonNull)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    public List<String> biomes() {
        return cache.values().stream()
                .map(m -> m.biome)
                .filter(Objects::nonNull)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    public List<ScreenshotMeta> starred() {
        return all().stream().filter(m -> m.starred).collect(Collectors.toList());
    }

    public Optional<ScreenshotMeta> get(String filename) {
        return Optional.ofNullable(cache.get(baseName(filename)));
    }

    /**
     * Only the cached entry goes; a JSON still on disk returns on the next loadAll.
     */
    public void remove(String filename) {
        cache.remove(baseName(filename));
    }

    public Path screenshotsDir() {
        return screenshotsDir;
    }

    /**
     * Cuts at the last dot: "a.b.png" gives "a.b", a name without a dot is returned whole, and
     * null becomes "".
     */
    private static String baseName(String filename) {
        if (filename == null) return "";
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(0, dot) : filename;
    }
}
