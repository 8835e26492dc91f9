// Stand-in for the game's biome type (see README: stubs/); the mod names it only as a type.
package net.minecraft;

public final class class_1959 {
    private class_1959() {}
}
