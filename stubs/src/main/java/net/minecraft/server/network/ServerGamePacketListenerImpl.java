// Stand-in for the game's server-side play connection of one player.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** A move whose squared length is over 100.0 is refused as "moved too quickly". */
    public void handleMovePlayer(Vec3 to) {
        if (to.distanceToSqr(player.position()) > 100.0) {
            System.out.println(player.getUUID() + " moved too quickly!");
            return;
        }
        player.setPos(to);
    }
}
