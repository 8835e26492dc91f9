/*
 * Opens the gallery with key 301 in a fresh world and checks what its frames draw and how its
 * widgets react. Each test starts with no screen open, an empty screenshots folder and a reloaded
 * store. shot writes a small PNG and saves its metadata, so the gallery lists it. Thumbnails are
 * read back through their narration, which is the filename, and saved edits are read from the JSON
 * on disk rather than from memory.
 */
package com.evveren.blsg.client.gui;

import static com.evveren.blsg.TestGame.CLIENT;
import static com.evveren.blsg.TestGame.SHOTS;
import static com.evveren.blsg.TestGame.click;
import static com.evveren.blsg.TestGame.frame;
import static com.evveren.blsg.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evveren.blsg.MetadataStore;
import com.evveren.blsg.ScreenshotMeta;
import com.evveren.blsg.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_339;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The gallery, its thumbnails and the detail screen, opened with the Open Gallery key. */
class ScreensTest {

    @BeforeEach
    void freshWorldWithNoScreenshots() throws IOException {
        // Closes whatever screen an earlier test left open on the shared client.
        CLIENT.method_1507(null);
        TestGame.clearShots();
        // Joining a world is needed because the Open Gallery key does nothing without a player.
        CLIENT.command("world Gallery");
    }

    /**
     * The PNG is 32x18, so any preview that keeps its aspect ratio comes out about 16:9.
     */
    private static ScreenshotMeta shot(String filename, long time) {
        TestGame.png(filename, 32, 18);
        ScreenshotMeta m = TestGame.meta(filename, time, "Gallery", "minecraft:plains");
        MetadataStore.get().save(m);
        return m;
    }

    private static List<String> thumbnails() {
        return CLIENT.screen().widgets().stream().filter(ThumbnailWidget.class::isInstance)
                .map(class_339::narration).toList();
    }

    /**
     * Reads the file itself, so the asserts check what was written and not the entry held in
     * memory.
     */
    private static ScreenshotMeta onDisk(String json) throws IOException {
        return ScreenshotMeta.fromJson(Files.readString(SHOTS.resolve(json)));
    }

    @Test
    void galleryShowsPagesOfTwelveAndPicksUpNewScreenshots() {
        CLIENT.command("key 301");
        // An empty gallery still counts one page.
        String empty = frame();
        assertTrue(empty.contains("\"Screenshot Gallery\"") && empty.contains("\"1 / 1\"")
                && empty.contains("\"No screenshots yet. Take one with F2!\""), empty);
        for (String tab : List.of("All", "Starred", "Timeline")) widget(tab);

        // Thirteen shots with timestamps 1000 to 1012, named s00 to s12.
        for (int i = 0; i < 13; i++) shot(String.format("s%02d.png", i), 1000 + i);
        // At twelve per page, thirteen shots make two pages, and the first page starts with s12,
        // the newest.
        assertTrue(frame().contains("\"1 / 2\""));
        assertEquals(12, thumbnails().size());
        assertEquals("s12.png", thumbnails().get(0));
        // The ◄ button reports false here on the first page, and ► does the same on the last.
        assertFalse(widget("◄").field_22763);

        // The second page holds only the one shot left over, s00, the oldest.
        click("►");
        assertTrue(frame().contains("\"2 / 2\""));
        assertEquals(List.of("s00.png"), thumbnails());
        assertFalse(widget("►").field_22763);
        click("◄");
        assertEquals(12, thumbnails().size());

        click("Open Folder");
        // Per the message, the Open Folder click fails in this game and the gallery stays open.
        assertInstanceOf(GalleryScreen.class, CLIENT.screen(), "a failed open leaves the gallery open");
        click("Close");
        assertNull(CLIENT.screen());
    }

    @Test
    void searchFiltersAsYouTypeAndTabsKeepTheQuery() {
        ScreenshotMeta gate = shot("gate.png", 3);
        gate.title = "Castle gate";
        gate.starred = true;
        MetadataStore.get().save(gate);
        ScreenshotMeta moat = shot("moat.png", 2);
        moat.note = "the castle moat";
        MetadataStore.get().save(moat);
        shot("camp.png", 1);

        CLIENT.command("key 301");
        // The list updates while typing, without pressing Search. "castle" matches gate's title
        // and moat's note regardless of case, and leaves out camp.
        CLIENT.command("type castle");
        assertEquals(List.of("gate.png", "moat.png"), thumbnails());
        click("Search");
        assertEquals(List.of("gate.png", "moat.png"), thumbnails());
        // The Starred tab keeps the query, so only the entry that is both starred and matching is
        // shown.
        click("Starred");
        assertEquals(List.of("gate.png"), thumbnails());
        click("All");
        assertEquals(List.of("gate.png", "moat.png"), thumbnails());
    }

