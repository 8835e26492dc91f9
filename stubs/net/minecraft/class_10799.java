// Stand-in for the game's render pipelines (see README: stubs/): the one the mod draws textures with.
package net.minecraft;

public final class class_10799 {
    public static final String field_56883 = "gui_textured";

    private class_10799() {}
}
