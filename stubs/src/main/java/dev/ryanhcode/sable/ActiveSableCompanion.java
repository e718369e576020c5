// Stand-in for the sub-level mod's ActiveSableCompanion.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.core.Position;

public class ActiveSableCompanion {
    /** The sub-level whose world bounds contain the point, or null. */
    public static SubLevel getContaining(SubLevelContainer container, Position pos) {
        for (SubLevel subLevel : container.subLevels) {
            BoundingBox3dc bounds = subLevel.worldBounds();
            if (bounds != null && bounds.contains(pos)) return subLevel;
        }
        return null;
    }
}
