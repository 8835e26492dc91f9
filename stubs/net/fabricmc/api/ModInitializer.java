// Stand-in for the mod loader's common entrypoint type (see README: stubs/).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
