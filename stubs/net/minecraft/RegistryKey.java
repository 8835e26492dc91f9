// Stand-in for the game's registry key (see README: stubs/): the id of a biome or a dimension.
package net.minecraft;

public record RegistryKey<T>(class_2960 method_29177) {
}
