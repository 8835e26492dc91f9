// Stand-in for the game's key binding (see README: stubs/): counts the presses of its key that no
// one has taken yet.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    /** True once for each press not yet taken. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public void press() {
        presses++;
    }

    public int code() {
        return code;
    }

    public String translationKey() {
        return translationKey;
    }

    /** The category under which the controls list shows a binding. */
    public enum class_11900 {
        field_62556
    }
}
