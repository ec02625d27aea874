/*
 * Reads a cutscene from JSON into immutable records and samples it. parse fills in actors,
 * keyframe tracks grouped by animation, events sorted by tick and bone rest poses, and uses
 * fallbacks wherever a field is missing. A Scene turns a tick into a transform for each bone by
 * sampling every track of one animation for one actor. It builds bone matrices by chaining those
 * transforms from each parent to its children. Game ticks become scene ticks through the scene's
 * fps, and length counts twenty game ticks per unit. Player keeps a tick counter over one Scene
 * and one animation and hands out the events and poses at that tick.
 */
package net.mcreator.imposter.cutscene;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.joml.Matrix4f;

public final class ImposterSceneLibrary {
    private ImposterSceneLibrary() {}

    /**
     * The top-level JSON value must be an object; getAsJsonObject throws for anything else.
     */
    public static Scene load(Reader reader) throws IOException {
        return parse(JsonParser.parseReader(reader).getAsJsonObject());
    }

    /**
     * Decodes the stream as UTF-8 and closes it, through the wrapping reader, whether parsing
     * succeeds or fails.
     */
    public static Scene load(InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return load(reader);
        }
    }

    /**
     * Missing or wrongly typed fields mostly fall back to defaults rather than failing, but every
     * array element must be an object.
     */
    public static Scene parse(JsonObject root) {
        // An fps that does not convert to an int, such as a non-numeric string, also falls back to
        // 20; the Scene constructor later lifts values below 1 to 1.
        int fps = integer(root, "fps", 20);
        List<Actor> actors = new ArrayList<>();
        for (JsonElement element : array(root, "actors")) {
            JsonObject object = element.getAsJsonObject();
            actors.add(new Actor(
                string(object, "id", "actor"), string(object, "name", "actor"),
                string(object, "type", "blockbench_model"), string(object, "root_group", ""),
                nullableString(object, "face_bone"), nullableString(object, "eyes_bone"),
                vector(array(object, "origin")), vector(array(object, "rotation"))));
        }
        // Tracks are grouped by animation name and keep file order within each group. This matters
        // because Scene.sample lets a later track on the same bone and channel replace an earlier
        // one.
        Map<String, List<Track>> tracksByAnimation = new HashMap<>();
        for (JsonElement element : array(root, "tracks")) {
            JsonObject object = element.getAsJsonObject();
            String animation = string(object, "animation", "default");
            Track track = new Track(string(object, "actor", "actor"), string(object, "bone", "bone"),
                string(object, "channel", "rotation"), parseKeys(object));
            tracksByAnimation.computeIfAbsent(animation, ignored -> new ArrayList<>()).add(track);
        }
        List<SceneEvent> events = new ArrayList<>();
        for (JsonElement element : array(root, "events")) {
            JsonObject object = element.getAsJsonObject();
            // payload is the event's own JSON object, or a fresh empty object when it is absent or
            // not an object.
            events.add(new SceneEvent(integer(object, "tick", 0), string(object, "type", "event"),
                string(object, "actor", ""), nullableString(object, "target"),
                object.has("payload") && object.get("payload").isJsonObject()
                    ? object.getAsJsonObject("payload") : new JsonObject()));
        }
        // List.sort is stable, so events that share a tick keep their file order when eventsAt
        // collects them.
        events.sort(Comparator.comparingInt(SceneEvent::tick));
        // Bones keep file order, and boneMatrices requires each parent to be listed before its
        // children.
        List<Bone> bones = new ArrayList<>();
        for (JsonElement element : array(root, "bones")) {
            JsonObject b = element.getAsJsonObject();
            bones.add(new Bone(string(b, "actor", ""), string(b, "name", ""), nullableString(b, "parent"),
                    vector(array(b, "origin")), vector(array(b, "rotation"))));
        }
        // length is read with getAsFloat, so a non-numeric length throws here instead of falling
        // back.
        return new Scene(fps, actors, tracksByAnimation, events, bones,
                root.has("length") ? root.get("length").getAsFloat() : 2.33333F);
    }

    /**
     * Only linear and step interpolation are accepted, and any other name rejects the whole scene.
     * Unlike every other field, tick has no fallback and must be present.
     */
    private static List<Key> parseKeys(JsonObject track) {
        List<Key> keys = new ArrayList<>();
        for (JsonElement element : array(track, "keys")) {
            JsonObject object = element.getAsJsonObject();
            JsonArray value = object.has("value") && object.get("value").isJsonArray()
                ? object.getAsJsonArray("value") : new JsonArray();
            String interpolation = string(object, "interpolation", "linear");
            if (!interpolation.equals("linear") && !interpolation.equals("step")) {
                throw new IllegalArgumentException("Unsupported scene interpolation: " + interpolation);
            }
            keys.add(new Key(object.get("tick").getAsFloat(), vector(value), interpolation));
        }
        // Sorting by tick lets Track.sample walk the keys in order. The sort is stable, so keys
        // with equal ticks stay in file order.
        keys.sort(Comparator.comparingDouble(Key::tick));
        // Keeps one key per tick, the last one in that order: keys at 5, 5 and 8 become the second
        // key at 5 plus the key at 8.
        List<Key> normalized = new ArrayList<>();
        for (Key key : keys) {
            if (!normalized.isEmpty() && normalized.get(normalized.size() - 1).tick() == key.tick()) {
                normalized.set(normalized.size() - 1, key);
            } else {
                normalized.add(key);
            }
        }
        return normalized;
    }

    /**
     * Each slot that is missing or not numeric becomes 0, so [1, "a"] gives (1, 0, 0) and an empty
     * array gives the zero vector.
     */
    private static Vec3 vector(JsonArray array) {
        return new Vec3(number(array, 0, 0F), number(array, 1, 0F), number(array, 2, 0F));
    }

    /**
     * An absent name and a non-array value are both treated as an empty array, so loops over the
     * result simply run zero times.
     */
    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * A JSON null counts as absent, and a number comes back as its text through getAsString.
     */
    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : fallback;
    }

    /**
     * Works like string but falls back to null, so an optional bone or target stays null when it
     * is not given.
     */
    private static String nullableString(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /**
     * Any RuntimeException from the conversion, such as one thrown for non-numeric text, yields
     * the fallback.
     */
    private static int integer(JsonObject object, String name, int fallback) {
        try {
            return object.has(name) ? object.get(name).getAsInt() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static float number(JsonArray array, int index, float fallback) {
        try {
            return array.size() > index ? array.get(index).getAsFloat() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    public record Vec3(float x, float y, float z) {
        public static final Vec3 ZERO = new Vec3(0, 0, 0);
        public Vec3 add(Vec3 other) { return new Vec3(x + other.x(), y + other.y(), z + other.z()); }
        /**
         * amount is not clamped, so values outside 0 to 1 extrapolate; (0,0,0) toward (10,20,0) at
         * 0.25 gives (2.5,5,0).
         */
        public Vec3 lerp(Vec3 other, float amount) {
            return new Vec3(x + (other.x - x) * amount, y + (other.y - y) * amount, z + (other.z - z) * amount);
        }
    }

    public record Transform(Vec3 position, Vec3 rotation, Vec3 scale) {
        /**
         * IDENTITY has unit scale, so a bone with no scale track keeps its size while its position
         * and rotation stay at zero.
         */
        public static final Transform IDENTITY = new Transform(Vec3.ZERO, Vec3.ZERO, new Vec3(1, 1, 1));
        public Transform lerp(Transform other, float amount) {
            return new Transform(position.lerp(other.position, amount), rotation.lerp(other.rotation, amount),
                    scale.lerp(other.scale, amount));
        }
    }

    public record Key(float tick, Vec3 value, String interpolation) {}
    public record Bone(String actor, String name, String parent, Vec3 origin, Vec3 rotation) {}
    public record Actor(String id, String name, String type, String rootGroup, String faceBone,
                        String eyesBone, Vec3 origin, Vec3 rotation) {}
    public record Track(String actor, String bone, String channel, List<Key> keys) {
        /**
         * The compact constructor copies keys into an unmodifiable list, so later changes to the
         * caller's list do not reach the track.
         */
        public Track { keys = Collections.unmodifiableList(new ArrayList<>(keys)); }
        public Vec3 sample(int tick) { return sample((float) tick); }
        /**
         * Expects keys sorted by tick with no repeats, as parseKeys produces. Before the first key
         * or after the last, the nearest end value is held; between two keys, the earlier key's
         * interpolation decides the result.
         */
        public Vec3 sample(float tick) {
            if (keys.isEmpty()) return Vec3.ZERO;
            if (tick <= keys.get(0).tick()) return keys.get(0).value();
            for (int index = 1; index < keys.size(); index++) {
                Key next = keys.get(index);
                Key previous = keys.get(index - 1);
                // Take keys 0 -> (0,0,0) linear and 10 -> (10,0,0): tick 4 gives (4,0,0). If the
                // key at 0 were step, ticks 4 and 9.9 would give (0,0,0) and tick 10 would give
                // (10,0,0).
                if (tick <= next.tick()) {
                    if (tick == next.tick()) return next.value();
                    if (previous.interpolation().equals("step")) return previous.value();
                    float span = next.tick() - previous.tick();
                    return previous.value().lerp(next.value(), (tick - previous.tick()) / span);
                }
            }
            return keys.get(keys.size() - 1).value();
        }
    }
    public record SceneEvent(int tick, String type, String actor, String target, JsonObject payload) {}

    public static final class Scene {
        private final int fps;
        private final List<Actor> actors;
        private final Map<String, List<Track>> tracksByAnimation;
        private final List<SceneEvent> events;
        private final List<Bone> bones;
        private final float length;

        private Scene(int fps, List<Actor> actors, Map<String, List<Track>> tracks,
                      List<SceneEvent> events, List<Bone> bones, float length) {
            this.bones = List.copyOf(bones);
            this.length = length;
            // fps below 1 becomes 1, so the game-tick conversion gameTick * fps / 20 never stays
            // at scene tick 0.
            this.fps = Math.max(1, fps);
            this.actors = Collections.unmodifiableList(new ArrayList<>(actors));
            Map<String, List<Track>> copy = new LinkedHashMap<>();
            tracks.forEach((name, values) -> copy.put(name, Collections.unmodifiableList(new ArrayList<>(values))));
            this.tracksByAnimation = Collections.unmodifiableMap(copy);
            this.events = Collections.unmodifiableList(new ArrayList<>(events));
        }

        public int fps() { return fps; }
        public List<Actor> actors() { return actors; }
        public List<SceneEvent> events() { return events; }
        /**
         * Multiplies length by 20 whatever the fps, so the result is in game ticks: the default
         * 2.33333 gives ceil(46.6666) = 47.
         */
        public int durationGameTicks() { return (int) Math.ceil(length * 20F); }

        public List<Bone> bones() { return bones; }
        /**
         * Builds a matrix for each bone of one actor at a game tick, keyed by bone name in bone
         * order. Each bone starts from a copy of its parent's finished matrix and translates by
         * its origin minus the parent's origin plus the sampled position, divided by 16. It then
         * rotates by rest plus sampled rotation in degrees (Z, then Y, then X) and scales. A
         * parent origin of (0,24,0) and a child origin of (0,28,0), with no pose, give
         * translations of 1.5 and then 0.25.
         */
        public Map<String, Matrix4f> boneMatrices(String animation, String actorId,
                                                  float gameTick) {
            Map<String, Transform> pose = sampleGameTick(animation, actorId, gameTick);
            Map<String, Matrix4f> result = new LinkedHashMap<>();
            Map<String, Bone> definitions = new HashMap<>();
            for (Bone bone : bones) {
                if (!bone.actor().equals(actorId)) continue;
                definitions.put(bone.name(), bone);
                // A parent is looked up only among this actor's bones already visited, so a parent
                // listed later, or one belonging to another actor, makes the check below throw.
                Bone parent = definitions.get(bone.parent());
                if (bone.parent() != null && parent == null)
                    throw new IllegalArgumentException("Scene bones must be ordered parent first: " + bone.name());
                Vec3 p = parent == null ? Vec3.ZERO : parent.origin();
                Transform t = pose.getOrDefault(bone.name(), Transform.IDENTITY);
                Vec3 r = bone.rotation().add(t.rotation());
                // Copying the parent's matrix leaves the parent's own entry in result unchanged
                // while the child builds on top of it.
                Matrix4f matrix = parent == null ? new Matrix4f() : new Matrix4f(result.get(parent.name()));
                matrix.translate((bone.origin().x() - p.x() + t.position().x()) / 16F,
                                      (bone.origin().y() - p.y() + t.position().y()) / 16F,
                                      (bone.origin().z() - p.z() + t.position().z()) / 16F)
                      .rotateZYX((float) Math.toRadians(r.z()),
                                 (float) Math.toRadians(r.y()),
                                 (float) Math.toRadians(r.x()))
                      .scale(t.scale().x(), t.scale().y(), t.scale().z());
                result.put(bone.name(), matrix);
            }
            return result;
        }

        public Actor actor(String actorId) {
            // Linear search: the first actor with a matching id wins, and null means there is
            // none.
            for (Actor actor : actors) if (actor.id().equals(actorId)) return actor;
            return null;
        }

        public Vec3 actorPosition(String animation, String actorId, int tick) {
            return actorPosition(animation, actorId, (float) tick);
        }

        /**
         * Position at a scene tick is the actor's origin plus the sampled position of its root
         * group bone. An unknown actor gives zero, and a root group without a position track
         * leaves the origin as it is.
         */
        public Vec3 actorPosition(String animation, String actorId, float tick) {
            Actor actor = actor(actorId);
            if (actor == null) return Vec3.ZERO;
            Transform root = sample(animation, actorId, tick).getOrDefault(actor.rootGroup(), Transform.IDENTITY);
            return actor.origin().add(root.position());
        }

        public Vec3 actorPositionGameTick(String animation, String actorId, float gameTick) {
            // Converts game ticks to scene ticks: at 24 fps, game tick 10 becomes scene tick 12.
            return actorPosition(animation, actorId, gameTick * fps / 20F);
        }

        public Map<String, Transform> sample(String animation, String actorId, int tick) {
            return sample(animation, actorId, (float) tick);
        }

        /**
         * Folds every track of one animation for one actor into a Transform per bone, starting
         * from IDENTITY. position or translation sets the position, scale sets the scale, and any
         * other channel name, rotation included, sets the rotation. An unknown animation gives an
         * empty map.
         */
        public Map<String, Transform> sample(String animation, String actorId, float tick) {
            Map<String, Transform> result = new LinkedHashMap<>();
            for (Track track : tracksByAnimation.getOrDefault(animation, List.of())) {
                if (!track.actor().equals(actorId)) continue;
                Transform current = result.getOrDefault(track.bone(), Transform.IDENTITY);
                Vec3 value = track.sample(tick);
                Transform next = switch (track.channel()) {
                    case "position", "translation" -> new Transform(value, current.rotation(), current.scale());
                    case "scale" -> new Transform(current.position(), current.rotation(), value);
                    default -> new Transform(current.position(), value, current.scale());
                };
                result.put(track.bone(), next);
            }
            return Collections.unmodifiableMap(result);
        }

        public Map<String, Transform> sampleGameTick(String animation, String actorId,
                                                     float gameTick) {
            return sample(animation, actorId, gameTick * fps / 20F);
        }

        public Vec3 actorRotation(String actorId) {
            Actor actor = actor(actorId);
            return actor == null ? Vec3.ZERO : actor.rotation();
        }

        public List<SceneEvent> eventsAt(int tick) {
            List<SceneEvent> result = new ArrayList<>();
            // Scans every event for an exact tick match, keeping the sorted order from parse.
            for (SceneEvent event : events) if (event.tick() == tick) result.add(event);
            return Collections.unmodifiableList(result);
        }
    }

    /**
     * Counts scene ticks for one animation, starting at 0 and playing. stop halts the counting,
     * while seek can still move the counter.
     */
    public static final class Player {
        private final Scene scene;
        private final String animation;
        private int tick;
        private boolean playing = true;

        public Player(Scene scene, String animation) {
            this.scene = scene;
            this.animation = animation;
        }

        /**
         * Advances before returning, so each call while playing moves the count on by one;
         * currentTick reads the count without advancing it.
         */
        public int tick() {
            if (playing) tick += 1;
            return tick;
        }

        /**
         * Events are delivered for the tick reached after the increment, so the first call
         * delivers tick 1, and ticks skipped by seek are never delivered.
         */
        public void tick(Consumer<SceneEvent> eventConsumer) {
            if (!playing) return;
            tick += 1;
            scene.eventsAt(tick).forEach(eventConsumer);
        }

        public Map<String, Transform> sample(String actorId) {
            // Samples at the raw scene tick, not through the game-tick conversion.
            return scene.sample(animation, actorId, tick);
        }

        public int currentTick() { return tick; }
        public boolean isPlaying() { return playing; }
        public void stop() { playing = false; }
        /**
         * A negative target is clamped to 0, and no events are delivered for the jump.
         */
        public void seek(int tick) { this.tick = Math.max(0, tick); }
    }
}
