// Stand-in for the sub-level mod's box.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

import net.minecraft.core.Position;

public record BoundingBox3d(Vector3d min, Vector3d max) implements BoundingBox3dc {
    /** The box spanning two corners. */
    public BoundingBox3d(Position a, Position b) {
        this(JOMLConversion.toJOML(a).min(JOMLConversion.toJOML(b)), JOMLConversion.toJOML(a).max(JOMLConversion.toJOML(b)));
    }
}
