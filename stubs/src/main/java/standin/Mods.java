// Stand-in host for the imposter mod (Forge mod loading), written from the mod's callers.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Loads mods as Forge does: every classpath root holding META-INF/mods.toml is a mod file; for each
 * [[mods]] entry the @Mod class with that id (found among the classes of the same root) is
 * constructed while FMLJavaModLoadingContext answers its mod bus, then each of the file's
 * {@code @Mod.EventBusSubscriber} classes for the running Dist is registered on its bus.
 */
public final class Mods {
    public static final class LoadedMod {
        private final String id, version, displayName;
        private final Path root;
        private final IEventBus bus;
        private final List<ModConfig> configs = new ArrayList<>();

        LoadedMod(String id, String version, String displayName, Path root) {
            this.id = id;
            this.version = version;
            this.displayName = displayName;
            this.root = root;
            this.bus = new EventBus("mod:" + id);
        }

        public String id() { return id; }

        public IEventBus bus() { return bus; }

        public List<ModConfig> configs() { return configs; }
    }

    /** Host-provided mods that are always present (the Simple Voice Chat stand-in is part of the host). */
    private static final List<String> HOST_MODS = List.of("minecraft", "forge", "voicechat");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static final List<LoadedMod> mods = new ArrayList<>();
    private static LoadedMod active;

    private Mods() {}

    /** The mod being constructed right now (FMLJavaModLoadingContext / ModLoadingContext answer from it). */
    public static LoadedMod active() {
        if (active == null)
            throw new IllegalStateException("No mod is loading right now: the mod bus and loading context are only reachable during mod construction");
        return active;
    }

    public static List<String> loadedIds() {
        List<String> ids = new ArrayList<>(HOST_MODS);
        for (LoadedMod m : mods)
            ids.add(m.id);
        return ids;
    }

    public static void postToModBuses(Event event) {
        for (LoadedMod m : mods)
            m.bus.post(event);
    }

