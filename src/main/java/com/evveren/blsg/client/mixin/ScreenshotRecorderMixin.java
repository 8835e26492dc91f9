/*
 * Hooks the return of class_318's method_1659 so that, after a screenshot save, the newest PNG in
 * the screenshots folder is passed to BLScreenshotGalleryClient.onScreenshotTaken. A new
 * background thread does the wait and the directory scan, then hands the result to the client's
 * main thread through execute.
 */
package com.evveren.blsg.client.mixin;

import com.evveren.blsg.client.BLScreenshotGalleryClient;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_318.class)
public abstract class ScreenshotRecorderMixin {

    // Runs when the screenshot save method returns
    @Inject(method = "method_1659", at = @At("RETURN"))
    private static void blsg$onScreenshotSaved(
            File gameDirectory,
            class_276 framebuffer,
            Consumer<class_2561> messageReceiver,
            CallbackInfo ci) {

        // The saved file isn't passed in, so pick the newest PNG in the game directory's
        // screenshots folder.
        new Thread(() -> {
            // Every exception, including an interrupted sleep, is swallowed below, so a failure
            // here reports nothing.
            try {
                // The scan sees only files present 500 ms after the hook returns.
                Thread.sleep(500L);
                File[] files = new File(gameDirectory, "screenshots").listFiles((d, n) -> n.endsWith(".png"));
                // listFiles returns null when the folder is missing or can't be read; in that
                // case, or with no PNGs, nothing is reported.
                if (files == null || files.length == 0) return;

                // Find newest file
                Arrays.sort(files,
                        Comparator.comparingLong(File::lastModified).reversed());
                // After the descending sort, index 0 has the latest lastModified time.
                File newest = files[0];

                class_310 client = class_310.method_1551();
                if (client == null) return;

                // Fire on main thread
                client.execute(() -> BLScreenshotGalleryClient.onScreenshotTaken(client, newest));

            } catch (Exception e) {
                // Non-fatal
            }
        }).start();
    }
}
