/*
 * Loads the attack scene from a mod classpath resource on first use and caches it in static fields
 * for later calls. A missing resource is logged and cached as null with no retry. An IOException
 * or RuntimeException during parsing clears the attempt flag, so the next call tries again.
 */
package net.mcreator.imposter.client;

import java.io.IOException;
import java.io.InputStream;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.cutscene.ImposterSceneLibrary;
import net.minecraft.resources.ResourceLocation;

/** Lazy access to the Imposter attack scene. */
public final class ImposterSceneClientRuntime {
    /**
     * Used only in log messages; the stream is opened by its classpath path.
     */
    private static final ResourceLocation SCENE_LOCATION = new ResourceLocation(
            "imposter", "scenes/imposter_scene.json");
    private static ImposterSceneLibrary.Scene scene;
    private static boolean loadAttempted;

    private ImposterSceneClientRuntime() {}

    /**
     * Returns the attack scene, loading it from the mod classpath on first use.
     *
     * <p>A load that fails with an exception is retried on the next call.</p>
     */
    public static ImposterSceneLibrary.Scene getScene() {
        // After a successful load or a missing resource, the cached value is returned without
        // touching the classpath.
        if (loadAttempted) return scene;
        loadAttempted = true;
        try {
            InputStream input = ImposterSceneClientRuntime.class.getResourceAsStream(
                    "/assets/imposter/scenes/imposter_scene.json");
            String source = "mod-classpath";
            if (input == null) {
                ImposterMod.LOGGER.error(
                        "[CutsceneClient] scene resource is missing from both resource "
                                + "manager and mod classpath: {}", SCENE_LOCATION);
                // loadAttempted stays true here, so every later call returns null.
                return null;
            }
            // try-with-resources closes the stream even when parsing throws.
            try (input) {
                scene = ImposterSceneLibrary.load(input);
                ImposterMod.LOGGER.info(
                        "[CutsceneClient] loaded {} source={} actors={} animation=knife attack",
                        SCENE_LOCATION, source, scene.actors().size());
            }
        } catch (IOException | RuntimeException error) {
            ImposterMod.LOGGER.warn(
                    "[CutsceneClient] unable to load attack scene {}", SCENE_LOCATION, error);
            scene = null;
            loadAttempted = false;
        }
        return scene;
    }
}
