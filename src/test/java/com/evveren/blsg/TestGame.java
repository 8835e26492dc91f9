package com.evveren.blsg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.Start;
import net.minecraft.class_310;
import net.minecraft.class_339;

/**
 * The game as the start boots it (fabric.mod.json, its mixin config, its entrypoints), once per test
 * JVM, on a game directory of the tests' own. Each test class runs in a JVM of its own.
 */
public final class TestGame {
    public static final Path GAME_DIR;
    public static final Path SHOTS;
    public static final class_310 CLIENT;
    /** What the loader and the mod printed and logged while loading. */
    public static final String LOAD_LOG;

    static {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            GAME_DIR = Files.createTempDirectory("blsg-game");
            SHOTS = GAME_DIR.resolve("screenshots");
            System.setOut(new PrintStream(log, true));
            System.setErr(System.out);
            CLIENT = Start.boot(GAME_DIR);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        LOAD_LOG = log.toString();
    }

    private TestGame() {}

    /** Empties the screenshots folder and reloads the store from it. */
    public static void clearShots() throws IOException {
        Files.createDirectories(SHOTS);
        try (Stream<Path> files = Files.list(SHOTS)) {
            for (Path f : files.toList()) Files.delete(f);
        }
        MetadataStore.get().loadAll();
    }

    /** Metadata of a screenshot in the overworld, taken at that time in that world and biome. */
    public static ScreenshotMeta meta(String filename, long time, String world, String biome) {
        ScreenshotMeta m = new ScreenshotMeta();
        m.filename = filename;
        m.timestampMillis = time;
        m.worldOrServer = world;
        m.biome = biome;
        m.dimension = "minecraft:overworld";
        return m;
    }

    /** Writes a blank PNG of that size into the screenshots folder. */
    public static Path png(String name, int width, int height) {
        try {
            Files.createDirectories(SHOTS);
            Path file = SHOTS.resolve(name);
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The open screen's widget whose message or narration is that text. */
    public static class_339 widget(String text) {
        return CLIENT.screen().widgets().stream()
                .filter(w -> w.message().getString().equals(text) || w.narration().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    /** Clicks the middle of that widget. */
    public static void click(String text) {
        class_339 widget = widget(text);
        CLIENT.command("click " + (widget.method_46426() + widget.method_25368() / 2) + " "
                + (widget.method_46427() + widget.method_25364() / 2));
    }

    /** What a frame of the open screen draws, one "text" or "texture" line each. */
    public static String frame() {
        return String.join("\n", CLIENT.render().drawn);
    }
}
