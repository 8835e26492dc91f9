package com.evveren.blsg.client;

import com.evveren.blsg.BLScreenshotGallery;
import com.evveren.blsg.MetadataStore;
import com.evveren.blsg.ScreenshotMeta;
import com.evveren.blsg.client.gui.GalleryScreen;

import java.io.File;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_6880;

/**
 * Client-side entry point.
 *
 * - Registers the "Open Gallery" keybind (default: F12)
 * - Polls the screenshots folder so every new PNG gets
 *   a metadata JSON written right next to it.
 */
@Environment(EnvType.CLIENT)
public class BLScreenshotGalleryClient implements ClientModInitializer {

    /** Keybinding shown in Options → Controls */
    public static class_304 openGalleryKey;

    // Screenshot files already seen; only files appearing later get metadata
    private final Set<String> knownScreenshots = new HashSet<>();
    /**
     * Set after the first in-world scan. Until then, listed PNGs are only recorded, never given
     * metadata.
     */
    private boolean seeded = false;
    private int tickCounter = 0;
    /**
     * Key presses are checked every tick; the folder is listed only once every POLL_INTERVAL
     * ticks.
     */
    private static final int POLL_INTERVAL = 20; // ticks between folder scans

    @Override
    public void onInitializeClient() {

        // ------------------------------------------------------------------
        // Register keybind
        // ------------------------------------------------------------------
        openGalleryKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.bl-screenshot-gallery.open",   // translation key
                        class_3675.class_307.field_1668,
                        301,                                // default keycode (F12)
                        class_304.class_11900.field_62556
                )
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // ------------------------------------------------------------------
            // Open gallery when keybind pressed
            // ------------------------------------------------------------------
            while (openGalleryKey.method_1436()) {
                // Only open if in-game (world or server)
                if (client.field_1724 != null) {
                    // Each queued press is consumed by the loop. A press made while there is no
                    // player is dropped, not deferred.
                    client.method_1507(new GalleryScreen(null));
                }
            }

            // ------------------------------------------------------------------
            // Detect new screenshots by polling the screenshots folder,
            // since the screenshot is saved asynchronously.
            // ------------------------------------------------------------------
            if (++tickCounter < POLL_INTERVAL) return;
            // The counter resets before the checks below, so an early return waits a full interval
            // before retrying.
            tickCounter = 0;
            // Outside a world, nothing is recorded. A PNG saved meanwhile counts as new at the
            // next in-world scan, once seeding has happened.
            if (client.field_1687 == null || client.field_1724 == null) return;

            // This must resolve to the same folder MetadataStore writes to, or JSONs would not
            // land beside their PNGs.
            File screenshotsDir = new File(class_310.method_1551().field_1697, "screenshots");
            if (!screenshotsDir.isDirectory()) return;
            File[] pngs = screenshotsDir.listFiles((d, n) -> n.endsWith(".png"));
            // listFiles returns null on an I/O error; the scan is skipped until the next interval.
            if (pngs == null) return;

            // First scan only records what is already there
            if (!seeded) {
                for (File f : pngs) {
                    knownScreenshots.add(f.getName());
                }
                // Seeding waits until the folder exists. If the first screenshot creates the
                // folder, that PNG is seeded as existing and gets no metadata.
                seeded = true;
                return;
            }

            // Names are marked known before the write, so a failed save is never retried. The
            // captured state is the state at detection, up to POLL_INTERVAL ticks after the shot.
            for (File f : pngs) {
                if (!knownScreenshots.contains(f.getName())) {
                    knownScreenshots.add(f.getName());
                    onScreenshotTaken(client, f);
                }
            }
        });

        BLScreenshotGallery.LOGGER.info("[BLSG] Client initialized. Press F12 to open gallery.");
    }

    // -------------------------------------------------------------------------
    // Called once a new screenshot file is found on disk.
    // -------------------------------------------------------------------------

    /**
     * Capture current player/world state and write metadata JSON alongside
     * the just-saved screenshot PNG.
     */
    public static void onScreenshotTaken(class_310 client, File screenshotFile) {
        // Re-checked because this public method can be called outside the tick handler.
        if (client.field_1687 == null || client.field_1724 == null) return;

        ScreenshotMeta meta = new ScreenshotMeta();

        // File
        meta.filename = screenshotFile.getName();

        // Location
        meta.x = client.field_1724.method_23317();
        meta.y = client.field_1724.method_23318();
        meta.z = client.field_1724.method_23321();
        meta.yaw = client.field_1724.method_36454();
        meta.pitch = client.field_1724.method_36455();

        // Biome (resolved via its registry entry key)
        try {
            // Any failure in the lookup falls back to "unknown" instead of aborting the save.
            class_6880<class_1959> biomeEntry = client.field_1687.method_23753(client.field_1724.method_24515());
            meta.biome = biomeEntry.method_40230()
                    .map(k -> k.method_29177().toString())
                    .orElse("unknown");
        } catch (Exception e) {
            meta.biome = "unknown";
        }

        // Dimension
        try {
            class_2960 dimId = client.field_1687.method_27983().method_29177();
            meta.dimension = dimId.toString();
        } catch (Exception e) {
            meta.dimension = "unknown";
        }

        // World / server id
        if (client.method_1558() != null) {
            meta.isMultiplayer = true;
            // Prefer the server list name; fall back to address
            String addr = client.method_1558().field_3761;
            String name = client.method_1558().field_3752;
            // A blank or null server name falls back to the address, which may itself be null.
            meta.worldOrServer = (name != null && !name.isBlank()) ? name : addr;
        } else if (client.method_1576() != null) {
            meta.isMultiplayer = false;
            meta.worldOrServer = client.method_1576().method_27728().method_150();
        } else {
            // isMultiplayer keeps its default of false here.
            meta.worldOrServer = "unknown";
        }

        // Timestamp
        meta.timestampMillis = Instant.now().toEpochMilli();

        // In-game day
        meta.inGameDay = client.field_1687.method_8532() / 24000L;

        // Save
        MetadataStore.get().save(meta);
        BLScreenshotGallery.LOGGER.info("[BLSG] Metadata saved for {}", meta.filename);
    }
}
