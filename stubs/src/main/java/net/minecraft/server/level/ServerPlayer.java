// Stand-in for the game's server-side player: keeps the payloads sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Entity {
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(Level level, Vec3 position) {
        super(level, position);
    }
}
