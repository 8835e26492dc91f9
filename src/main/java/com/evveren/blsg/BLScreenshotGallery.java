package com.evveren.blsg;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point; it only logs. MOD_ID also namespaces the thumbnail and detail-screen texture ids.
 */
public class BLScreenshotGallery implements ModInitializer {
    public static final String MOD_ID = "bl-screenshot-gallery";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[BL Screenshot Gallery] Mod initialized.");
    }
}
