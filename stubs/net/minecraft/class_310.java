// Stand-in for the game's client (see README: stubs/): its player, world, open screen, key bindings,
// clipboard and textures, and its main loop (method_1514), which runs one command a line from
// standard input in place of a window, a keyboard and a mouse. No world is rendered.
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * This stub's main loop reads one command a line from standard input and runs ticks only when
 * asked, while the game's client runs its own window and render loop and ticks by itself.
 */
public class class_310 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static class_310 instance;

    public final File field_1697;
    public Player field_1724;
    public World field_1687;
    public final Keyboard field_1774 = new Keyboard();
    public final TextRenderer field_1772 = new TextRenderer();
    public final List<class_304> keyBindings = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ServerEntry serverEntry;
    private IntegratedServer integratedServer;
    private class_437 screen;
    private int mouseX = -1, mouseY = -1;

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public ServerEntry method_1558() {
        return serverEntry;
    }

    public IntegratedServer method_1576() {
        return integratedServer;
    }

    public TextureManager method_1531() {
        return textureManager;
    }

    public class_437 screen() {
        return screen;
    }

    /** Opens the screen at the window's GUI size; null closes the open one. The old one is told it is removed. */
    public void method_1507(class_437 screen) {
        // Closing with null leaves no screen here even when no world is joined; the game's client
        // opens its title screen in that case.
        if (this.screen != null) this.screen.method_25432();
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Queues a task for the game thread; it runs at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The game's main loop: a command a line from standard input, until "quit" or its end. */
    public void method_1514() {
        FabricLoader.getInstance().inject(class_310.class, "method_1514", "HEAD");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                try {
                    command(line.stripLeading());
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
            }
        } catch (IOException e) {
            System.out.println("error: " + e);
        }
        FabricLoader.getInstance().inject(class_310.class, "method_1514", "RETURN");
    }

    /** Runs one of the start's commands (README) and prints what happened. */
    public void command(String line) {
        String[] a = line.trim().split("\\s+");
        class_437 before = screen;
        switch (a[0]) {
            case "world" -> {
                join(new World());
                integratedServer = new IntegratedServer(line.split("\\s+", 2)[1]);
                System.out.println("Joined singleplayer world " + integratedServer.name);
            }
            case "server" -> {
                join(new World());
                String name = a.length > 2 ? line.split("\\s+", 3)[2] : null;
                serverEntry = new ServerEntry(name, a[1]);
                System.out.println("Joined server " + a[1] + (name == null ? "" : " (" + name + ")"));
            }
            case "leave" -> {
                join(null);
                System.out.println("Left the world");
            }
            case "tp" -> {
                Player p = field_1724;
                p.x = Double.parseDouble(a[1]);
                p.y = Double.parseDouble(a[2]);
                p.z = Double.parseDouble(a[3]);
                if (a.length > 5) {
                    p.yaw = Float.parseFloat(a[4]);
                    p.pitch = Float.parseFloat(a[5]);
                }
                System.out.printf("Player at %s %s %s, yaw %s, pitch %s%n", p.x, p.y, p.z, p.yaw, p.pitch);
            }
            case "biome" -> {
                field_1687.biome = class_2960.parse(a[1]);
                System.out.println("Biome " + field_1687.biome);
            }
            case "dimension" -> {
                field_1687.dimension = class_2960.parse(a[1]);
                System.out.println("Dimension " + field_1687.dimension);
            }
            case "time" -> {
                field_1687.time = Long.parseLong(a[1]);
                System.out.println("Time " + field_1687.time);
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                System.out.println("Ran " + n + " tick(s)");
            }
            case "key" -> {
                if (screen != null) {
                    System.out.println("Ignored: a screen is open");
                } else {
                    int code = Integer.parseInt(a[1]);
                    keyBindings.stream().filter(k -> k.code() == code).forEach(class_304::press);
                    tick();
                    System.out.println("Pressed key " + code);
                }
            }
            case "screenshot" -> class_318.method_1659(field_1697,
                    new class_276(WIDTH, HEIGHT), message -> System.out.println(message.getString()));
            case "screen" -> printScreen();
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                class_339 widget = screen == null ? null : screen.click(mouseX, mouseY);
                System.out.println(widget == null ? "Clicked nothing"
                        : "Clicked " + describe(widget));
            }
            case "type" -> {
                if (screen != null) screen.type(line.substring(5));
                System.out.println(screen == null ? "No screen open" : "Typed \"" + line.substring(5) + "\"");
            }
            case "esc" -> {
                if (screen != null) screen.method_25419();
            }
            case "clipboard" -> System.out.println("Clipboard: " + field_1774.clipboard);
            case "" -> { }
            default -> System.out.println("Unknown command: " + a[0]);
        }
        if (screen != before) {
            System.out.println(screen == null ? "Screen closed" : "Screen opened: " + screen.title());
        }
    }

    private void join(World world) {
        field_1687 = world;
        field_1724 = world == null ? null : new Player();
        serverEntry = null;
        integratedServer = null;
    }

    /** One client tick at the game's 20 a second: queued tasks, world time, then the tick events. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1687 != null && (screen == null || !screen.method_25421())) field_1687.time++;
        for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) {
            handler.onEndTick(this);
        }
        try {
            // The game's client tick does not sleep, because its main loop does the pacing; here
            // each tick waits 50 ms itself, so "tick 20" takes about a second.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Renders the open screen once, as the game would draw a frame. */
    public class_332 render() {
        class_332 context = new class_332();
        if (screen != null) screen.method_25394(context, mouseX, mouseY, 0);
        return context;
    }

    private void printScreen() {
        if (screen == null) {
            System.out.println("No screen open");
            return;
        }
        System.out.println("Screen: " + screen.title());
        render().drawn.stream().filter(d -> !d.startsWith("fill")).forEach(d -> System.out.println("  " + d));
        for (class_339 widget : screen.widgets()) {
            System.out.println("  widget " + describe(widget));
        }
    }

    private static String describe(class_339 widget) {
        return String.format("%s %d,%d %dx%d \"%s\" %s narration \"%s\"", widget.getClass().getSimpleName(),
                widget.method_46426(), widget.method_46427(), widget.method_25368(), widget.method_25364(),
                widget.message(), widget.field_22763 ? "active" : "inactive", widget.narration());
    }

    public static class TextRenderer {
    }

    public static class Keyboard {
        public String clipboard = "";

        /**
         * The game copies the text to the system clipboard; this stub only keeps it in the
         * clipboard field, which the "clipboard" command prints.
         */
        public void method_1455(String text) {
            clipboard = text;
        }
    }

    public static class TextureManager {
        public final Map<class_2960, class_1043> textures = new HashMap<>();

        public void method_4616(class_2960 id, class_1043 texture) {
            textures.put(id, texture);
        }

        public void method_4615(class_2960 id) {
            textures.remove(id);
        }
    }

    public static class ServerEntry {
        public final String field_3752;
        public final String field_3761;

        ServerEntry(String name, String address) {
            this.field_3752 = name;
            this.field_3761 = address;
        }
    }

    public static class IntegratedServer {
        private final String name;

        IntegratedServer(String name) {
            this.name = name;
        }

        public IntegratedServer method_27728() {
            return this;
        }

        public String method_150() {
            return name;
        }
    }

    public static class Player {
        public double x, y = 64, z;
        public float yaw, pitch;

        public double method_23317() { return x; }
        public double method_23318() { return y; }
        public double method_23321() { return z; }
        public float method_36454() { return yaw; }
        public float method_36455() { return pitch; }

        public BlockPos method_24515() {
            return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }
    }

    public record BlockPos(int x, int y, int z) {
    }

    public static class World {
        public class_2960 biome = class_2960.parse("minecraft:plains");
        public class_2960 dimension = class_2960.parse("minecraft:overworld");
        public long time;

        /**
         * The position is ignored: every position gives the world's single biome field, while the
         * game looks up the biome at that position.
         */
        public class_6880<class_1959> method_23753(BlockPos pos) {
            return new class_6880<>(new RegistryKey<>(biome));
        }

        public RegistryKey<World> method_27983() {
            return new RegistryKey<>(dimension);
        }

        public long method_8532() {
            return time;
        }
    }
}
