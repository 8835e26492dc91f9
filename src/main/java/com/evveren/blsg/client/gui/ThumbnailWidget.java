/*
 * Draws one screenshot as a clickable tile: the image scaled to the tile or a "?" placeholder, a
 * border that changes colour on hover, a darkening overlay, a star for starred entries, and
 * shortened title and note text. The PNG is read from the game directory's screenshots folder on
 * the first render and registered as a texture under a derived id, which later frames reuse. A
 * click hands the entry back to the owning GalleryScreen through openDetail, and narration reads
 * out the file name.
 */
package com.evveren.blsg.client.gui;

import com.evveren.blsg.BLScreenshotGallery;
import com.evveren.blsg.ScreenshotMeta;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_5244;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public class ThumbnailWidget extends class_339 {

    private final GalleryScreen parent;
    private final ScreenshotMeta meta;
    /**
     * Stays null until a load succeeds; drawing checks it together with loadFailed.
     */
    private class_2960 textureId = null;
    /**
     * Keeps reads to one per widget; GalleryScreen creates new widgets on each rebuild, so each
     * rebuild reads the file again.
     */
    private boolean loadAttempted = false;
    private boolean loadFailed = false;
    /**
     * Alpha 0x33 over black, a light darkening drawn above the image on hover.
     */
    private static final int HOVER_OVERLAY = 0x33000000;
    private static final int STAR_COLOR = 0xFFF2B01E;
    private static final int BORDER_COLOR = 0xFF555555;
    private static final int BORDER_HOVER = 0xFF88CCFF;

    public ThumbnailWidget(GalleryScreen parent, ScreenshotMeta meta, int x, int y, int w, int h) {
        super(x, y, w, h, class_5244.field_39003);
        this.parent = parent;
        this.meta   = meta;
    }

    /**
     * Loads the screenshot texture from disk once, on first render.
     */
    private void tryLoadTexture() {
        if (loadAttempted) return;
        // Set before any I/O, so a missing or unreadable file is tried once, not on every frame.
        loadAttempted = true;

        Path png = FabricLoader.getInstance()
                .getGameDir().resolve("screenshots").resolve(meta.filename);

        // A missing file leaves textureId null, so rendering falls back to the placeholder.
        if (!Files.exists(png)) { loadFailed = true; return; }

        // Try-with-resources closes the stream once the image is decoded.
        try (InputStream is = Files.newInputStream(png)) {
            class_1011 img = class_1011.method_4309(is);
            String debugName = "blsg_thumb_" + meta.filename;
            class_1043 tex = new class_1043(() -> debugName, img);
            // The texture id path is lowercased, and characters outside a-z, 0-9, _, . and -
            // become "_"; the file name's hash follows, so names that differ only there keep their
            // own textures. For example, "My Shot.png" becomes "screenshot/my_shot_" and the hash.
            textureId = class_2960.method_60655(BLScreenshotGallery.MOD_ID,
                    "screenshot/" + meta.filename.replace(".png", "").toLowerCase()
                            .replaceAll("[^a-z0-9_.-]", "_") + "_" + Integer.toHexString(meta.filename.hashCode()));
            // Registering under textureId is what lets render draw the image by id.
            class_310.method_1551().method_1531().method_4616(textureId, tex);
        } catch (IOException e) {
            BLScreenshotGallery.LOGGER.warn("[BLSG] Thumb load failed {}: {}", meta.filename, e.getMessage());
            // Only IOException is caught here.
            loadFailed = true;
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        tryLoadTexture();

        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        boolean hovered = method_49606();

        // The border is a rectangle one pixel larger on each side, drawn first so the image covers
        // all but the outline.
        context.method_25294(x-1, y-1, x+w+1, y+h+1, hovered ? BORDER_HOVER : BORDER_COLOR);

        if (textureId != null && !loadFailed) {
            // Draws the whole texture with u and v at 0 and a texture size of w by h, so the image
            // is scaled to fill the tile.
            context.method_25290(class_10799.field_56883, textureId,
                    x, y, 0.0F, 0.0F, w, h, w, h);
        } else {
            // Placeholder when the texture is missing or failed to load
            context.method_25294(x, y, x+w, y+h, 0xFF2A2A2A);
            context.method_27534(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470("?"), x + w/2, y + h/2 - 4, 0xFF888888);
        }

        // Drawn after the image or placeholder, so the overlay darkens it.
        if (hovered) context.method_25294(x, y, x+w, y+h, HOVER_OVERLAY);

        if (meta.starred) {
            // The star sits 10 pixels in from the right edge and 2 down.
            context.method_27535(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470("★"), x + w - 10, y + 2, STAR_COLOR);
        }

        if (meta.title != null && !meta.title.isBlank()) {
            // Titles over 18 characters keep the first 18 plus "...", so a 25-character title
            // shows as 21 characters.
            String title = meta.title.length() > 18
                    ? meta.title.substring(0, 18) + "..." : meta.title;
            context.method_27535(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470(title), x + 4, y + 4, 0xFFFFFFFF);
        }

        if (meta.note != null && !meta.note.isBlank()) {
            // Notes are cut the same way at 20 characters and drawn 12 pixels above the bottom
            // edge.
            String note = meta.note.length() > 20 ? meta.note.substring(0, 20) + "..." : meta.note;
            context.method_27535(
                    class_310.method_1551().field_1772,
                    class_2561.method_43470(note), x + 4, y + h - 12, 0xFFDDDDDD);
        }
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        // Any click opens the detail screen; the doubled flag is not checked.
        parent.openDetail(meta);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, class_2561.method_43470(meta.filename));
    }
}
