/*
 * Shows screenshot metadata from MetadataStore as a four-by-three grid of ThumbnailWidget tiles,
 * filtered by tab and by a case-insensitive search over six text fields, with previous and next
 * paging. Data and widgets are kept apart: refreshListOnly rebuilds displayList from the store,
 * and rebuildPage clamps currentPage and then calls buildWidgets, which recreates every child. Tab
 * and search callbacks set currentPage to 0 and refresh the list before rebuilding, so the grid
 * always pages through the filtered list. Clicking a tile opens a DetailScreen through openDetail,
 * and closing shows the screen given at construction again.
 */
package com.evveren.blsg.client.gui;

import com.evveren.blsg.MetadataStore;
import com.evveren.blsg.ScreenshotMeta;

import java.awt.Desktop;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Paged screenshot gallery with "all", "starred" and "timeline" tabs and a text search.
 * Picks up metadata changes while open by reloading the store every frame.
 */
@Environment(EnvType.CLIENT)
public class GalleryScreen extends class_437 {

    // ── Layout ────────────────────────────────────────────────────
    private static final int THUMB_W    = 114;
    /**
     * Tile size and gap in pixels; the grid width is derived from these and COLS, so changing any
     * of them moves where the centred grid starts.
     */
    private static final int THUMB_H    = 64;
    private static final int THUMB_PAD  = 6;
    /**
     * Heights kept for the tab and search strip and for the paging bar; the grid starts 4 pixels
     * under TOP_BAR_H and the bottom buttons sit 4 pixels under h - BOT_BAR_H.
     */
    private static final int TOP_BAR_H  = 44;
    private static final int BOT_BAR_H  = 28;
    private static final int COLS       = 4;
    private static final int ROWS       = 3;
    /**
     * One full grid: item i sits at column i % COLS and row i / COLS.
     */
    private static final int PAGE_SIZE  = COLS * ROWS;

    private final class_437 parent;

    // ── State ──────────────────────────────────────────────────────
    private List<ScreenshotMeta> displayList = new ArrayList<>();
    /**
     * Zero-based page index into displayList; rebuildPage clamps it to 0..totalPages()-1.
     */
    private int    currentPage  = 0;
    /**
     * Only "starred" changes the source list in refreshListOnly; any other value reads every
     * entry.
     */
    private String activeFilter = "all"; // "all", "starred", "timeline"

    // ── Widgets ────────────────────────────────────────────────────
    private class_342 searchField;
    private class_4185 prevBtn, nextBtn;
    /**
     * Tiles of the current page, cleared and refilled on each buildWidgets call.
     */
    private final List<ThumbnailWidget> thumbnails = new ArrayList<>();

    public GalleryScreen(class_437 parent) {
        super(class_2561.method_43471("gui.blsg.gallery.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Load all metadata on open
        MetadataStore.get().loadAll();
        // The list must be filled before buildWidgets, which pages through displayList; on the
        // first call searchField is still null, so no query applies.
        refreshListOnly();
        buildWidgets();
    }

    /**
     * Build/rebuild all widgets. Clears existing children first.
     * This is the single entry point for widget construction.
     */
    private void buildWidgets() {
        // Preserve search text before clearing
        String existingSearch = searchField != null ? searchField.method_1882() : "";

        // Drops the previous widgets so repeated rebuilds don't stack duplicates; thumbnails is
        // cleared alongside to stay in step.
        method_37067();
        thumbnails.clear();

        // Read on each rebuild, so the layout follows the current screen size.
        int w = field_22789, h = field_22790;
        int tabY = 6;
        int tabW = 54;
        int tabX = 6;
        int sp   = 6;

        // ── Tab buttons ───────────────────────────────────────────
        addTabButton("gui.blsg.tab.all",      "all",      tabX,                  tabY, tabW);
        // Tabs sit left to right at x = 6, 66 and 126 for tabW 54 and spacing 6.
        addTabButton("gui.blsg.tab.starred",  "starred",  tabX + (tabW + sp),    tabY, tabW);
        addTabButton("gui.blsg.tab.timeline", "timeline", tabX + (tabW + sp)*2,  tabY, tabW);

        // ── Search bar ────────────────────────────────────────────
        searchField = new class_342(field_22793,
            w/2 - 100, 26, 160, 16, class_2561.method_43471("gui.blsg.search"));
        searchField.method_47404(class_2561.method_43471("gui.blsg.search.hint"));
        // The field is recreated on every rebuild, so the text captured before clearing must be
        // put back here.
        searchField.method_1852(existingSearch); // restore text
        // Each edit jumps back to page one and re-filters, which rebuilds every widget including
        // this field.
        searchField.method_1863(q -> {
            currentPage = 0;
            refreshListOnly();
            rebuildPage();
        });
        method_37063(searchField);
        method_48265(searchField);

        // Runs the same refresh as typing does, for the current text.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.blsg.search"), btn -> {
            currentPage = 0;
            refreshListOnly();
            rebuildPage();
        }).method_46434(w/2 + 64, 25, 50, 18).method_46431());

