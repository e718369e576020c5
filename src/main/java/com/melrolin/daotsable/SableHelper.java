/*
 * Looks up Sable's classes and methods by reflection once, caches them in static fields, and uses
 * them to run raycasts that also hit sub-levels. sableAwareRaycast first clips the main level. It
 * then takes each sub-level whose bounds meet the ray's box, maps the ray into that sub-level's
 * local space through the inverse of its pose, clips there, and maps any hit back to world space.
 * The nearest hit wins, and its sub-level id and local point are stored in a thread-local. The
 * lookup methods and sableAwareRaycast return null, or fall back to a plain clip, when init did
 * not succeed.
 */
package com.melrolin.daotsable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Sable Physics sub-level raycast utility.
 * Uses reflection to find sub-level hits via BoundingBox intersection.
 */
public class SableHelper {

    /**
     * Toggled at runtime by the /daotsable movementcheck command.
     */
    public static boolean movementCheckDisabled = false;
    /**
     * This is set before any lookup is tried, so a failed init is never retried.
     */
    private static boolean sableInitialized = false;
    /**
     * This is true only after every lookup in init succeeded, and public callers read it through
     * isSableLoaded().
     */
    private static boolean isSableLoaded = false;

    /**
     * Sable's static HELPER object, used as the receiver for getAllIntersecting.
     */
    private static Object sableHelperInstance;
    private static Method getAllIntersectingMethod;
    private static Method getContainerMethod;
    private static Method getSubLevelByUUIDMethod;
    private static Method logicalPoseMethod;
    private static Method getLevelMethod;
    private static Class<?> levelPoseExtClass;
    private static Class<?> subLevelClass;
    private static Method toJOMLMethod;
    private static Method toMojangMethod;
    private static Method transformPositionInverseMethod;
    private static Method transformPositionMethod;
    private static Class<?> clipContextExtClass;
    private static Method getContainingMethod;
    private static Method setDoNotProjectMethod;
    /**
     * Maps each player UUID to the wall-clock millis of their last recorded hook, and the
     * concurrent map allows access from several threads.
     */
    private static final Map<UUID, Long> recentHookTime = new ConcurrentHashMap<>();

    /**
     * Pairs a sub-level id with a point in that sub-level's local frame, so transformLocalToWorld
     * can later place the point using the sub-level's current pose.
     */
    public static class SableHitInfo {
        public final UUID subLevelId;
        public final Vec3 localPos;
        public SableHitInfo(UUID id, Vec3 pos) {
            this.subLevelId = id;
            this.localPos = pos;
        }
    }
    // Sub-level hit info from the most recent sableAwareRaycast on this thread
    public static final ThreadLocal<SableHitInfo> lastHitInfo = new ThreadLocal<>();

    /**
     * This may be the (Position, Position) or the (Vec3, Vec3) overload, and newInstance(start,
     * end) fits both because Vec3 implements Position.
     */
    private static Constructor<?> boundingBox3dCtor;
    private static Class<?> boundingBox3dcClass;
    private static Method getPoseMethod;

