// Stand-in for the game's input utilities (see README: stubs/): the kinds of key code.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public enum class_307 {
        field_1668
    }
}