        // ── Thumbnail grid ────────────────────────────────────────
        int gridW      = COLS * (THUMB_W + THUMB_PAD) - THUMB_PAD;
        // gridW is 4 × (114 + 6) − 6 = 474 pixels, with no gap after the last column; on an
        // 854-wide screen the grid starts at x = (854 − 474) / 2 = 190.
        int gridStartX = (w - gridW) / 2;
        int gridStartY = TOP_BAR_H + 4;

        List<ScreenshotMeta> page = currentPageItems();
        // At most PAGE_SIZE tiles; tile 5 lands at column 1, row 1, that is 120 pixels right and
        // 70 down from the grid origin.
        for (int i = 0; i < page.size(); i++) {
            int col = i % COLS;
            int row = i / COLS;
            int tx  = gridStartX + col * (THUMB_W + THUMB_PAD);
            int ty  = gridStartY + row * (THUMB_H + THUMB_PAD);
            ThumbnailWidget thumb = new ThumbnailWidget(this, page.get(i), tx, ty, THUMB_W, THUMB_H);
            thumbnails.add(thumb);
            method_37063(thumb);
        }

        // ── Pagination bar (always present, disabled at the ends) ─
        int botY = h - BOT_BAR_H + 4;
        // The page buttons move currentPage without bounds checks; rebuildPage clamps it, and
        // updatePaginationButtons sets their state at the ends.
        prevBtn = class_4185.method_46430(class_2561.method_43470("◄"), btn -> {
            currentPage--;
            rebuildPage();
        }).method_46434(w/2 - 80, botY, 30, 20).method_46431();

        nextBtn = class_4185.method_46430(class_2561.method_43470("►"), btn -> {
            currentPage++;
            rebuildPage();
        }).method_46434(w/2 + 50, botY, 30, 20).method_46431();

        method_37063(prevBtn);
        method_37063(nextBtn);

        // Open the screenshots folder
        method_37063(class_4185.method_46430(class_2561.method_43470("Open Folder"), btn -> {
            // Opens the screenshots folder under the game directory with the desktop's file
            // handler; any failure, such as a missing folder or no desktop support, is only
            // printed.
            try {
                Path path = FabricLoader.getInstance().getGameDir().resolve("screenshots");
                Desktop.getDesktop().open(path.toFile());
            } catch (Exception e) { e.printStackTrace(); }
        }).method_46434(w - 170, h - BOT_BAR_H + 4, 105, 20).method_46431());

