// Stand-in for the sub-level mod's pose: a position and a rotation, changed in place to move a sub-level.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record Pose3d(Vector3d position, Quaterniond orientation) implements Pose3dc {
}
