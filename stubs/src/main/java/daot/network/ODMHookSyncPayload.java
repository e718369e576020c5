// Stand-in for the ODM-gear mod's server-to-client hook sync of one player.
package daot.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ODMHookSyncPayload(
        int entityId,
        boolean leftActive, boolean leftExtending, boolean leftRetracting,
        double leftX, double leftY, double leftZ, double leftStartX, double leftStartY, double leftStartZ,
        boolean rightActive, boolean rightExtending, boolean rightRetracting,
        double rightX, double rightY, double rightZ, double rightStartX, double rightStartY, double rightStartZ,
        boolean isBoosting) implements CustomPacketPayload {
}
