// Stand-in host for the imposter mod (Forge server host: start, console, tick loop), written from the mod's callers.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import standin.client.IntegratedClient;
import standin.voice.VoiceHost;

/**
 * The host: loads the mods once per JVM (as Forge does, running as the CLIENT dist since the
 * integrated client lives here too), then per start makes the server for a run directory, fires the
 * command and server lifecycle events and runs ticks. {@link #main} is the console (20 ticks a second
 * by itself, one command per stdin line, EOF stops); tests use {@link #start}, {@link #command},
 * {@link #tick} and {@link #stop}.
 */
public final class Host {
    private static final Tee TEE = Tee.install();
    public static final Logger LOG = LogManager.getLogger("host");
    public static final Dist DIST = Dist.CLIENT;

    private static boolean modsLoaded;
    private static Host current;

    private final Path runDir;
    private final MinecraftServer server;
    private final CommandSourceStack console;
    private boolean running = true;
    private boolean stopRequested;
    private boolean consoleMode;
    private long tickCount;

    private Host(Path runDir, boolean configsLoaded) {
        this.runDir = runDir;
        if (!configsLoaded)
            Mods.loadConfigs(runDir.resolve("config"));
        this.server = new MinecraftServer(runDir);
        this.console = CommandSourceStack.console(server, System.out::println);
        RegisterCommandsEvent commands = new RegisterCommandsEvent(server.m_129892_().getDispatcher());
        HostCommands.register(this, commands.getDispatcher());
        MinecraftForge.EVENT_BUS.post(commands);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        VoiceHost.serverStarted(server.worldFolder());
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("[host] Done: server running in " + runDir.toAbsolutePath().normalize());
    }

    /** Loads the mods (once per JVM) and starts a server in runDir that ticks only when asked. */
    public static synchronized Host start(Path runDir) {
        if (current != null && current.running)
            throw new IllegalStateException("a host is already running; stop it first");
        boolean first = !modsLoaded;
        bootstrap(runDir);
        current = new Host(runDir, first);
        return current;
    }

    public static Host current() {
        return current;
    }

    public MinecraftServer server() {
        return server;
    }

    public Path runDir() {
        return runDir;
    }

    public boolean running() {
        return running;
    }

    /** Mod loading as Forge orders it: construct mods, load their configs, fill registries, attributes, common setup. */
    private static void bootstrap(Path runDir) {
        if (modsLoaded)
            return;
        modsLoaded = true;
        ClassLoader loader = Host.class.getClassLoader();
        System.out.println("[forge] Stand-in host: minecraft 1.20.1, forge 47, voicechat (stand-ins), running as " + DIST);
        Mods.loadAll(loader, DIST);
        Mods.loadConfigs(runDir.resolve("config"));
        // Only these four registries get a RegisterEvent in this stub, while Forge fires one for
        // every registry, so a mod's registration handlers for any other registry are never called
        // here.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.ENTITY_TYPES))
            Mods.postToModBuses(new RegisterEvent(registry));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        Mods.postToModBuses(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(net.minecraft.world.entity.ai.attributes.DefaultAttributes::put);
        List<Runnable> work = new ArrayList<>();
        Mods.postToModBuses(new FMLCommonSetupEvent(work));
        work.forEach(Runnable::run);
        VoiceHost.loadPlugins(loader);
    }

    /** Runs one console command line (as the console) and returns what it printed. */
    public synchronized List<String> command(String line) {
        return TEE.capture(() -> {
            execute(console, line);
        });
    }

    int execute(CommandSourceStack source, String line) {
        String input = line.strip();
        if (input.isEmpty())
            return 0;
        return server.m_129892_().run(source, input);
    }

    /** Runs n server ticks now. */
    public synchronized void tick(int n) {
        for (int i = 0; i < n && running; i++)
            tickOnce();
    }

    private void tickOnce() {
        tickCount++;
        // Changed config files are picked up here by polling once every 20 ticks, whereas Forge
        // reloads them through a file watcher as soon as they change.
        if (tickCount % 20 == 0)
            Mods.reloadChangedConfigs();
        // The has-time supplier in this stub always answers true, while the real server reports
        // whether time is left in the current tick's budget.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tickAll();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
        VoiceHost.tick();
        Network.deliverToClient();
        IntegratedClient.tick();
    }

    /** Asks the console loop to stop after the current command. */
    void requestStop() {
        stopRequested = true;
    }

    boolean consoleMode() {
        return consoleMode;
    }

    /** Saves and stops: players leave, stopping/stopped events, world saved. */
    public synchronized void stop() {
        if (!running)
            return;
        System.out.println("[host] Stopping the server");
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        HostCommands.disconnectAll(this);
        IntegratedClient.stop();
        VoiceHost.serverStopped();
        server.saveAll();
        server.stopServer();
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        Network.clear();
        System.out.println("[host] Server stopped");
    }

    /** Console mode: run dir from args[0] (default "run"); 20 ticks a second; one command per stdin line. */
    public static void main(String[] args) throws InterruptedException {
        Host host = start(Paths.get(args.length > 0 ? args[0] : "run"));
        host.consoleMode = true;
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String eof = new String("EOF");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null;)
                    lines.add(l);
            } catch (IOException e) {
                LOG.error("console read failed", e);
            }
            lines.add(eof);
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        boolean eofSeen = false;
        while (host.running && !host.stopRequested && !eofSeen) {
            for (String l; !host.stopRequested && (l = lines.poll()) != null;) {
                if (l == eof) {
                    eofSeen = true;
                    break;
                }
                synchronized (host) {
                    try {
                        host.execute(host.console, l);
                    } catch (RuntimeException | LinkageError | StackOverflowError e) {
                        LOG.error("Command failed: " + l, e);
                    }
                }
            }
            if (eofSeen || host.stopRequested)
                break;
            synchronized (host) {
                try {
                    host.tickOnce();
                } catch (RuntimeException | LinkageError | StackOverflowError e) {
                    LOG.error("Exception in server tick loop", e);
                }
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0)
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else if (wait < -2_000_000_000L)
                next = System.nanoTime(); // far behind: don't try to catch up
        }
        host.stop();
        System.out.flush();
        System.exit(0);
    }

    /** System.out that can also collect what is printed while a command runs. */
    private static final class Tee extends OutputStream {
        private final PrintStream out;
        private ByteArrayOutputStream capture;

        private Tee(PrintStream out) {
            this.out = out;
        }

        static Tee install() {
            Tee tee = new Tee(System.out);
            System.setOut(new PrintStream(tee, true, StandardCharsets.UTF_8));
            return tee;
        }

        @Override
        public synchronized void write(int b) {
            out.write(b);
            if (capture != null)
                capture.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            out.write(b, off, len);
            if (capture != null)
                capture.write(b, off, len);
        }

        @Override
        public void flush() {
            out.flush();
        }

        List<String> capture(Runnable r) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ByteArrayOutputStream outer;
            synchronized (this) {
                outer = capture;
                capture = buf;
            }
            try {
                r.run();
            } finally {
                System.out.flush();
                synchronized (this) {
                    capture = outer;
                    if (outer != null)
                        outer.writeBytes(buf.toByteArray());
                }
            }
            String text = buf.toString(StandardCharsets.UTF_8);
            List<String> result = new ArrayList<>();
            for (String l : text.split("\\R"))
                if (!l.isEmpty())
                    result.add(l);
            return result;
        }
    }
}
