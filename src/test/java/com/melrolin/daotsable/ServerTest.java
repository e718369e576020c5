package com.melrolin.daotsable;

import static org.junit.jupiter.api.Assertions.*;

import daot.ServerHookTracker;
import daot.network.ModNetworking;
import daot.network.ODMHookSyncPayload;
import daot.network.ODMHookUpdatePayload;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import host.Server;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** The movement limit and the server-side hook fix, through SableMovementMixin and SableModNetworkingMixin. */
class ServerTest {
    final Level level = new Level();

    /**
     * Sends one move of the given distance along +z and reports acceptance by identity: true only
     * if the player now holds this very Vec3 instance.
     */
    boolean moves(ServerPlayer player, double distance) {
        Vec3 to = player.position().add(new Vec3(0, 0, distance));
        new ServerGamePacketListenerImpl(player).handleMovePlayer(to);
        return player.position() == to;
    }

    @Test
    void fastMoveIsAllowedOnlyWhileHookingOnASubLevelOrWithTheCheckOff() throws Exception {
        // A move of 11 blocks is refused and one of 9 is allowed, so the normal limit lies between
        // them.
        assertFalse(moves(new ServerPlayer(level, Vec3.ZERO), 11));
        assertTrue(moves(new ServerPlayer(level, Vec3.ZERO), 9));

        CommandSourceStack op = new CommandSourceStack(4, answer -> {});
        Server.load().execute("daotsable movementcheck true", op);
        // With the check off, 11 passes but 101 still fails, so a second, larger limit stays in
        // force.
        assertTrue(moves(new ServerPlayer(level, Vec3.ZERO), 11));
        assertFalse(moves(new ServerPlayer(level, Vec3.ZERO), 101));
        // Turned back on so the remaining cases, and later tests, see the normal limit.
        Server.load().execute("daotsable movementcheck false", op);

        ServerPlayer hooking = new ServerPlayer(level, Vec3.ZERO);
        // A latched right hook alone is enough, because the tracker records a player when either
        // side is latched.
        ServerHookTracker.updateHookState(hooking.getUUID(), false, true);
        assertTrue(moves(hooking, 11));

        ServerPlayer recent = new ServerPlayer(level, Vec3.ZERO);
        // recordHookActive alone, with nothing in the tracker, also allows the move.
        SableHelper.recordHookActive(recent.getUUID());
        assertTrue(moves(recent, 11));

        // An unturned ship at (50, 0, 0) puts its one block at world x 50..51, y 0..1, z 0..1; the
        // player starts inside those bounds with no hook recorded and may still move 11 blocks.
        new SubLevel(level, new Pose3d(new Vector3d(50, 0, 0), new Quaterniond())).getLevel().blocks.add(new BlockPos(0, 0, 0));
        assertTrue(moves(new ServerPlayer(level, new Vec3(50.5, 0.5, 0.5)), 11));
    }

    static ODMHookUpdatePayload leftHookAt(double x, double y, double z) {
        // Describes a latched left hook at (x, y, z): active, neither extending nor retracting,
        // with start (0, 1, 0); the right hook is inactive with all zeros, and there is no boost.
        return new ODMHookUpdatePayload(true, false, false, x, y, z, 0, 1, 0, false, false, false, 0, 0, 0, 0, 0, 0, false);
    }

    static Vec3 left(ODMHookSyncPayload sync) {
        return new Vec3(sync.leftX(), sync.leftY(), sync.leftZ());
    }

    @Test
    void badHookPositionIsRecomputedOnTheServerAndSentToTrackingPlayers() {
        // b, about 4.5 blocks away, is expected to receive a's syncs; a gets none of its own.
        ServerPlayer a = new ServerPlayer(level, new Vec3(0.5, 0, 0.5));
        ServerPlayer b = new ServerPlayer(level, new Vec3(5, 0, 0));
        // The block at (0, 1, 30) spans y 1..2, so it crosses a's eye height of 1.62 straight
        // ahead.
        level.blocks.add(new BlockPos(0, 1, 30));

        // A point 200 blocks off is not kept: it is replaced by the point where a ray from a's
        // eye, (0.5, 1.62, 0.5), meets the block face at z = 30.
        ModNetworking.handleODMHookUpdate(a, leftHookAt(200, 0, 0));
        ODMHookSyncPayload sync = (ODMHookSyncPayload) b.received.remove(0);
        assertEquals(a.getId(), sync.entityId());
        HookTest.assertVec(0.5, 1.62, 30, left(sync));
        assertTrue(b.received.isEmpty());
        assertTrue(a.received.isEmpty());
        // The left hook counts as latched because it is active and neither extending nor
        // retracting.
        assertTrue(ServerHookTracker.hasActiveHook(a.getUUID()));

        // Now a faces −z, where there are no blocks; the NaN position is also replaced, and with
        // nothing hit the ray ends 100 blocks out, at 0.5 − 100 = −99.5.
        a.lookAngle = new Vec3(0, 0, -1);
        ModNetworking.handleODMHookUpdate(a, leftHookAt(Double.NaN, 0, 0));
        sync = (ODMHookSyncPayload) b.received.remove(0);
        HookTest.assertVec(0.5, 1.62, -99.5, left(sync));

        // A point about 5.7 blocks from the eye is relayed exactly as sent.
        ModNetworking.handleODMHookUpdate(a, leftHookAt(3, 4, 5));
        sync = (ODMHookSyncPayload) b.received.remove(0);
        HookTest.assertVec(3, 4, 5, left(sync));
        assertTrue(b.received.isEmpty());
    }
}
