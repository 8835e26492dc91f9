// Stand-in for the game's registry entry (see README: stubs/), here the biome at a position.
package net.minecraft;

import java.util.Optional;

public record class_6880<T>(RegistryKey<T> key) {
    public Optional<RegistryKey<T>> method_40230() {
        return Optional.ofNullable(key);
    }
}
