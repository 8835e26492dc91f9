// Stand-in for the game's narration builder (see README: stubs/): collects what a widget would say.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_6382 {
    private final List<String> parts = new ArrayList<>();

    public void method_37034(class_6381 part, class_2561 text) {
        parts.add(text.getString());
    }

    @Override
    public String toString() {
        return String.join(", ", parts);
    }
}
