// Stand-in for the mod loader's side marker (see README: stubs/).
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
