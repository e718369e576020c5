/*
 * Mod entry point: the constructor hooks common setup on the mod bus, which runs
 * SableHelper.init(), and command registration on the game bus. The operator command /daotsable
 * movementcheck <bool> writes the shared static flag SableHelper.movementCheckDisabled.
 */
package com.melrolin.daotsable;

import com.mojang.brigadier.arguments.BoolArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("daotsable")
public class DaotSableNeo {
    public static final Logger LOGGER = LoggerFactory.getLogger("DaotSableNeo");

    /**
     * NeoForge passes the mod's own event bus here, and setup listeners must be registered on it,
     * while command registration is a game-bus event.
     */
    public DaotSableNeo(IEventBus modEventBus) {
        LOGGER.info("[DaotSableNeo] Initializing Sable Physics ODM compatibility layer...");
        modEventBus.addListener(this::setup);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void setup(final FMLCommonSetupEvent event) {
        SableHelper.init();
    }

    private void onRegisterCommands(final RegisterCommandsEvent event) {
        // Only sources with permission level 2 or higher see and run the command, and the boolean
        // argument is required.
        event.getDispatcher().register(Commands.literal("daotsable")
                .requires(s -> s.hasPermission(2)) // OP level 2
                .then(Commands.literal("movementcheck")
                        .then(Commands.argument("disabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    boolean disabled = BoolArgumentType.getBool(ctx, "disabled");
                                    // The value lives only in this static field, so it starts as
                                    // false again on each launch.
                                    SableHelper.movementCheckDisabled = disabled;
                                    
                                    // The true argument also sends the feedback to other operators
                                    // and the server log.
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                        "Global movement check " + (disabled ? "DISABLED" : "ENABLED")), true);
                                    return 1;
                                })
                        )
                )
        );
    }
}
