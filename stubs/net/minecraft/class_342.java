// Stand-in for the game's one-line text field (see README: stubs/): typed characters are appended
// up to its maximum length, and each change is told to its listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    /**
     * The game's text field defaults to a maximum of 32 characters; this stub has no limit until
     * method_1880 sets one.
     */
    private int maxLength = Integer.MAX_VALUE;
    private Consumer<String> listener;
    private class_2561 placeholder = class_5244.field_39003;
    private final class_310.TextRenderer textRenderer;

    public class_342(class_310.TextRenderer textRenderer, int x, int y, int width, int height, class_2561 label) {
        super(x, y, width, height, label);
        this.textRenderer = textRenderer;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        // The game cuts text longer than the maximum length here; this stub keeps all of it.
        this.text = text;
        if (listener != null) listener.accept(text);
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void charTyped(char c) {
        if (text.length() < maxLength) method_1852(text + c);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean empty = text.isEmpty();
        context.method_27535(textRenderer, empty ? placeholder : class_2561.method_43470(text),
                method_46426() + 4, method_46427() + (method_25364() - 8) / 2, empty ? 0xFF707070 : 0xFFE0E0E0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, class_2561.method_43470(message() + ": " + text));
    }
}
