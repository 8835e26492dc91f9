package com.evveren.blsg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.time.ZoneId;

/**
 * Holds all metadata associated with a single screenshot.
 * One JSON file per PNG, stored in the same directory.
 */
public class ScreenshotMeta {

    /**
     * Shared instance. Pretty printing writes one field per line in each JSON file.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // --- Identity & file ---
    public String filename;          // e.g. "screenshot_2025-01-15_12.34.56.png"
    public String worldOrServer;     // world name, server name or server address
    public boolean isMultiplayer;

    // --- Location ---
    public double x, y, z;
    public float yaw, pitch;
    public String biome;             // e.g. "minecraft:plains"
    public String dimension;         // e.g. "minecraft:overworld"

    // --- Time ---
    public long timestampMillis;     // epoch millis of capture
    public long inGameDay;           // in-game day number

    // --- User-editable ---
    public String title;
    public String note;
    public boolean starred;

    /**
     * Gson uses this no-arg constructor, so title and note stay "" when a JSON file omits them.
     */
    public ScreenshotMeta() {
        this.title = "";
        this.note = "";
        this.starred = false;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static ScreenshotMeta fromJson(String json) {
        // Gson returns null for empty input and throws on malformed text; MetadataStore.loadFile
        // handles both.
        return GSON.fromJson(json, ScreenshotMeta.class);
    }

    /** Human-readable coordinates, e.g. "X: 100.5  Y: 64.0  Z: -200.3" */
    public String coordString() {
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("X: %.1f  Y: %.1f  Z: %.1f", x, y, z);
    }

    /** Date portion, e.g. "2025-01-15" */
    public String dateString() {
        // Uses the system default zone, so the same timestamp can show a different date on another
        // machine.
        return Instant.ofEpochMilli(timestampMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .toString();
    }

    /** Full date+time, e.g. "2025-01-15  14:32:11" */
    public String dateTimeString() {
        // LocalDateTime.toString omits seconds when they are zero and adds fractions when present,
        // so the width varies.
        return Instant.ofEpochMilli(timestampMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime()
                .toString().replace("T", "  ");
    }
}
