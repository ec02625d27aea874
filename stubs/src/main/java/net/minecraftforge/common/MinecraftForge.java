// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new standin.EventBus("forge");
}
