/*
 * Builds one scene per test instance (a player at the origin facing +z, a world block at z = 10
 * and a one-block ship whose near face is at z = 4) and drives the ODM tick handler and hook point
 * against it. JUnit creates a fresh instance for each test, and each new Level gets its own
 * sub-level container, so blocks and ships added in one test do not reach another. Two pieces of
 * state are static and outlive a test: SableHelper.lastHitInfo, which the raycasts rewrite, and
 * the client level set in the follow test.
 */
package com.melrolin.daotsable;

import static org.junit.jupiter.api.Assertions.*;

import daot.HookPoint;
import daot.ODMTickHandler;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Hook raycast, latching, following and entity filtering, through SableODMTickHandlerMixin and SableHookPointMixin. */
class HookTest {
    /**
     * Both points have x = y = 0.5, so the ray runs through block centres along +z for 20 blocks.
     */
    static final Vec3 START = new Vec3(0.5, 0.5, 0), AHEAD = new Vec3(0.5, 0.5, 20);
    final Level level = new Level();
    final LocalPlayer player = new LocalPlayer(level, START);
    // A one-block sub-level turned 90 degrees about Y: its local +x face looks at the player from z = 4.
    final Pose3d pose = new Pose3d(new Vector3d(0, 0, 5), new Quaterniond().rotateY(Math.PI / 2));
    /**
     * With the pose above, local (x, y, z) lands at world (z, y, 5 − x), so the ship's cube spans
     * x 0..1, y 0..1, z 4..5 in the world.
     */
    final SubLevel ship = new SubLevel(level, pose);

    /**
     * The world block at z = 10 lies on the same ray behind the ship, so a hit at 4 shows the ship
     * won on distance rather than being the only target.
     */
    HookTest() {
        ship.getLevel().blocks.add(new BlockPos(0, 0, 0));
        level.blocks.add(new BlockPos(0, 0, 10));
    }

    /**
     * The 1e-9 tolerance absorbs rounding from the quaternion rotations.
     */
    static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(z, v.z, 1e-9);
    }

    @Test
    void raycastTakesTheNearestOfWorldAndSubLevels() {
        // Mapping (0.5, 0.5, 4) back through the pose, first minus (0, 0, 5) and then turned back,
        // gives local (1, 0.5, 0.5), the ship's +x face.
        BlockHitResult hit = ODMTickHandler.raycastIgnoringBlocks(player, START, AHEAD);
        assertVec(0.5, 0.5, 4, hit.getLocation());
        assertEquals(ship.getUniqueId(), SableHelper.lastHitInfo.get().subLevelId);
        assertVec(1, 0.5, 0.5, SableHelper.lastHitInfo.get().localPos);

        // A world block at z = 2 now comes first, so the world hit wins and the sub-level record
        // is cleared rather than left over from the previous raycast.
        level.blocks.add(new BlockPos(0, 0, 2));
        assertVec(0.5, 0.5, 2, ODMTickHandler.raycastIgnoringBlocks(player, START, AHEAD).getLocation());
        assertNull(SableHelper.lastHitInfo.get());

        // There are no blocks of either kind straight up, so the result is a miss.
        assertEquals(HitResult.Type.MISS, ODMTickHandler.raycastIgnoringBlocks(player, START, new Vec3(0.5, 20, 0)).getType());
    }

    @Test
    void hookLatchesOntoTheSubLevelHitAndReleaseClearsIt() {
        // setHook receives only the world point, and the test expects the hook to come back tied
        // to the ship and to the same local point the raycast found.
        Vec3 hit = ODMTickHandler.raycastIgnoringBlocks(player, START, AHEAD).getLocation();
        HookPoint hook = new HookPoint();
        // The stub HookPoint does not declare SableHookAccessor, so this cast succeeds only when
        // the agent has applied the mixin.
        SableHookAccessor latch = (SableHookAccessor) hook;
        hook.setHook(hit, START);
        assertEquals(ship.getUniqueId(), latch.daotsable$getSubLevelId());
        assertVec(1, 0.5, 0.5, latch.daotsable$getLocalPos());
        // Releasing drops both the id and the local point, so the hook no longer points at any
        // sub-level.
        hook.release();
        assertNull(latch.daotsable$getSubLevelId());
        assertNull(latch.daotsable$getLocalPos());

        // Without a new raycast, the entity variant latches onto the same ship and point; the
        // entity passed is the player itself.
        hook.setHookOnEntity(hit, START, player);
        assertEquals(ship.getUniqueId(), latch.daotsable$getSubLevelId());
        assertVec(1, 0.5, 0.5, latch.daotsable$getLocalPos());
    }

    @Test
    void latchedHookFollowsTheMovingSubLevel() {
        // Points the static client level at this test's level, the one holding the ship; it stays
        // set after the test ends.
        Minecraft.getInstance().level = level;
        HookPoint hook = new HookPoint();
        hook.setHook(ODMTickHandler.raycastIgnoringBlocks(player, START, AHEAD).getLocation(), START);
        // This first update only finishes the extension: the stub sets position to the hit point
        // and clears isExtending, after which the stub's own body returns early.
        ODMTickHandler.updateHookEntityPosition(hook);
        HookPoint worldHook = new HookPoint();
        // Looking toward −z hits nothing, so this hook's point is the ray's end, (0.5, 0.5, −20),
        // on no sub-level.
        worldHook.setHook(ODMTickHandler.raycastIgnoringBlocks(player, START, new Vec3(0.5, 0.5, -20)).getLocation(), START);
        ODMTickHandler.updateHookEntityPosition(worldHook);

        // Moves the ship to (3, 0, 8) and turns it a further 90 degrees, 180 in all; local (1,
        // 0.5, 0.5) turned 180 degrees is (−1, 0.5, −0.5), and adding the new position gives (2,
        // 0.5, 7.5).
        pose.position().set(3, 0, 8);
        pose.orientation().rotateY(Math.PI / 2);
        ODMTickHandler.updateHookEntityPosition(hook);
        // The world hook has no sub-level to follow and keeps its point.
        ODMTickHandler.updateHookEntityPosition(worldHook);
        assertVec(2, 0.5, 7.5, hook.position);
        assertVec(0.5, 0.5, -20, worldHook.position);

        // A retracting hook stops following: moving the ship back to the origin leaves the hook
        // where it last was.
        hook.isRetracting = true;
        pose.position().set(0, 0, 0);
        ODMTickHandler.updateHookEntityPosition(hook);
        assertVec(2, 0.5, 7.5, hook.position);
    }

    @Test
    void entityHitOnASubLevelEntityBecomesNoHit() {
        // Both entities sit on the ray inside this box; the player at START is the shooter and
        // never counts.
        AABB area = new AABB(-5, -5, -5, 5, 5, 5);
        Entity other = new Entity(level, new Vec3(0.5, 0.5, 3));
        Entity seat = new Entity(level, new Vec3(0.5, 0.5, 2)) {}; // its class, HookTest$1, is in package ...daotsable
        // Nearest-first, the pick is seat, at distance 2 against 3 for other, and the test expects
        // no hit at all rather than a fall back to other.
        assertNull(ODMTickHandler.projectileUtil_getEntityHitResult(level, player, START, AHEAD, area, e -> true));
        level.entities.remove(seat);
        // With seat gone, other is the nearest entity and is returned.
        assertSame(other, ODMTickHandler.projectileUtil_getEntityHitResult(level, player, START, AHEAD, area, e -> true).getEntity());
    }
}
