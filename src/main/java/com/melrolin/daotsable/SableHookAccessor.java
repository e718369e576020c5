/*
 * Accessors that store and read a sub-level id and local position on implementing objects.
 */
package com.melrolin.daotsable;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public interface SableHookAccessor {
    void daotsable$setSubLevelInfo(UUID id, Vec3 localPos);
    UUID daotsable$getSubLevelId();
    Vec3 daotsable$getLocalPos();
}
