// Stand-in for the game's framebuffer (see README: stubs/): only its size, that of the window.
package net.minecraft;

public class class_276 {
    public final int width;
    public final int height;

    public class_276(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
