package com.evveren.blsg.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveren.blsg.ScreenshotMeta;
import com.evveren.blsg.TestGame;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/**
 * The screenshot recorder mixin, in a game of its own whose screenshots folder the screenshot itself
 * creates.
 */
class ScreenshotMixinTest {
    @Test
    void savedScreenshotGetsItsMetadataThroughTheMixin() throws Exception {
        class_310 client = TestGame.CLIENT;
        client.command("world Shots");
        client.command("screenshot");
        // The folder is new, so the folder scan only seeds it: the JSON can come from the mixin alone.
        File[] pngs = TestGame.SHOTS.toFile().listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, pngs.length);
        String json = pngs[0].getName().replace(".png", ".json");
        client.command("tick 20");

        ScreenshotMeta m = ScreenshotMeta.fromJson(Files.readString(TestGame.SHOTS.resolve(json)));
        assertEquals(pngs[0].getName(), m.filename);
        assertEquals("Shots", m.worldOrServer);
        assertTrue(m.timestampMillis > 0);
    }
}
