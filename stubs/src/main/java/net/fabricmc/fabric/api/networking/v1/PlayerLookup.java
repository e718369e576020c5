// Stand-in for the Fabric networking API's PlayerLookup.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerLookup {
    /** The players that see the entity: here, the other players in its level. */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entity.level().entities) {
            if (e instanceof ServerPlayer player && e != entity) players.add(player);
        }
        return players;
    }
}
