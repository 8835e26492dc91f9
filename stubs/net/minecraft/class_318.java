// Stand-in for the game's screenshot recorder (see README: stubs/). What F2 does: writes the current
// frame, a blank placeholder of the window's size here, as a PNG named after the date and time into the
// game directory's screenshots folder. Mixins that target method_1659 run at its HEAD and RETURN.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

public class class_318 {
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

    public static void method_1659(File gameDirectory, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        FabricLoader.getInstance().inject(class_318.class, "method_1659", "HEAD", gameDirectory, framebuffer, messageReceiver);
        File folder = new File(gameDirectory, "screenshots");
        String stem = LocalDateTime.now().format(NAME);
        File file = new File(folder, stem + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, stem + "_" + i + ".png");
        }
        try {
            folder.mkdirs();
            ImageIO.write(new BufferedImage(framebuffer.width, framebuffer.height, BufferedImage.TYPE_INT_RGB), "png", file);
            messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
        FabricLoader.getInstance().inject(class_318.class, "method_1659", "RETURN", gameDirectory, framebuffer, messageReceiver);
    }
}