        // ── Close button ──────────────────────────────────────────
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.blsg.close"), btn -> method_25419())
            .method_46434(w - 58, h - BOT_BAR_H + 4, 52, 20).method_46431());

        // Must run after prevBtn and nextBtn have been recreated above.
        updatePaginationButtons();
    }

    private void addTabButton(String key, String filter, int x, int y, int w) {
        method_37063(class_4185.method_46430(class_2561.method_43471(key), btn -> {
            // Switching tabs keeps the search text and starts again from page one.
            activeFilter = filter;
            currentPage  = 0;
            refreshListOnly();
            rebuildPage();
        }).method_46434(x, y, w, 16).method_46431());
    }

    // ── Data refresh (no UI rebuild) ──────────────────────────────

    private void refreshListOnly() {
        MetadataStore store = MetadataStore.get();
        // The query is trimmed, so whitespace-only search text counts as no filter.
        String query = searchField != null ? searchField.method_1882().trim() : "";

        List<ScreenshotMeta> base = switch (activeFilter) {
            case "starred"  -> store.starred();
            case "timeline" -> store.all();
            default         -> store.all();
        };

        if (!query.isEmpty()) {
            // Lowercasing the query once here pairs with contains lowercasing each field, which
            // makes the match case-insensitive.
            String q = query.toLowerCase();
            base = base.stream().filter(m -> matchesQuery(m, q)).toList();
        }

        // Copied into a fresh ArrayList, so displayList never shares a list with the store or the
        // stream.
        displayList = new ArrayList<>(base);
    }

    /**
     * True when the lowercased query is a substring of any of the six fields; null fields never
     * match.
     */
    private boolean matchesQuery(ScreenshotMeta m, String q) {
        return contains(m.filename, q)
            || contains(m.worldOrServer, q)
            || contains(m.biome, q)
            || contains(m.dimension, q)
            || contains(m.title, q)
            || contains(m.note, q);
    }

    private static boolean contains(String s, String q) {
        return s != null && s.toLowerCase().contains(q);
    }

    // ── Pagination ────────────────────────────────────────────────

    private List<ScreenshotMeta> currentPageItems() {
        // end is capped at the list size: with 25 items, page 2 gives start 24 and end 25, a
        // single tile.
        int start = currentPage * PAGE_SIZE;
        int end   = Math.min(start + PAGE_SIZE, displayList.size());
        // A page past the end yields an empty list instead of an out-of-range subList; the result
        // is a view of displayList, which refreshListOnly replaces rather than edits.
        if (start >= displayList.size()) return List.of();
        return displayList.subList(start, end);
    }

    private int totalPages() {
        // Ceiling division with a floor of 1: 0 items give 1 page, 12 give 1, and 25 give (25 +
        // 11) / 12 = 3.
        return Math.max(1, (displayList.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void rebuildPage() {
        // Clamping before the rebuild keeps the page valid after a step past the end or a shrunken
        // list; with 3 pages, 5 becomes 2, and an empty list gives 0.
        currentPage = Math.max(0, Math.min(currentPage, totalPages() - 1));
        buildWidgets();
    }

    private void updatePaginationButtons() {
        // prevBtn's field_22763 is true only past the first page, and nextBtn's only before the
        // last page.
        if (prevBtn != null) prevBtn.field_22763 = (currentPage > 0);
        if (nextBtn != null) nextBtn.field_22763 = (currentPage < totalPages() - 1);
    }

    // ── Render ────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Check for external changes (starred from DetailScreen, new screenshots)
        int oldSize = displayList.size();
        // Reloads and re-filters on every frame, but rebuilds widgets only when the number of
        // listed items changes, so the search field is not recreated each frame.
        MetadataStore.get().loadAll();
        refreshListOnly();
        if (displayList.size() != oldSize) {
            rebuildPage();
        }

        // Background
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);

        // Title
        context.method_27534(field_22793, field_22785, field_22789 / 2, 2, 0xFFFFFFFF);

        // Page indicator
        String pageStr = (currentPage + 1) + " / " + totalPages();
        // One-based for display: currentPage 0 of 3 pages shows "1 / 3".
        context.method_27534(field_22793, class_2561.method_43470(pageStr),
            field_22789 / 2, field_22790 - BOT_BAR_H + 9, 0xFFAAAAAA);

        // Empty state
        if (displayList.isEmpty()) {
            context.method_27534(field_22793,
                class_2561.method_43471("gui.blsg.empty"),
                field_22789 / 2, field_22790 / 2, 0xFFAAAAAA);
        }

        // The super call comes last so its drawing lands over the background fill and labels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        assert field_22787 != null;
        // Shows the screen passed to the constructor again.
        field_22787.method_1507(parent);
    }

    // ── Package access ────────────────────────────────────────────
    void openDetail(ScreenshotMeta meta) {
        assert field_22787 != null;
        // This screen is handed to DetailScreen as its parent, and the per-frame reload in
        // method_25394 then picks up changes made there.
        field_22787.method_1507(new DetailScreen(this, meta));
    }
}
