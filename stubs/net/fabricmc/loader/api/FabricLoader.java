// Stand-in for the game's mod loader (see README: stubs/). It reads fabric.mod.json from the class
// path, applies the mixins of each config it lists, loads the mod's translations and calls its "main"
// and then its "client" entrypoints. Mixins are not woven into bytecode: a stand-in method that a
// mixin targets calls inject() at HEAD and at RETURN, which runs the matching handlers reflectively.
package net.fabricmc.loader.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2561;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Gson GSON = new Gson();

    private Path gameDir = Path.of("").toAbsolutePath();
    /** Handlers by "target class.method@At", in the order the configs list them. */
    private final Map<String, List<Method>> injections = new HashMap<>();
    private final Map<Class<?>, Object> mixinInstances = new HashMap<>();
    private final ClassLoader classLoader = FabricLoader.class.getClassLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** Loads the mod found on the class path into a game that runs in gameDir. */
    public void load(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            applyMixins(config.getAsString());
        }
        String lang = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
        for (Map.Entry<String, JsonElement> e : readJson(lang).entrySet()) {
            class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString());
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(main.getAsString())).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(client.getAsString())).onInitializeClient();
        }
    }

    private JsonObject readJson(String resource) throws IOException {
        try (InputStream in = classLoader.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("Not on the class path: " + resource);
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private Object create(String className) throws Exception {
        Constructor<?> constructor = Class.forName(className, true, classLoader).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private void applyMixins(String configName) throws Exception {
        JsonObject config = readJson(configName);
        String pkg = config.get("package").getAsString();
        List<JsonElement> names = new ArrayList<>();
        for (String side : new String[] {"mixins", "client"}) {
            if (config.has(side)) config.getAsJsonArray(side).forEach(names::add);
        }
        for (JsonElement name : names) {
            Class<?> mixin = Class.forName(pkg + "." + name.getAsString(), true, classLoader);
            String target = mixinTarget(mixin);
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) continue;
                handler.setAccessible(true);
                for (String method : inject.method()) {
                    // Only at.value() is read here, so each At lands at the method's HEAD or
                    // RETURN. Unlike Mixin, its ordinal, target and shift settings are ignored.
                    for (At at : inject.at()) {
                        injections.computeIfAbsent(key(target, method, at.value()), k -> new ArrayList<>()).add(handler);
                        System.out.println("[Mixin] " + mixin.getSimpleName() + "." + handler.getName()
                                + " applied at " + at.value() + " of " + target + "." + method);
                    }
                }
            }
        }
    }

    /** @Mixin is kept only in the class file, so its target is read from there. */
    private String mixinTarget(Class<?> mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = classLoader.getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
                List<?> targets = (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1);
                // Only the first class in @Mixin's value is used, whereas Mixin applies the mixin
                // to every listed target.
                return ((Type) targets.get(0)).getClassName();
            }
        }
        throw new IOException(mixin.getName() + " has no @Mixin");
    }

    private static String key(String target, String method, String at) {
        return target + "." + method + "@" + at;
    }

    /** Runs the handlers injected at `at` ("HEAD" or "RETURN") of target.method with its arguments. */
    public void inject(Class<?> target, String method, String at, Object... args) {
        for (Method handler : injections.getOrDefault(key(target.getName(), method, at), List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            // This stub always passes a non-cancellable CallbackInfo, while Mixin makes it
            // cancellable when the @Inject sets cancellable = true.
            withInfo[args.length] = new CallbackInfo(method, false);
            try {
                // An instance handler runs on one separate instance of the mixin class, built once
                // per class with its no-arg constructor. In Mixin, the handler is merged into the
                // target, so "this" in the handler is the target object.
                Object self = Modifier.isStatic(handler.getModifiers()) ? null
                        : mixinInstances.computeIfAbsent(handler.getDeclaringClass(), this::instantiate);
                handler.invoke(self, withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + handler.getName() + " failed", e);
            }
        }
    }

    private Object instantiate(Class<?> mixin) {
        try {
            return create(mixin.getName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
