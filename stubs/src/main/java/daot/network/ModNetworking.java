// Stand-in for the ODM-gear mod's ModNetworking: the server's hook update handler.
package daot.network;

import daot.ServerHookTracker;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public class ModNetworking {
    /** Records the latched state and relays the positions as received to the players tracking the sender. */
    public static void handleODMHookUpdate(ServerPlayer player, ODMHookUpdatePayload p) {
        ServerHookTracker.updateHookState(player.getUUID(),
                p.leftActive() && !p.leftExtending() && !p.leftRetracting(),
                p.rightActive() && !p.rightExtending() && !p.rightRetracting());
        ODMHookSyncPayload sync = new ODMHookSyncPayload(player.getId(),
                p.leftActive(), p.leftExtending(), p.leftRetracting(),
                p.leftX(), p.leftY(), p.leftZ(), p.leftStartX(), p.leftStartY(), p.leftStartZ(),
                p.rightActive(), p.rightExtending(), p.rightRetracting(),
                p.rightX(), p.rightY(), p.rightZ(), p.rightStartX(), p.rightStartY(), p.rightStartZ(),
                p.isBoosting());
        for (ServerPlayer other : PlayerLookup.tracking(player)) {
            ServerPlayNetworking.send(other, sync);
        }
    }
}
