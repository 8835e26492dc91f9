// Stand-in for the game's mouse click (see README: stubs/): where, and which button (0 is left).
package net.minecraft;

public record class_11909(double x, double y, int button) {
}