    /** Finds and constructs every mod on the classpath of the given loader. */
    public static void loadAll(ClassLoader loader, Dist dist) {
        List<URL> files;
        try {
            files = Collections.list(loader.getResources("META-INF/mods.toml"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot list mods.toml files", e);
        }
        if (files.isEmpty())
            Host.LOG.warn("No META-INF/mods.toml on the classpath: no mod to load");
        for (URL url : files) {
            try {
                loadFile(url, loader, dist);
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to load mod file " + url + ": " + e, e);
            }
        }
    }

    private static void loadFile(URL modsToml, ClassLoader loader, Dist dist) throws IOException, ReflectiveOperationException {
        Config toml;
        try (InputStream in = modsToml.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(r);
        }
        List<String> modClasses = new ArrayList<>(), subscriberClasses = new ArrayList<>();
        Path root = scanRoot(modsToml, modClasses, subscriberClasses);
        List<Config> entries = toml.getOrElse("mods", List.of());
        List<LoadedMod> fileMods = new ArrayList<>();
        for (UnmodifiableConfig entry : entries) {
            String id = entry.get("modId");
            String version = String.valueOf(entry.getOrElse("version", "1"));
            if (version.contains("${"))
                version = "0.0NONE"; // no jar manifest to substitute from
            fileMods.add(new LoadedMod(id, version, entry.getOrElse("displayName", id), root));
        }
        for (LoadedMod mod : fileMods) {
            List<Config> deps = toml.getOrElse(List.of("dependencies", mod.id), List.of());
            for (UnmodifiableConfig dep : deps) {
                String depId = dep.get("modId");
                // Only whether a mandatory dependency is present is checked here: the entry's
                // versionRange, ordering and side are ignored, whereas Forge also rejects a
                // dependency whose installed version falls outside the range.
                boolean known = HOST_MODS.contains(depId) || fileMods.stream().anyMatch(m -> m.id.equals(depId))
                        || mods.stream().anyMatch(m -> m.id.equals(depId));
                if (!known && Boolean.TRUE.equals(dep.getOrElse("mandatory", false)))
                    throw new IllegalStateException("Mod " + mod.id + " requires mod " + depId + ", which is not present");
            }
            // Each mod is built in turn, its class, constructor and subscribers all before the
            // next mod, in classpath order and then [[mods]] order. Forge instead sorts mods by
            // their dependency ordering and constructs them in parallel.
            mods.add(mod);
            active = mod;
            try {
                Class<?> main = null;
                for (String name : modClasses) {
                    Class<?> c = Class.forName(name, false, loader);
                    Mod m = c.getAnnotation(Mod.class);
                    if (m != null && m.value().equals(mod.id))
                        main = c;
                }
                if (main == null)
                    throw new IllegalStateException("mods.toml names mod '" + mod.id + "' but no @Mod(\"" + mod.id + "\") class is in " + root);
                try {
                    main.getDeclaredConstructor().newInstance();
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException("Constructing " + main.getName() + " failed: " + e.getCause(), e.getCause());
                }
                int subs = 0;
                for (String name : subscriberClasses) {
                    Class<?> c = Class.forName(name, false, loader);
                    Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (s == null)
                        continue;
                    String owner = s.modid().isEmpty() ? fileMods.get(0).id : s.modid();
                    if (!owner.equals(mod.id) || !List.of(s.value()).contains(dist))
                        continue;
                    IEventBus bus = s.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.bus : MinecraftForge.EVENT_BUS;
                    bus.register(c);
                    subs++;
                }
                System.out.println("[forge] Loaded mod " + mod.id + " " + mod.version + " (" + mod.displayName + "): "
                        + main.getName() + ", " + subs + " event subscriber classes, " + mod.configs.size() + " configs");
            } finally {
                active = null;
            }
        }
    }

    /** Lists the classes under the mod file's root whose bytes mention @Mod or @Mod.EventBusSubscriber. */
    private static Path scanRoot(URL modsToml, List<String> modClasses, List<String> subscriberClasses) throws IOException {
        String s = modsToml.toString();
        s = s.substring(0, s.length() - "META-INF/mods.toml".length());
        if (s.startsWith("jar:")) {
            Path jar = Paths.get(URI.create(s.substring(4, s.length() - 2)));
            try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                scanTree(fs.getPath("/"), modClasses, subscriberClasses);
            }
            return jar;
        }
        Path dir = Paths.get(URI.create(s));
        scanTree(dir, modClasses, subscriberClasses);
        return dir;
    }

    private static void scanTree(Path root, List<String> modClasses, List<String> subscriberClasses) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path p : files) {
            String rel = root.relativize(p).toString().replace('\\', '/');
            if (rel.startsWith("META-INF/"))
                continue;
            String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
            String name = rel.substring(0, rel.length() - 6).replace('/', '.');
            // The class bytes are matched as text against the descriptor, so a class that merely
            // mentions the annotation type is listed too. loadFile then keeps only classes whose
            // getAnnotation really answers, whereas Forge reads the annotations from its own class
            // scan.
            if (bytes.contains(MOD_DESC))
                modClasses.add(name);
            if (bytes.contains(SUBSCRIBER_DESC))
                subscriberClasses.add(name);
        }
    }

    /** Loads (or creates with defaults) each mod config file under the config folder. */
    public static void loadConfigs(Path configDir) {
        for (LoadedMod m : mods)
            for (ModConfig c : m.configs) {
                // Every config type, server configs included, is read from this one folder,
                // whereas Forge keeps SERVER configs per world under its serverconfig folder and
                // loads them when that world starts.
                c.getSpec().load(configDir.resolve(c.getFileName()));
                System.out.println("[forge] Config " + c.getModId() + " " + c.getType() + " loaded from config/" + c.getFileName());
            }
    }

    /** Picks up config files edited on disk (as Forge's config watcher does). */
    public static void reloadChangedConfigs() {
        for (LoadedMod m : mods)
            for (ModConfig c : m.configs)
                if (c.getSpec().reloadIfChanged())
                    System.out.println("[forge] Config " + c.getFileName() + " changed on disk, reloaded");
    }
}
