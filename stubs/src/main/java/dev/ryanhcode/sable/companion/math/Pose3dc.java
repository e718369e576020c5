// Stand-in for the sub-level mod's read-only pose: local -> world is rotate, then translate.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public interface Pose3dc {
    Vector3d position();

    Quaterniond orientation();

    default Vector3d transformPosition(Vector3d v) {
        return orientation().transform(v).add(position());
    }

    default Vector3d transformPositionInverse(Vector3d v) {
        return orientation().transformInverse(v.sub(position()));
    }
}
