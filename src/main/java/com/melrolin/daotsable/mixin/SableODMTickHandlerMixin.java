/*
 * Changes the client-side ODM tick handler in three places. When Sable is loaded, block raycasts
 * go through SableHelper's sub-level-aware raycast. Hooks latched to a sub-level have their world
 * position recomputed from the stored local position whenever the hook entity position is updated.
 * Entity hits whose class name contains "sable" or "ryanhcode" are discarded. The latch data comes
 * from SableHookAccessor, which SableHookPointMixin adds to HookPoint.
 */
package com.melrolin.daotsable.mixin;

import com.melrolin.daotsable.SableHelper;
import com.melrolin.daotsable.SableHookAccessor;

import daot.HookPoint;
import daot.ODMTickHandler;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ODMTickHandler.class, remap = false)
public class SableODMTickHandlerMixin {

    /**
     * Sable yüklüyse ODMTickHandler'ın raycast'ini
     * SableHelper'ın sub-level farkında raycast'i ile değiştirir.
     */
    @Inject(method = "raycastIgnoringBlocks", at = @At("HEAD"), cancellable = true)
    private static void daotsable$interceptRaycast(
            LocalPlayer player, Vec3 startPos, Vec3 endPos,
            CallbackInfoReturnable<BlockHitResult> cir
    ) {
        // When Sable is absent, the original raycast runs.
        if (SableHelper.isSableLoaded()) {
            BlockHitResult result = SableHelper.sableAwareRaycast(player.level(), startPos, endPos);
            // Setting a return value on this cancellable HEAD injection skips the original raycast
            // body.
            cir.setReturnValue(result);
        }
    }

    /**
     * Hook bir sub-level'a bağlıysa, lokal pozisyonunu dünya koordinatına
     * çevirip hook pozisyonunu günceller; böylece hook sub-level ile birlikte hareket eder.
     */
    @Inject(method = "updateHookEntityPosition", at = @At("HEAD"))
    private static void onUpdateHookEntityPosition(HookPoint hook, CallbackInfo ci) {
        if (!SableHelper.isSableLoaded()) return;
        // Inactive hooks and retracting hooks are left alone, so a hook being reeled in is not
        // pulled back onto the sub-level.
        if (!hook.active || hook.isRetracting) return;

        // The cast succeeds because SableHookPointMixin makes HookPoint implement this interface.
        SableHookAccessor accessor = (SableHookAccessor) hook;
        UUID subLevelId = accessor.daotsable$getSubLevelId();
        if (subLevelId != null) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                // The position is resolved against the client level. When the result is null, the
                // hook keeps its current position.
                Vec3 worldPos = SableHelper.transformLocalToWorld(
                        mc.level, subLevelId, accessor.daotsable$getLocalPos()
                );
                if (worldPos != null) {
                    // The public position field is set by reflection first, with direct assignment
                    // as the fallback.
                    try {
                        // Reflection ile position alanını güncelle
                        hook.getClass().getField("position").set(hook, worldPos);
                    } catch (Exception e) {
                        // Reflection başarısız olursa doğrudan ata
                        try {
                           hook.position = worldPos;
                        } catch (Throwable ignored) {}
                    }
                }
            }
        }
    }

    /**
     * Sable'a ait entity isabetlerini RETURN'da yok sayar.
     */
    @Inject(method = "projectileUtil_getEntityHitResult", at = @At("RETURN"), cancellable = true)
    private static void daotsable$ignoreSableEntities(
            Level level, Entity shooter,
            Vec3 origin, Vec3 target,
            AABB searchArea,
            Predicate<Entity> filter,
            CallbackInfoReturnable<EntityHitResult> cir
    ) {
        // Running at RETURN filters whatever the original search produced. A null result passes
        // through untouched.
        EntityHitResult result = cir.getReturnValue();
        if (result != null && result.getEntity() != null) {
            // The fully qualified class name is lowercased, so the package path also takes part in
            // the match.
            String entityClassName = result.getEntity().getClass().getName().toLowerCase();
            if (entityClassName.contains("sable") || entityClassName.contains("ryanhcode")) {
                // Sable entity'sine çarpmış; isabeti yok say.
                cir.setReturnValue(null);
            }
        }
    }
}
