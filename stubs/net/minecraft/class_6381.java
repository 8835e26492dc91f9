// Stand-in for the game's narration parts (see README: stubs/).
package net.minecraft;

public enum class_6381 {
    field_33788
}
