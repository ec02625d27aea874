// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * A config spec: the values a mod defines (path, default, allowed range, comment). The host loads
 * it from a TOML file (written with defaults when missing, out-of-range or missing entries put back
 * to their defaults) and values are read live from the loaded file, so a reload or set() shows at
 * the next get().
 */
public class ForgeConfigSpec {
    private static final org.apache.logging.log4j.Logger LOG = org.apache.logging.log4j.LogManager.getLogger("forge-config");
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig file;
    private long loadedStamp;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Host: loads (or creates) the TOML file for this spec, corrects it and saves when needed. */
    public synchronized void load(Path path) {
        // Forge's spec has no load method, since Forge's own config handling reads and corrects
        // the file; this sequence of read, fall back to defaults, correct and save belongs to this
        // stub alone.
        try {
            Files.createDirectories(path.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        CommentedFileConfig cfg = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        boolean existed = Files.exists(path);
        try {
            cfg.load();
        } catch (RuntimeException e) {
            // An unreadable file is replaced by defaults, as a broken config would be.
            LOG.warn("Config {} could not be read ({}); rewriting it with defaults", path.getFileName(), e.getMessage());
            cfg = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
            existed = false;
        }
        int corrected = correct(cfg);
        if (!existed || corrected > 0) {
            cfg.save();
            if (existed)
                LOG.warn("Config {}: {} value(s) missing or invalid, set to default", path.getFileName(), corrected);
        }
        this.file = cfg;
        this.loadedStamp = stamp(path);
    }

    /** Host: reloads the file when it changed on disk since it was loaded or saved. */
    public synchronized boolean reloadIfChanged() {
        // Forge notices file edits through a file watcher; here a change is found only when this
        // is called and the stamp of modification time and size differs.
        if (file == null)
            return false;
        Path path = file.getNioPath();
        if (stamp(path) == loadedStamp)
            return false;
        load(path);
        return true;
    }

    public synchronized void save() {
        if (file != null) {
            file.save();
            loadedStamp = stamp(file.getNioPath());
        }
    }

    private static long stamp(Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis() * 31 + Files.size(path);
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    private int correct(CommentedConfig cfg) {
        int corrected = 0;
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (!(cfg.get(e.getKey()) instanceof CommentedConfig))
                cfg.set(e.getKey(), cfg.createSubConfig());
            cfg.setComment(e.getKey(), e.getValue());
        }
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            // An out-of-range number is reset to its default here, whereas Forge clamps it to the
            // nearest bound: with range 1 ~ 10, a stored 50 becomes the default here but 10 in
            // Forge.
            if (raw == null || !v.valid.test(raw)) {
                cfg.set(v.path, v.defaultValue);
                corrected++;
            }
            if (v.comment != null)
                cfg.setComment(v.path, v.comment);
        }
        return corrected;
    }

    private Object raw(List<String> path) {
        return file == null ? null : file.get(path);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] comment;

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null)
                sectionComments.put(List.copyOf(currentPath), String.join("\n", comment));
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            for (int i = 0; i < count; i++)
                currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T def, Predicate<Object> valid, String rangeComment) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(full);
            value.defaultValue = def;
            value.valid = valid;
            List<String> lines = new ArrayList<>();
            if (comment != null)
                lines.addAll(Arrays.asList(comment));
            if (rangeComment != null)
                lines.add(rangeComment);
            value.comment = lines.isEmpty() ? null : String.join("\n", lines);
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> cls = defaultValue.getClass();
            return add(new ConfigValue<T>(), path, defaultValue, o -> cls.isInstance(o), null);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, o -> o instanceof Boolean, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max, " Range: " + min + " ~ " + max);
        }


        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    " Range: " + min + " ~ " + max);
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty())
                throw new IllegalStateException("Unbalanced push/pop in config spec: still in " + currentPath);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            for (ConfigValue<?> v : values)
                v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        T defaultValue;
        Predicate<Object> valid;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue() {}

        /** The value in the loaded file (the default before the file is loaded). */
        public T get() {
            // Forge caches the value until the config reloads; this stub reads the file on every
            // call.
            Object raw = spec == null ? null : spec.raw(path);
            if (raw == null || !valid.test(raw))
                return defaultValue;
            return convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            if (spec == null || spec.file == null)
                throw new IllegalStateException("Cannot set config value " + path + " before the config is loaded");
            spec.file.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }


    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

}
