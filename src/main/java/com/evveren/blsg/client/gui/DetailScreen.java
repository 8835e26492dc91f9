/*
 * Shows one screenshot as a large preview that keeps its aspect ratio, beside a panel of action
 * buttons, title and note fields and a formatted metadata block. Edits go straight into the
 * ScreenshotMeta object the screen was given. Init loads the PNG once into a texture under the
 * mod's namespace, computes the layout from the window size and image size, then places widgets at
 * offsets that render repeats for its labels and box. Star toggles save at once; title and note
 * are trimmed and saved on close; delete removes both files and returns to a gallery screen. The
 * texture is released when the screen is removed.
 */
package com.evveren.blsg.client.gui;

import com.evveren.blsg.BLScreenshotGallery;
import com.evveren.blsg.MetadataStore;
import com.evveren.blsg.ScreenshotMeta;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Detail / edit screen for a single screenshot.
 *
 * Layout: large preview on the left; on the right the action buttons
 * (star, copy coords, copy image, copy metadata, delete, back), the
 * title and note fields, and a metadata block below them.
 */
@Environment(EnvType.CLIENT)
public class DetailScreen extends class_437 {

    /**
     * Screen shown again on close. It may be null, and deleteScreenshot reuses it when it is a
     * GalleryScreen.
     */
    private final class_437 parent;
    /**
     * Changed in place by the star button and save, then passed to MetadataStore.save, which puts
     * this same object in its cache.
     */
    private final ScreenshotMeta meta;

    // Text fields
    private class_342 titleField;

    // Image texture
    private class_2960 textureId;
    /**
     * Set before the load is tried, so a missing or unreadable file is attempted only once per
     * screen instance, even though init can run again.
     */
    private boolean texLoaded;
    /**
     * The 16 by 9 default gives computeLayout a widescreen aspect when no image is loaded.
     */
    private int imgNativeW, imgNativeH;

    // Layout
    private int previewX, previewY, previewW, previewH;
    private int panelX, panelY, panelW;

    public DetailScreen(class_437 parent, ScreenshotMeta meta) {
        super(class_2561.method_43470(meta.filename));
        this.parent   = parent;
        this.meta     = meta;
        this.textureId = null;
        this.texLoaded = false;
        this.imgNativeW = 16;
        this.imgNativeH = 9;
    }

    // ------------------------------------------------------------------
    // Texture
    // ------------------------------------------------------------------

    private void loadTexture() {
        if (texLoaded) return;
        texLoaded = true;
        var path = FabricLoader.getInstance().getGameDir()
                .resolve("screenshots").resolve(meta.filename);
        // With no file, textureId stays null and render draws the "No preview" placeholder
        // instead.
        if (!Files.exists(path)) return;
        try (InputStream is = Files.newInputStream(path)) {
            class_1011 img = class_1011.method_4309(is);
            imgNativeW = img.method_4307();
            imgNativeH = img.method_4323();
            final String debugName = "blsg_detail_" + meta.filename;
            class_1043 tex = new class_1043(() -> debugName, img);
            // Strips ".png", lower-cases, and turns every character outside a-z, 0-9, "_", "." and
            // "-" into "_", so "Screenshot 2.png" becomes "detail/screenshot_2".
            String key = "detail/" + meta.filename.replace(".png", "").toLowerCase().replaceAll("[^a-z0-9_.-]", "_");
            textureId = class_2960.method_60655(BLScreenshotGallery.MOD_ID, key);
            assert field_22787 != null;
            field_22787.method_1531().method_4616(textureId, tex);
        } catch (IOException e) {
            BLScreenshotGallery.LOGGER.warn("[BLSG] Detail texture load failed: {}", e.getMessage());
        }
    }

    // ------------------------------------------------------------------
    // Layout calculation
    // ------------------------------------------------------------------

