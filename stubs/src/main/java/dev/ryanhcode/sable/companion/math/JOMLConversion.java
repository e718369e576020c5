// Stand-in for the sub-level mod's conversions between the game's and JOML's vectors.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;
import org.joml.Vector3dc;

import net.minecraft.core.Position;
import net.minecraft.world.phys.Vec3;

public class JOMLConversion {
    public static Vector3d toJOML(Position p) {
        return new Vector3d(p.x(), p.y(), p.z());
    }

    public static Vec3 toMojang(Vector3dc v) {
        return new Vec3(v.x(), v.y(), v.z());
    }
}
