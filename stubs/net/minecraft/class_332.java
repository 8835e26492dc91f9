// Stand-in for the game's GUI draw context (see README: stubs/). Nothing is rasterised: it records
// what was drawn, so the start can print it. Text whose colour has zero alpha is skipped, as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One line per call: "fill ...", "text ..." or "texture ...". */
    public final List<String> drawn = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %dx%d #%08X", x1, y1, x2 - x1, y2 - y1, color));
    }

    public void method_27534(class_310.TextRenderer textRenderer, class_2561 text, int centerX, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add(String.format("text %d,%d #%06X centred \"%s\"", centerX, y, color & 0xFFFFFF, shown(text)));
    }

    public void method_27535(class_310.TextRenderer textRenderer, class_2561 text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add(String.format("text %d,%d #%06X \"%s\"", x, y, color & 0xFFFFFF, shown(text)));
    }

    public void method_25290(String pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        drawn.add(String.format("texture %s %d,%d %dx%d", texture, x, y, width, height));
    }

    /** The text as the game shows it: formatting codes (§ and a letter) are not shown. */
    private static String shown(class_2561 text) {
        return text.getString().replaceAll("§.", "");
    }
}