    private void computeLayout() {
        int w = this.field_22789, h = this.field_22790;

        // Image takes ~58% of width, full available height
        int maxImgW = (int)(w * 0.58);
        int maxImgH = h - 20;

        // Math.max keeps a zero height from dividing by zero.
        float aspect = (float) imgNativeW / Math.max(1, imgNativeH);
        previewW = maxImgW;
        // Fit to width first, then to height if too tall. Example: for a 400x240 window and a
        // 1920x1080 image, maxImgW is 232 and previewH is 130, which fits under 220; previewY is
        // 55, panelX is 252 and panelW is 140.
        previewH = (int)(previewW / aspect);
        if (previewH > maxImgH) {
            previewH = maxImgH;
            previewW = (int)(previewH * aspect);
        }
        // The preview is left-aligned with an 8 px margin and centred vertically; the panel starts
        // 12 px to its right and ends 8 px before the right edge.
        previewX = 8;
        previewY = (h - previewH) / 2;

        panelX = previewX + previewW + 12;
        panelY = 10;
        panelW = w - panelX - 8;
    }

    // ------------------------------------------------------------------
    // Init
    // ------------------------------------------------------------------

    @Override
    protected void method_25426() {
        // loadTexture returns early after its first run, so a repeated init, as on resize, only
        // recomputes the layout and rebuilds the widgets.
        loadTexture();
        computeLayout();

        int btnY = panelY + 10;
        // Two columns with a 4 px gap: for panelW 140, buttons are 68 px wide at panelX and panelX
        // + 72. Rows sit at btnY, btnY + 26 and btnY + 52.
        int btnW = panelW / 2 - 2;

        // Title/note fields sit below the three button rows
        int fieldY = btnY + 82;

        // Star toggle
        method_37063(class_4185.method_46430(
                class_2561.method_43470(meta.starred ? "★ Unstar" : "☆ Star"),
                btn -> {
                    // The star state is written to disk at once, separately from the save done on
                    // close.
                    meta.starred = !meta.starred;
                    MetadataStore.get().save(meta);
                    btn.method_25355(class_2561.method_43470(meta.starred ? "★ Unstar" : "☆ Star"));
                }
        ).method_46434(panelX, btnY, btnW, 20).method_46431());

        // Copy coords
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Copy Coords"),
                btn -> {
                    assert field_22787 != null;
                    field_22787.field_1774.method_1455(meta.coordString());
                    // The label stays "Copied!" until init rebuilds the buttons.
                    btn.method_25355(class_2561.method_43470("✔ Copied!"));
                }
        ).method_46434(panelX + btnW + 4, btnY, btnW, 20).method_46431());

        // Copy image
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Copy Image"),
                btn -> {
                    // Shows success or failure from the returned flag instead of throwing.
                    boolean ok = copyImageToClipboard();
                    btn.method_25355(class_2561.method_43470(ok ? "✔ Image Copied" : "✖ Failed"));
                }
        ).method_46434(panelX, btnY + 26, btnW, 20).method_46431());

        // Copy metadata
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Copy Metadata"),
                btn -> {
                    copyMetadata();
                    btn.method_25355(class_2561.method_43470("✔ Metadata Copied"));
                }
        ).method_46434(panelX + btnW + 4, btnY + 26, btnW, 20).method_46431());

        // Delete
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Delete"),
                btn -> deleteScreenshot()
        ).method_46434(panelX, btnY + 52, btnW, 20).method_46431());

        // Back
        method_37063(class_4185.method_46430(
                class_2561.method_43470("← Back"),
                btn -> method_25419()
        ).method_46434(panelX + btnW + 4, btnY + 52, btnW, 20).method_46431());

        // Title field
        titleField = new class_342(field_22793, panelX, fieldY, panelW, 16, class_2561.method_43470("Title"));
        titleField.method_47404(class_2561.method_43470("Add a title..."));
        titleField.method_1852(meta.title != null ? meta.title : "");
        // Caps input at 64 characters for the title and 128 for the note.
        titleField.method_1880(64);
        method_37063(titleField);

        // Note field
        noteField = new class_342(field_22793, panelX, fieldY + 22, panelW, 16, class_2561.method_43470("Note"));
        noteField.method_47404(class_2561.method_43470("Add a note..."));
        noteField.method_1852(meta.note != null ? meta.note : "");
        noteField.method_1880(128);
        method_37063(noteField);
    }

    /**
     * Null until init runs, which save checks before reading it.
     */
    private class_342 noteField;

    // ------------------------------------------------------------------
    // Render
    // ------------------------------------------------------------------

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Background
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8101010);

        // Large image with a one-pixel frame
        ctx.method_25294(previewX - 1, previewY - 1, previewX + previewW + 1, previewY + previewH + 1, 0xFF777777);
        if (textureId != null) {
            ctx.method_25290(class_10799.field_56883, textureId,
                    previewX, previewY, 0.0F, 0.0F, previewW, previewH, previewW, previewH);
        } else {
            ctx.method_25294(previewX, previewY, previewX + previewW, previewY + previewH, 0xFF222222);
            ctx.method_27534(field_22793, class_2561.method_43470("No preview"),
                    previewX + previewW / 2, previewY + previewH / 2, 0xFF888888);
        }

        // Metadata text block (below the text fields)
        int metaBoxX = panelX;
        // panelY + 170 puts the box below the note field, which spans panelY + 114 to panelY +
        // 130. Its 120 px height holds the heading and seven lines, the last at metaBoxY + 97.
        int metaBoxY = panelY + 170;
        int metaBoxW = panelW;
        int metaBoxH = 120;
        ctx.method_25294(metaBoxX - 4, metaBoxY - 4, metaBoxX + metaBoxW + 4, metaBoxY + metaBoxH, 0x88000000);
        ctx.method_25294(metaBoxX - 4, metaBoxY - 4, metaBoxX - 1, metaBoxY + metaBoxH, 0xFF3DBBFF); // left accent

        int lx = metaBoxX + 6, ly = metaBoxY + 2;
        int lineH = 13;
        ctx.method_27535(field_22793, class_2561.method_43470("§lMetadata"), lx, ly, 0xFFFFFFFF);
        // Adds 4 px of extra space under the heading.
        ly += lineH + 4;
        drawMetaLine(ctx, lx, ly, "Date",      formatDate(meta.timestampMillis)); ly += lineH;
        drawMetaLine(ctx, lx, ly, "Time",      formatTime(meta.timestampMillis)); ly += lineH;
        drawMetaLine(ctx, lx, ly, "Biome",     shortId(meta.biome));              ly += lineH;
        drawMetaLine(ctx, lx, ly, "Dimension", shortId(meta.dimension));          ly += lineH;
        drawMetaLine(ctx, lx, ly, "World",     nvl(meta.worldOrServer));          ly += lineH;
        drawMetaLine(ctx, lx, ly, "Coords",    formatCoords(meta));               ly += lineH;
        drawMetaLine(ctx, lx, ly, "Day",       String.valueOf(meta.inGameDay));

        // Field labels
        int fieldY = panelY + 10 + 82;
        ctx.method_27535(field_22793, class_2561.method_43470("§7Title"),
                panelX, fieldY - 10, 0xFFAAAAAA);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Note"),
                panelX, fieldY + 12, 0xFFAAAAAA);

        // Called last, so buttons and fields draw over the background, frame and preview fills.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void drawMetaLine(class_332 ctx, int x, int y, String key, String value) {
        // "§7" draws the key in gray and "§f" the value in white.
        class_2561 t = class_2561.method_43470("§7" + key + ": §f" + value);
        ctx.method_27535(field_22793, t, x, y, 0xFFFFFFFF);
    }

    // ------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------

    /** Copy the screenshot image to the system clipboard (returns true on success). */
    private boolean copyImageToClipboard() {
        try {
            File imageFile = FabricLoader.getInstance().getGameDir()
                    .resolve("screenshots").resolve(meta.filename).toFile();
            // A missing file or an unreadable image returns false without logging.
            if (!imageFile.exists()) return false;
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) return false;

            // Offers only imageFlavor; getTransferData returns the image whatever flavor is
            // requested.
            Transferable transferable = new Transferable() {
                public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{ DataFlavor.imageFlavor }; }
                public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.imageFlavor.equals(flavor); }
                public Object getTransferData(DataFlavor flavor) { return image; }
            };
            // Any exception from the system clipboard is caught below, logged, and reported as
            // false.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
            return true;
        } catch (Exception e) {
            BLScreenshotGallery.LOGGER.error("[BLSG] Failed copying image: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same formatters as the on-screen block, plus the filename, one field per line.
     */
    private void copyMetadata() {
        String text =
                "File: "      + meta.filename + "\n" +
                "Date: "      + formatDate(meta.timestampMillis) + "\n" +
                "Time: "      + formatTime(meta.timestampMillis) + "\n" +
                "Biome: "     + shortId(meta.biome) + "\n" +
                "Dimension: " + shortId(meta.dimension) + "\n" +
                "World: "     + nvl(meta.worldOrServer) + "\n" +
                "Coords: "    + formatCoords(meta) + "\n" +
                "Day: "       + meta.inGameDay;
        assert field_22787 != null;
        field_22787.field_1774.method_1455(text);
    }

    private void deleteScreenshot() {
        try {
            Path screenshotsDir = FabricLoader.getInstance().getGameDir().resolve("screenshots");

            Path png  = screenshotsDir.resolve(meta.filename);
            // The JSON name comes from swapping ".png" for ".json" in the filename.
            Path json = screenshotsDir.resolve(meta.filename.replace(".png", ".json"));

            // deleteIfExists ignores files that are already gone.
            Files.deleteIfExists(png);
            Files.deleteIfExists(json);

            MetadataStore.get().remove(meta.filename);
            // Rebuilds the cache from the JSON files that remain, so the gallery no longer lists
            // this entry.
            MetadataStore.get().loadAll();

            assert field_22787 != null;
            // Opens the gallery directly instead of calling method_25419, whose save() would write
            // the deleted JSON back. The gallery that opened this screen is reused, so its Close
            // still goes back to the screen that opened the gallery.
            field_22787.method_1507(parent instanceof GalleryScreen ? parent : new GalleryScreen(parent));
        } catch (Exception e) {
            // On failure the error is logged and this screen stays open.
            BLScreenshotGallery.LOGGER.error("[BLSG] Failed deleting screenshot: {}", e.getMessage());
        }
    }

    // ------------------------------------------------------------------
    // Formatting helpers
    // ------------------------------------------------------------------

    private static String formatDate(long epochMillis) {
        // Zero marks an unset timestamp and shows a dash; otherwise the date prints as
        // day/month/year in the system time zone.
        if (epochMillis == 0) return "—";
        ZonedDateTime zdt = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault());
        return String.format("%02d/%02d/%04d",
                zdt.getDayOfMonth(), zdt.getMonthValue(), zdt.getYear());
    }

    private static String formatTime(long epochMillis) {
        if (epochMillis == 0) return "—";
        ZonedDateTime zdt = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault());
        int hour = zdt.getHour(), min = zdt.getMinute();
        String ampm = hour >= 12 ? "PM" : "AM";
        // 12-hour clock: hour 0 shows as "12:05 AM", 12 as "12:05 PM", 13 as "1:05 PM".
        hour = hour % 12; if (hour == 0) hour = 12;
        return String.format("%d:%02d %s", hour, min, ampm);
    }

    private static String formatCoords(ScreenshotMeta meta) {
        // %.0f rounds to whole blocks: 100.5 gives "101", -200.3 gives "-200".
        return String.format("X=%.0f Y=%.0f Z=%.0f", meta.x, meta.y, meta.z);
    }

    private static String shortId(String id) {
        if (id == null || id.isBlank()) return "—";
        // Drops everything up to the first colon, turns underscores into spaces and capitalises
        // only the first letter: "minecraft:dark_forest" becomes "Dark forest".
        String s = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        s = s.replace("_", " ");
        if (!s.isEmpty()) s = Character.toUpperCase(s.charAt(0)) + s.substring(1);
        return s;
    }

    private static String nvl(String s) { return (s == null || s.isBlank()) ? "—" : s; }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    private void save() {
        // Values are trimmed. If init never ran, the fields are null and the title and note keep
        // their old values.
        if (titleField != null) meta.title = titleField.method_1882().trim();
        if (noteField != null) meta.note  = noteField.method_1882().trim();
        MetadataStore.get().save(meta);
    }

    /**
     * The Back button and every other call of this method save the title and note before switching
     * to parent.
     */
    @Override
    public void method_25419() {
        save();
        assert field_22787 != null;
        field_22787.method_1507(parent);
    }

    /** Frees the preview texture when the client leaves this screen, as each screenshot registers its own. */
    @Override
    public void method_25432() {
        // textureId is null when no image was loaded, so nothing is released then.
        if (textureId != null) field_22787.method_1531().method_4615(textureId);
    }

    @Override
    public boolean method_25421() { return false; }
}
