package net.sylario;

import net.sylario.command.DisguiseCommand;
import net.sylario.network.DisguiseNetworking;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (server-side) entry point.
 * Registers commands and networking handlers.
 */
public class SylaRio implements ModInitializer {

    /**
     * This id is also used to look up mod metadata on the client and to name the shared logger.
     */
    public static final String MOD_ID = "sylario";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("SylaRio initializing...");

        // Register disguise commands
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) ->
                        DisguiseCommand.register(dispatcher)
        );

        // Register server-side networking handlers
        DisguiseNetworking.registerServerHandlers();

        // Register all gameplay/lifecycle event listeners (entity load, player join, etc.)
        DisguiseEvents.register();

        LOGGER.info("SylaRio ready.");
    }
}
