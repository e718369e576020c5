// Stand-in for the sub-level mod's SubLevel: its own level of blocks in local coordinates, placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import org.joml.Vector3d;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class SubLevel {
    private final UUID id = UUID.randomUUID();
    private final Level level = new Level();
    private final Pose3d pose;

    /** Adds a sub-level to the parent level; moving or turning `pose` moves it. */
    public SubLevel(Level parent, Pose3d pose) {
        this.pose = pose;
        SubLevelContainer.getContainer(parent).subLevels.add(this);
    }

    public UUID getUniqueId() {
        return id;
    }

    public Level getLevel() {
        return level;
    }

    public Pose3dc logicalPose() {
        return pose;
    }

    /** The corners of its blocks carried through the pose, or null with no blocks. */
    public BoundingBox3d worldBounds() {
        Vector3d min = new Vector3d(Double.POSITIVE_INFINITY), max = new Vector3d(Double.NEGATIVE_INFINITY);
        for (BlockPos p : level.blocks) {
            for (int corner = 0; corner < 8; corner++) {
                Vector3d v = pose.transformPosition(new Vector3d(p.x() + (corner & 1), p.y() + (corner >> 1 & 1), p.z() + (corner >> 2)));
                min.min(v);
                max.max(v);
            }
        }
        return level.blocks.isEmpty() ? null : new BoundingBox3d(min, max);
    }
}