    @Test
    void thumbnailsShowThePictureOrAQuestionMarkStarTitleAndNote() throws IOException {
        ScreenshotMeta ok = shot("ok.png", 3);
        ok.starred = true;
        ok.title = "A very long title indeed";
        ok.note = "a note that runs on and on";
        MetadataStore.get().save(ok);
        shot("broken.png", 2);
        // Overwriting the PNG with text makes the image fail to decode, while its metadata stays
        // in the store.
        Files.writeString(SHOTS.resolve("broken.png"), "not a png");
        shot("missing.png", 1);
        Files.delete(SHOTS.resolve("missing.png"));

        CLIENT.command("key 301");
        String frame = frame();
        // The texture id is the filename without ".png", then "_" and the hex hashCode of the
        // filename. 114x64 keeps the 32x18 ratio, since 114 × 18 / 32 ≈ 64.
        assertTrue(frame.contains("texture bl-screenshot-gallery:screenshot/ok_" + Integer.toHexString("ok.png".hashCode())
                + " 190,48 114x64"), frame);
        // Two question marks are drawn, one for the undecodable file and one for the missing one.
        assertEquals(2, frame.split("\"\\?\"").length - 1, frame);
        // The long title and note are cut short and end in "...".
        assertTrue(frame.contains("\"★\"") && frame.contains("\"A very long title ...\"")
                && frame.contains("\"a note that runs on ...\""), frame);
        // Entries whose image fails still list in timestamp order.
        assertEquals(List.of("ok.png", "broken.png", "missing.png"), thumbnails());

        // Clicking a thumbnail opens its detail screen, titled with the filename. With no
        // decodable image it draws "No preview".
        click("broken.png");
        assertEquals("broken.png", CLIENT.screen().title().getString());
        assertTrue(frame().contains("\"No preview\""));
    }

    @Test
    void detailScreenShowsEditsCopiesAndDeletes() throws IOException {
        Locale.setDefault(Locale.US);
        // 1736944331000 ms is 2025-01-15 12:32:11 in the UTC zone that TestGame sets.
        ScreenshotMeta m = shot("detail.png", 1736944331000L);
        m.biome = "minecraft:snowy_plains";
        m.x = 100.54;
        m.y = 64;
        m.z = -200.26;
        m.inGameDay = 2;
        MetadataStore.get().save(m);
        CLIENT.command("key 301");
        click("detail.png");

        String frame = frame();
        // The detail screen formats differently from the entry's own strings. The date is
        // day/month/year and the time is on a 12-hour clock. The biome id becomes "Snowy plains".
        // Coordinates round to whole numbers, so 100.54 becomes 101 and -200.26 becomes -200.
        for (String line : List.of("Metadata", "Date: 15/01/2025", "Time: 12:32 PM", "Biome: Snowy plains",
                "Dimension: Overworld", "World: Gallery", "Coords: X=101 Y=64 Z=-200", "Day: 2")) {
            assertTrue(frame.contains("\"" + line + "\""), line + " in\n" + frame);
        }
        // At 495 wide, the 32x18 preview is 495 × 18 / 32 ≈ 278 high.
        assertTrue(frame.contains("texture bl-screenshot-gallery:detail/detail 8,101 495x278"), frame);

        // Starring is written to the JSON at once, and the button then reads "★ Unstar".
        click("☆ Star");
        assertTrue(onDisk("detail.json").starred);
        widget("★ Unstar");
        click("Copy Coords");
        // The copied coordinates use the entry's one-decimal form, unlike the rounded ones on
        // screen.
        assertEquals("X: 100.5  Y: 64.0  Z: -200.3", CLIENT.field_1774.clipboard);
        click("Copy Metadata");
        assertTrue(CLIENT.field_1774.clipboard.startsWith("File: detail.png\nDate: 15/01/2025\nTime: 12:32 PM\n"));

        click("Title");
        // Typed with spaces around it, the title is saved as "Trip", so it is trimmed.
        CLIENT.command("type   Trip  ");
        click("Note");
        // 130 characters are typed, but 128 are saved, so the note field holds at most 128.
        CLIENT.command("type " + "n".repeat(130));
        // Going back saves the edits and frees the preview texture.
        click("← Back");
        assertFalse(CLIENT.method_1531().textures.keySet().stream().anyMatch(id -> id.toString().contains("detail/")),
                "the preview texture is freed on leaving the detail screen");
        assertEquals("Trip", onDisk("detail.json").title);
        assertEquals(128, onDisk("detail.json").note.length());
        assertTrue(frame().contains("\"Trip\""));

        click("detail.png");
        click("Title");
        // 70 characters are typed and 64 are kept. Esc then saves and returns to the gallery, as
        // Back does.
        CLIENT.command("type " + "t".repeat(70));
        CLIENT.command("esc");
        assertEquals(64, onDisk("detail.json").title.length());
        assertInstanceOf(GalleryScreen.class, CLIENT.screen());

        click("detail.png");
        // With the PNG gone, Copy Image fails and its button turns into "✖ Failed".
        Files.delete(SHOTS.resolve("detail.png"));
        click("Copy Image");
        widget("✖ Failed");
        // Delete removes the JSON, and the entry disappears from the gallery.
        click("Delete");
        assertFalse(Files.exists(SHOTS.resolve("detail.json")));
        assertEquals(List.of(), thumbnails());
        click("Close");
        assertNull(CLIENT.screen());
    }
}
