/*
 * Attaches a sub-level id and a local position to each HookPoint so that a hook can follow a
 * moving sub-level. When setHook or setHookOnEntity finishes, it reads SableHelper.lastHitInfo
 * and, if that is present, copies its id and local position onto the hook. release clears both
 * fields before its own logic runs. Other code reads the pair through SableHookAccessor, where a
 * null id means the hook is not latched to a sub-level.
 */
package com.melrolin.daotsable.mixin;

import com.melrolin.daotsable.DaotSableNeo;
import com.melrolin.daotsable.SableHelper;
import com.melrolin.daotsable.SableHookAccessor;

import daot.HookPoint;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HookPoint.class, remap = false)
public abstract class SableHookPointMixin implements SableHookAccessor {

    @Shadow public Vec3 position;
    @Shadow public boolean active;
    @Shadow public boolean isExtending;
    @Shadow public boolean isRetracting;

    /**
     * A null value marks a world-anchored hook. Readers check this id before they use
     * daotsable$localPos.
     */
    @Unique private UUID daotsable$subLevelId = null;
    @Unique private Vec3 daotsable$localPos = null;

    @Override
    public void daotsable$setSubLevelInfo(UUID id, Vec3 pos) {
        // Both fields are written together so that the id and the position always describe the
        // same latch.
        this.daotsable$subLevelId = id;
        this.daotsable$localPos = pos;
    }

    @Override
    public UUID daotsable$getSubLevelId() {
        return daotsable$subLevelId;
    }

    @Override
    public Vec3 daotsable$getLocalPos() {
        return daotsable$localPos;
    }

    @Inject(method = "setHook", at = @At("TAIL"))
    private void onSetHook(Vec3 targetPos, Vec3 startPos, CallbackInfo ci) {
        checkSableHit();
    }

    @Inject(method = "setHookOnEntity", at = @At("TAIL"))
    private void onSetHookOnEntity(Vec3 targetPos, Vec3 startPos, Entity entity, CallbackInfo ci) {
        checkSableHit();
    }

    /**
     * Injected at HEAD so that the latch is cleared before the original release code runs.
     */
    @Inject(method = "release", at = @At("HEAD"))
    private void onRelease(CallbackInfo ci) {
        this.daotsable$subLevelId = null;
        this.daotsable$localPos = null;
    }

    @Unique
    private void checkSableHit() {
        // The raycast that placed the hook is expected to have stored this info. If it is null,
        // both fields keep whatever values they already had.
        SableHelper.SableHitInfo info = SableHelper.lastHitInfo.get();
        if (info != null) {
            this.daotsable$subLevelId = info.subLevelId;
            this.daotsable$localPos = info.localPos;
            DaotSableNeo.LOGGER.info("[DaotSableNeo] Hook latched to sub-level: {} at {}", info.subLevelId, info.localPos);
        }
    }
}
