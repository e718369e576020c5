/*
 * On the server, this runs before the original hook-update handler. If an active hook reports an
 * invalid position, or one more than 150 blocks from the player, that position is replaced by a
 * raycast along the player's look direction. In that case the latch state is pushed to
 * daot.ServerHookTracker through reflection, and a sync payload with the corrected positions goes
 * to the other players tracking this player. The original handler is then cancelled. When nothing
 * needs fixing, the original handler processes the payload unchanged.
 */
package com.melrolin.daotsable.mixin;

import com.melrolin.daotsable.DaotSableNeo;
import com.melrolin.daotsable.SableHelper;

import daot.network.ModNetworking;
import daot.network.ODMHookSyncPayload;
import daot.network.ODMHookUpdatePayload;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server'da sync hook position hesaplamasını düzgün yapar.
 *
 * Gelen hit pozisyonu geçersizse veya oyuncudan çok uzaksa,
 * server'da oyuncunun bakış yönünden yeniden hesaplıyoruz.
 */
@Mixin(value = ModNetworking.class, remap = false)
public class SableModNetworkingMixin {

    @Inject(method = "handleODMHookUpdate", at = @At("HEAD"), cancellable = true)
    private static void daotsable$fixHookOnServer(ServerPlayer player, ODMHookUpdatePayload payload, CallbackInfo ci) {
        // Without Sable, it returns at once and the original handler does all the work.
        if (!SableHelper.isSableLoaded()) return;

        try {
            boolean leftActive = payload.leftActive();
            boolean rightActive = payload.rightActive();

            Vec3 leftPos = new Vec3(payload.leftX(), payload.leftY(), payload.leftZ());
            Vec3 rightPos = new Vec3(payload.rightX(), payload.rightY(), payload.rightZ());

            // Hook activity is recorded whether or not a correction follows.
            if (leftActive || rightActive) {
                SableHelper.recordHookActive(player.getUUID());
            }

            // Squared distances avoid a square root. The limit is 150² = 22500, so a hook 160
            // blocks away (25600) is recalculated.
            double maxDistSq = 150.0 * 150.0;
            boolean needsFix = false;

            // recalculateHit depends only on the player's eye and look direction. If both hooks
            // need fixing, they end up at the same point.
            if (leftActive && (isInvalid(leftPos) || leftPos.distanceToSqr(player.position()) > maxDistSq)) {
                needsFix = true;
                leftPos = recalculateHit(player);
            }
            if (rightActive && (isInvalid(rightPos) || rightPos.distanceToSqr(player.position()) > maxDistSq)) {
                needsFix = true;
                rightPos = recalculateHit(player);
            }

            if (needsFix) {
                try {
                    Class<?> trackerCls = Class.forName("daot.ServerHookTracker");
                    Method updateMethod = trackerCls.getMethod("updateHookState", UUID.class, boolean.class, boolean.class);

                    // A hook counts as latched only when it is active and neither extending nor
                    // retracting. For example, an active, extending hook gives false.
                    boolean lLatched = leftActive && !payload.leftExtending() && !payload.leftRetracting();
                    boolean rLatched = rightActive && !payload.rightExtending() && !payload.rightRetracting();
                    updateMethod.invoke(null, player.getUUID(), lLatched, rLatched);

                    if (lLatched || rLatched) {
                        SableHelper.recordHookActive(player.getUUID());
                    }
                } catch (Exception ignored) {}

                // Only the hook positions are corrected values. The flags, start points and
                // boosting state are copied straight from the client payload.
                ODMHookSyncPayload syncPayload = new ODMHookSyncPayload(
                        player.getId(),
                        leftActive, payload.leftExtending(), payload.leftRetracting(),
                        leftPos.x, leftPos.y, leftPos.z,
                        payload.leftStartX(), payload.leftStartY(), payload.leftStartZ(),
                        rightActive, payload.rightExtending(), payload.rightRetracting(),
                        rightPos.x, rightPos.y, rightPos.z,
                        payload.rightStartX(), payload.rightStartY(), payload.rightStartZ(),
                        payload.isBoosting()
                );

                broadcastToTracking(player, syncPayload);
                // Cancelling happens only on this correction path. If an exception is thrown
                // earlier, the original handler still runs.
                ci.cancel();
            }

        } catch (Exception e) {
            DaotSableNeo.LOGGER.error("[DaotSableNeo] Failed to handle hook update on server", e);
        }
    }

    private static boolean isInvalid(Vec3 pos) {
        return SableHelper.isInvalid(pos);
    }

    /**
     * Fallbacks run in order: an invalid eye position returns Vec3.ZERO, an invalid look direction
     * becomes +Z, and an invalid end point returns the start. Otherwise it performs a 100-block
     * raycast and returns the hit location, or the end point on a miss. For example, an eye at
     * (0,64,0) looking along +X with no hit returns (100,64,0).
     */
    private static Vec3 recalculateHit(ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        if (SableHelper.isInvalid(start)) return Vec3.ZERO;

        Vec3 look = player.getLookAngle();
        if (SableHelper.isInvalid(look)) look = new Vec3(0, 0, 1);

        // The reach of 100 is below the 150 limit. A recalculated point is therefore about 100
        // blocks from the eye, roughly 101.6 from the feet, and passes the distance check on later
        // updates.
        double reach = 100.0;
        Vec3 end = start.add(look.scale(reach));
        if (SableHelper.isInvalid(end)) return start;

        BlockHitResult hit = SableHelper.sableAwareRaycast(player.level(), start, end);
        if (hit.getType() != HitResult.Type.MISS) {
            return hit.getLocation();
        }
        return end;
    }

    /**
     * Fabric's PlayerLookup and ServerPlayNetworking are resolved by name. If either lookup fails,
     * the exception is logged and no player receives the update.
     */
    private static void broadcastToTracking(ServerPlayer player, Object payload) {
        try {
            Class<?> playerLookup = Class.forName("net.fabricmc.fabric.api.networking.v1.PlayerLookup");
            Method trackingMethod = playerLookup.getMethod("tracking", Entity.class);

            Iterable<?> trackingPlayers = (Iterable<?>) trackingMethod.invoke(null, player);

            Class<?> playNetworking = Class.forName("net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking");
            // The parameter type for send is taken from the first interface the payload class
            // implements.
            Method sendMethod = playNetworking.getMethod("send", ServerPlayer.class, payload.getClass().getInterfaces()[0]);

            for (Object p : trackingPlayers) {
                // The sending player is skipped, because that player's client already holds its
                // own hook state.
                if (p instanceof ServerPlayer sp && sp != player) {
                    sendMethod.invoke(null, sp, payload);
                }
            }
        } catch (Exception e) {
            DaotSableNeo.LOGGER.error("[DaotSableNeo] Failed to broadcast hook update", e);
        }
    }
}
