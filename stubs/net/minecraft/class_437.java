// Stand-in for the game's screen (see README: stubs/): a title and widgets. A click goes to the
// topmost widget under the mouse, which takes focus; typed characters go to the focused widget.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_310.TextRenderer field_22793;
    protected int field_22789;
    protected int field_22790;
    private final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** What the client does when it opens the screen: sizes it, drops old widgets and runs init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : List.copyOf(widgets)) {
            widget.render(context, mouseX, mouseY, delta);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Called when the client replaces this screen with another one or none. */
    public void method_25432() {
    }

    public boolean method_25421() {
        return true;
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_37067() {
        widgets.clear();
        focused = null;
    }

    protected void method_48265(class_339 widget) {
        focused = widget;
    }

    public class_2561 title() {
        return field_22785;
    }

    public List<class_339> widgets() {
        return List.copyOf(widgets);
    }

    /** Left click: the topmost widget under the mouse takes focus and, while active, the click. */
    public class_339 click(double x, double y) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            class_339 widget = widgets.get(i);
            if (widget.isMouseOver(x, y)) {
                focused = widget;
                if (widget.field_22763) widget.method_25348(new class_11909(x, y, 0), false);
                return widget;
            }
        }
        return null;
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (focused != null) focused.charTyped(c);
        }
    }
}
