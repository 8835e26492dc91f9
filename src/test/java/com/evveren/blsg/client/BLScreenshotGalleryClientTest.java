/*
 * Drives the booted game through its text commands to check the mod's client side. The load log
 * shows that both entrypoints ran and both mixins were applied. Key 301 opens the gallery only
 * when pressed with a world joined. A PNG dropped into the screenshots folder gets a JSON of the
 * player's position, biome, dimension and day, but only from the second in-world scan on. A
 * server's name is used as the world when one is set, and its address otherwise. Every test drives
 * the same client, so several tests first leave any world a previous test joined.
 */
package com.evveren.blsg.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveren.blsg.MetadataStore;
import com.evveren.blsg.ScreenshotMeta;
import com.evveren.blsg.TestGame;
import com.evveren.blsg.client.gui.GalleryScreen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/**
 * Loading, the Open Gallery key, metadata by folder polling and the example mixin, through the game
 * as the start loads the mod.
 */
class BLScreenshotGalleryClientTest {
    /**
     * The single client that TestGame boots once for the whole test JVM, so the tests here see
     * each other's world and screen state.
     */
    private final class_310 client = TestGame.CLIENT;

    @Test
    void loadingRunsBothEntrypointsRegistersTheKeyAndAppliesTheMixins() {
        String log = TestGame.LOAD_LOG;
        assertTrue(log.contains("[BL Screenshot Gallery] Mod initialized."), log);
        assertTrue(log.contains("[BLSG] Client initialized. Press F12 to open gallery."), log);
        assertTrue(log.contains("ScreenshotRecorderMixin.blsg$onScreenshotSaved applied at RETURN of net.minecraft.class_318.method_1659"), log);
        // 301 is GLFW's key code for F12, the key named in the client's load message.
        assertEquals(301, BLScreenshotGalleryClient.openGalleryKey.code());
        // The key's translation key resolves through the table that the loader filled from the
        // mod's en_us.json.
        assertEquals("Open Gallery", class_2561.method_43471(BLScreenshotGalleryClient.openGalleryKey.translationKey()).getString());
    }

    @Test
    void exampleMixinRunsAtTheHeadOfTheMainLoop() {
        assertTrue(TestGame.LOAD_LOG.contains("ExampleClientMixin.init applied at HEAD of net.minecraft.class_310.method_1514"));
        InputStream in = System.in;
        // Feeding "quit" lets the main loop stop after one command, so the call returns once the
        // HEAD handler has run on entry.
        System.setIn(new ByteArrayInputStream("quit\n".getBytes(StandardCharsets.UTF_8)));
        try {
            client.method_1514();
        } finally {
            System.setIn(in);
        }
    }

    @Test
    void openGalleryKeyOpensTheGalleryOnlyWithAPlayer() {
        client.command("leave");
        // The press happens before a world is joined and the tick after, so the screen staying
        // null shows the press was dropped rather than held for later.
        client.command("key 301");
        client.command("world Keys");
        client.command("tick");
        assertNull(client.screen(), "a press with no player is dropped");
        client.command("key 301");
        assertInstanceOf(GalleryScreen.class, client.screen());
        client.command("esc");
        assertNull(client.screen());
    }

    @Test
    void newPngsGetMetadataFromTheSecondInWorldScanOn() throws Exception {
        // Leaving first makes sure the PNG written next already exists at the first scan made in
        // the new world.
        client.command("leave");
        TestGame.png("before.png", 8, 8);
        client.command("world Polled");
        client.command("tick 20");
        client.command("tp 10.5 70 -20.25 90 15");
        client.command("biome minecraft:snowy_plains");
        client.command("dimension minecraft:the_nether");
        // 48000 ticks is two 24000-tick days, which gives an inGameDay of 2 below.
        client.command("time 48000");
        TestGame.png("after.png", 8, 8);
        // Bounds the expected timestamp, which must fall between here and the end of the scan.
        long start = System.currentTimeMillis();
        client.command("tick 20");

        assertFalse(Files.exists(TestGame.SHOTS.resolve("before.json")), "the first scan only records");
        ScreenshotMeta m = ScreenshotMeta.fromJson(Files.readString(TestGame.SHOTS.resolve("after.json")));
        assertEquals(List.of(10.5, 70.0, -20.25), List.of(m.x, m.y, m.z));
        assertEquals(90f, m.yaw);
        assertEquals(15f, m.pitch);
        assertEquals("minecraft:snowy_plains", m.biome);
        assertEquals("minecraft:the_nether", m.dimension);
        assertEquals("Polled", m.worldOrServer);
        assertFalse(m.isMultiplayer);
        assertEquals(2, m.inGameDay);
        assertTrue(m.timestampMillis >= start && m.timestampMillis <= System.currentTimeMillis());

        // A PNG added after leaving the world gets no JSON, even though the scan keeps ticking.
        client.command("leave");
        TestGame.png("outside.png", 8, 8);
        client.command("tick 20");
        assertFalse(Files.exists(TestGame.SHOTS.resolve("outside.json")), "no capture outside a world");
    }

    @Test
    void serverNameFallsBackToTheAddress() {
        // The address comes first and the rest of the command is the server's name.
        client.command("server localhost:25565 My Server");
        // Calls the screenshot hook directly, without taking a screenshot.
        BLScreenshotGalleryClient.onScreenshotTaken(client, TestGame.SHOTS.resolve("named.png").toFile());
        client.command("server localhost:25566");
        BLScreenshotGalleryClient.onScreenshotTaken(client, TestGame.SHOTS.resolve("unnamed.png").toFile());

        ScreenshotMeta named = MetadataStore.get().get("named.png").orElseThrow();
        assertEquals("My Server", named.worldOrServer);
        assertTrue(named.isMultiplayer);
        // With no name given, the address becomes worldOrServer.
        assertEquals("localhost:25566", MetadataStore.get().get("unnamed.png").orElseThrow().worldOrServer);
    }
}
