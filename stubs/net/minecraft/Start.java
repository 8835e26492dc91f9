// The start (see README): stands in for the game's launcher. It loads the mod the way the game's
// loader does, then runs the client's main loop on commands read from standard input.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class Start {
    private Start() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "");
        boot(gameDir).method_1514();
        // Ends the AWT threads that the clipboard or the desktop may have started.
        System.exit(0);
    }

    /** Creates the client in gameDir and loads the mod into it. */
    public static class_310 boot(Path gameDir) throws Exception {
        Path dir = Files.createDirectories(gameDir.toAbsolutePath());
        class_310 client = new class_310(dir.toFile());
        FabricLoader.getInstance().load(dir);
        return client;
    }
}
