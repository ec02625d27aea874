// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/** Marks an event type (and its subclasses) as cancelable. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Cancelable {}
