// Stand-in for the game's widget (see README: stubs/): a box on a screen with a message, drawn by
// its subclass, clickable while active.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_49606() {
        return hovered;
    }

    public class_2561 message() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** Called on a click while active. */
    public void method_25348(class_11909 click, boolean doubled) {
    }

    /** A character typed while this widget has focus. */
    public void charTyped(char c) {
    }

    protected abstract void method_47399(class_6382 builder);

    public String narration() {
        class_6382 builder = new class_6382();
        method_47399(builder);
        return builder.toString();
    }
}