    /**
     * Any class or method that cannot be found throws, which lands in the catch below and leaves
     * the bridge disabled.
     */
    public static void init() {
        if (sableInitialized) return;
        sableInitialized = true;

        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            // HELPER is a static field, so it is read with a null receiver.
            sableHelperInstance = sableClass.getField("HELPER").get(null);
            Class<?> helperClass = sableHelperInstance.getClass();

            subLevelClass = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
            boundingBox3dcClass = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3dc");
            Class<?> boundingBox3dClass = Class.forName("dev.ryanhcode.sable.companion.math.BoundingBox3d");

            getAllIntersectingMethod = helperClass.getMethod("getAllIntersecting", Level.class, boundingBox3dcClass);

            Class<?> containerClass = Class.forName("dev.ryanhcode.sable.api.sublevel.SubLevelContainer");
            getContainerMethod = containerClass.getMethod("getContainer", Level.class);
            getSubLevelByUUIDMethod = containerClass.getMethod("getSubLevel", UUID.class);

            logicalPoseMethod = subLevelClass.getMethod("logicalPose");
            getLevelMethod = subLevelClass.getMethod("getLevel");
            
            // LevelPoseProviderExtension: pose lookup provided by the level
            levelPoseExtClass = Class.forName("dev.ryanhcode.sable.mixinterface.clip_overwrite.LevelPoseProviderExtension");
            // Only levels that implement this interface are asked for a pose through it (see
            // getPose).
            getPoseMethod = levelPoseExtClass.getMethod("sable$getPose", subLevelClass);

            Class<?> jomlConversionClass = Class.forName("dev.ryanhcode.sable.companion.math.JOMLConversion");
            Class<?> vector3dClass = Class.forName("org.joml.Vector3d");
            Class<?> vector3dcClass = Class.forName("org.joml.Vector3dc");
            toJOMLMethod = jomlConversionClass.getMethod("toJOML", Position.class);
            toMojangMethod = jomlConversionClass.getMethod("toMojang", vector3dcClass);

            Class<?> pose3dcClass = Class.forName("dev.ryanhcode.sable.companion.math.Pose3dc");
            transformPositionInverseMethod = pose3dcClass.getMethod("transformPositionInverse", vector3dClass);
            transformPositionMethod = pose3dcClass.getMethod("transformPosition", vector3dClass);

            // BoundingBox3d constructor: Try with Position first, then Vec3
            try {
                boundingBox3dCtor = boundingBox3dClass.getConstructor(Position.class, Position.class);
            } catch (NoSuchMethodException e) {
                boundingBox3dCtor = boundingBox3dClass.getConstructor(Vec3.class, Vec3.class);
            }
            
            // ClipContextExtension for marking contexts as not projected
            clipContextExtClass = Class.forName("dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension");
            
            // ActiveSableCompanion for static sub-level detection
            Class<?> activeSableCompanionClass = Class.forName("dev.ryanhcode.sable.ActiveSableCompanion");
            try {
                // If the exact signature is absent, the first declared two-argument getContaining
                // is used instead, and the original exception is rethrown if none exists.
                getContainingMethod = activeSableCompanionClass.getMethod("getContaining", containerClass, Position.class);
            } catch (NoSuchMethodException e) {
                // Fallback: search all methods if the exact signature is slightly different
                for (Method m : activeSableCompanionClass.getDeclaredMethods()) {
                    if (m.getName().equals("getContaining") && m.getParameterCount() == 2) {
                        getContainingMethod = m;
                        break;
                    }
                }
                if (getContainingMethod == null) throw e;
            }
            
            setDoNotProjectMethod = clipContextExtClass.getMethod("sable$setDoNotProject", boolean.class);

            isSableLoaded = true;
            DaotSableNeo.LOGGER.info("[DaotSableNeo] Sable Physics detected — sub-level raycast correction active.");
        } catch (Exception e) {
            isSableLoaded = false;
            DaotSableNeo.LOGGER.error("[DaotSableNeo] Sable Physics initialization failed!", e);
        }
    }

    public static boolean isSableLoaded() {
        // The first query triggers a lazy init if the setup event has not run yet.
        if (!sableInitialized) init();
        return isSableLoaded;
    }

    /**
     * A vector is rejected when it is null or when any component is NaN or infinite.
     */
    public static boolean isInvalid(Vec3 v) {
        return v == null || !Double.isFinite(v.x) || !Double.isFinite(v.y) || !Double.isFinite(v.z);
    }

    /**
     * Returns the sub-level whose space contains pos, or null when none does, when Sable is
     * absent, or when a reflective call throws.
     */
    public static Object getContainingSubLevel(Level level, Vec3 pos) {
        if (!isSableLoaded() || isInvalid(pos)) return null;
        try {
            Object container = getContainerMethod.invoke(null, level);
            if (container == null) return null;
            return getContainingMethod.invoke(null, container, pos);
        } catch (Exception e) {
            return null;
        }
    }

    public static void recordHookActive(UUID playerUUID) {
        recentHookTime.put(playerUUID, System.currentTimeMillis());
    }

    /**
     * Example: a hook recorded at 1000 ms reads true at 5999 (a gap of 4999 < 5000), and false at
     * 6000, when the entry is also removed.
     */
    public static boolean wasHookActiveRecently(UUID playerUUID) {
        Long last = recentHookTime.get(playerUUID);
        if (last == null) return false;
        if (System.currentTimeMillis() - last < 5000) return true; // 5s window
        recentHookTime.remove(playerUUID);
        return false;
    }

    /**
     * Retrieves a sub-level by its UUID.
     */
    public static Object getSubLevel(Level level, UUID uuid) {
        // Returns null for a missing container, an unknown id, or any reflective failure.
        if (!isSableLoaded() || uuid == null) return null;
        try {
            Object container = getContainerMethod.invoke(null, level);
            if (container == null) return null;
            return getSubLevelByUUIDMethod.invoke(container, uuid);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Transforms a point from sub-level local space to global world space.
     */
    public static Vec3 transformLocalToWorld(Level level, UUID subLevelId, Vec3 localPos) {
        // Resolves the sub-level by id, takes its pose, applies the forward transform through JOML
        // vectors, and rejects a non-finite result.
        if (isInvalid(localPos)) return null;
        try {
            Object subLevel = getSubLevel(level, subLevelId);
            if (subLevel == null) return null;

            Object pose = getPose(level, subLevel);
            if (pose == null) return null;

            Object localJoml = toJOMLMethod.invoke(null, localPos);
            Object worldJoml = transformPositionMethod.invoke(pose, localJoml);
            Vec3 result = (Vec3) toMojangMethod.invoke(null, worldJoml);
            
            if (isInvalid(result)) return null;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefers the pose supplied by a level that implements the pose extension, and otherwise uses
     * the sub-level's logical pose.
     */
    private static Object getPose(Level level, Object subLevel) throws Exception {
        if (levelPoseExtClass != null && levelPoseExtClass.isInstance(level)) {
            return getPoseMethod.invoke(level, subLevel);
        } else {
            return logicalPoseMethod.invoke(subLevel);
        }
    }

    /**
     * Builds a clip context against block colliders that ignores fluids. When Sable's extension is
     * mixed into ClipContext, it marks the context as not projected, because sableAwareRaycast
     * transforms sub-levels itself. A failure to set the flag is ignored.
     */
    public static ClipContext makeVanillaContext(Vec3 from, Vec3 to) {
        ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());
        try {
            if (clipContextExtClass != null && clipContextExtClass.isInstance(ctx)) {
                setDoNotProjectMethod.invoke(ctx, true);
            }
        } catch (Exception ignored) {}
        return ctx;
    }


    /**
     * Sable-aware raycast that finds the closest hit.
     */
    public static BlockHitResult sableAwareRaycast(Level level, Vec3 start, Vec3 end) {
        // Clearing first means a call without a winning sub-level hit leaves null, not the
        // previous call's info.
        lastHitInfo.set(null);
        // Without Sable or with bad input, a plain clip runs: null endpoints become Vec3.ZERO, and
        // non-finite ones are passed through unchanged.
        if (!isSableLoaded() || isInvalid(start) || isInvalid(end)) {
            return level.clip(new ClipContext(
                    start != null ? start : Vec3.ZERO, 
                    end != null ? end : Vec3.ZERO,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, 
                    CollisionContext.empty()));
        }

        try {
            BlockHitResult worldResult = level.clip(makeVanillaContext(start, end));
            
            // A world miss leaves the distance at MAX_VALUE, so any sub-level hit replaces it.
            double closestDistSq = Double.MAX_VALUE;
            if (worldResult.getType() != HitResult.Type.MISS) {
                closestDistSq = worldResult.getLocation().distanceToSqr(start);
            }

            BlockHitResult closestResult = worldResult;

            // The box spanned by the two endpoints selects the candidate sub-levels, and the
            // inverse transform below does the exact test.
            Object bounds = boundingBox3dCtor.newInstance(start, end);
            Iterable<?> subLevels = (Iterable<?>) getAllIntersectingMethod.invoke(sableHelperInstance, level, bounds);

            for (Object subLevel : subLevels) {
                Object pose = getPose(level, subLevel);
                if (pose == null) continue;

                Object startJoml = toJOMLMethod.invoke(null, start);
                Object endJoml = toJOMLMethod.invoke(null, end);

                // The inverse pose maps the world endpoints into the sub-level's local
                // coordinates.
                Object localStartJoml = transformPositionInverseMethod.invoke(pose, startJoml);
                Object localEndJoml = transformPositionInverseMethod.invoke(pose, endJoml);

                Vec3 localStart = (Vec3) toMojangMethod.invoke(null, localStartJoml);
                Vec3 localEnd = (Vec3) toMojangMethod.invoke(null, localEndJoml);

                if (isInvalid(localStart) || isInvalid(localEnd)) continue;

                Level subWorld = (Level) getLevelMethod.invoke(subLevel);
                // The clip runs in the sub-level's own level, using the local endpoints.
                BlockHitResult localResult = subWorld.clip(makeVanillaContext(localStart, localEnd));

                if (localResult.getType() != HitResult.Type.MISS) {
                    Object localHitJoml = toJOMLMethod.invoke(null, localResult.getLocation());
                    Object worldHitJoml = transformPositionMethod.invoke(pose, localHitJoml);
                    Vec3 worldHitPos = (Vec3) toMojangMethod.invoke(null, worldHitJoml);

                    if (worldHitPos == null || Double.isNaN(worldHitPos.x)) continue;

                    // Example: a world hit 3 blocks away gives 9, and a sub-level hit 2 blocks
                    // away gives 4 < 9, so it replaces the world hit. On equal distances the
                    // earlier result is kept.
                    double distSq = worldHitPos.distanceToSqr(start);
                    if (distSq < closestDistSq) {
                        closestDistSq = distSq;
                        // The location and block position are in world space, while the face
                        // direction and the inside flag are copied unchanged from the local hit.
                        closestResult = new BlockHitResult(
                                worldHitPos,
                                localResult.getDirection(),
                                BlockPos.containing(worldHitPos),
                                localResult.isInside()
                        );
                        try {
                            // If the id lookup throws, the hit result still stands but no hit info
                            // is stored for it.
                            UUID uuid = (UUID) subLevel.getClass().getMethod("getUniqueId").invoke(subLevel);
                            lastHitInfo.set(new SableHitInfo(uuid, localResult.getLocation()));
                            DaotSableNeo.LOGGER.info("[DaotSableNeo] Sub-level hit detected: {} at local {}", uuid, localResult.getLocation());
                        } catch (Exception ignored) {}
                    }
                }
            }
            return closestResult;
        } catch (Exception e) {
            // Any reflective failure falls back to a clip of the main level alone.
            return level.clip(makeVanillaContext(start, end));
        }
    }
}
