// Stand-in for the game's Level: solid unit-cube blocks and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private static final Direction[] ENTER_POSITIVE = {Direction.WEST, Direction.DOWN, Direction.NORTH};
    private static final Direction[] ENTER_NEGATIVE = {Direction.EAST, Direction.UP, Direction.SOUTH};
    public final Set<BlockPos> blocks = new HashSet<>();
    public final List<Entity> entities = new ArrayList<>();

    /** The first block face the segment enters (slab test per block); a miss ends at `to`. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        double[] origin = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double best = Double.MAX_VALUE;
        BlockPos hitPos = null;
        Direction hitFace = null;
        // Every stored position counts as a solid full cube, and the context's block, fluid and
        // collision settings are ignored, unlike the game.
        for (BlockPos pos : blocks) {
            double[] low = {pos.x(), pos.y(), pos.z()};
            double enter = 0, exit = 1;
            Direction face = null;
            for (int axis = 0; axis < 3 && enter <= exit; axis++) {
                if (delta[axis] == 0) {
                    if (origin[axis] < low[axis] || origin[axis] > low[axis] + 1) exit = -1;
                    continue;
                }
                double t1 = (low[axis] - origin[axis]) / delta[axis];
                double t2 = (low[axis] + 1 - origin[axis]) / delta[axis];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    face = delta[axis] > 0 ? ENTER_POSITIVE[axis] : ENTER_NEGATIVE[axis];
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter <= exit && enter < best) {
                best = enter;
                hitPos = pos;
                hitFace = face;
            }
        }
        // A miss faces UP here, while the game uses the direction nearest to from minus to.
        if (hitPos == null) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        Vec3 hit = from.add(new Vec3(delta[0], delta[1], delta[2]).scale(best));
        return new BlockHitResult(hit, hitFace == null ? Direction.UP : hitFace, hitPos, hitFace == null);
    }
}
