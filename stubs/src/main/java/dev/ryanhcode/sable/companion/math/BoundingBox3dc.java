// Stand-in for the sub-level mod's read-only box.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3dc;

import net.minecraft.core.Position;

public interface BoundingBox3dc {
    Vector3dc min();

    Vector3dc max();

    default boolean intersects(BoundingBox3dc o) {
        return min().x() <= o.max().x() && max().x() >= o.min().x() && min().y() <= o.max().y()
                && max().y() >= o.min().y() && min().z() <= o.max().z() && max().z() >= o.min().z();
    }

    default boolean contains(Position p) {
        return p.x() >= min().x() && p.x() <= max().x() && p.y() >= min().y() && p.y() <= max().y()
                && p.z() >= min().z() && p.z() <= max().z();
    }
}
