// Stand-in for the ODM-gear mod's client-to-server hook update.
package daot.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ODMHookUpdatePayload(
        boolean leftActive, boolean leftExtending, boolean leftRetracting,
        double leftX, double leftY, double leftZ, double leftStartX, double leftStartY, double leftStartZ,
        boolean rightActive, boolean rightExtending, boolean rightRetracting,
        double rightX, double rightY, double rightZ, double rightStartX, double rightStartY, double rightStartZ,
        boolean isBoosting) implements CustomPacketPayload {
}
