// Stand-in for the loader API's client tick events (see README: stubs/).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /** Every registered handler is called with the client at the end of each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }

    public static final class Event<T> {
        private final List<T> handlers = new CopyOnWriteArrayList<>();

        public void register(T handler) {
            handlers.add(handler);
        }

        public List<T> handlers() {
            return handlers;
        }
    }
}
