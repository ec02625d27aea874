/*
 * Sets up the imposter mod when it loads. The constructor attaches the sound, item and entity
 * deferred registers to the mod event bus, runs CustomRegistries.init, registers two common config
 * files and adds the cutscene packet to a shared network channel. Each network message gets its id
 * from a static counter, in the order addNetworkMessage is called.
 */
package net.mcreator.imposter;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.imposter.configuration.ConfigConfiguration;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.init.CustomRegistries;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.init.ImposterModItems;
import net.mcreator.imposter.init.ImposterSounds;
import net.mcreator.imposter.network.CutscenePacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("imposter")
public class ImposterMod {
	public static final Logger LOGGER = LogManager.getLogger(ImposterMod.class);
	public static final String MODID = "imposter";
	private static final String PROTOCOL_VERSION = "1";
	/**
	 * The version supplier and both acceptance checks use the same string, so a connection only
	 * succeeds when the other side also reports "1". The channel is named imposter:imposter.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	/**
	 * Holds the next id to hand out. Each registration takes the current value and then advances
	 * it, so ids follow call order and both sides must register their messages in the same order.
	 */
	private static int messageID = 0;

	public ImposterMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		ImposterSounds.REGISTRY.register(bus);
		ImposterModItems.REGISTRY.register(bus);
		ImposterModEntities.REGISTRY.register(bus);
		CustomRegistries.init();
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ImpostermodConfiguration.SPEC, "imposter-common.toml");
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ConfigConfiguration.SPEC, "imposter-config.toml");
		addNetworkMessage(CutscenePacket.class, CutscenePacket::encode, CutscenePacket::decode, CutscenePacket::handle);
	}

	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}
}
