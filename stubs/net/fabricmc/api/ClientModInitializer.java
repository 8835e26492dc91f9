// Stand-in for the mod loader's client entrypoint type (see README: stubs/).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
