// Stand-in for the sub-level mod's entry point; HELPER finds sub-levels by their world bounds.
package dev.ryanhcode.sable;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.world.level.Level;

public class Sable {
    public static final Sable HELPER = new Sable();

    public Iterable<SubLevel> getAllIntersecting(Level level, BoundingBox3dc box) {
        List<SubLevel> found = new ArrayList<>();
        for (SubLevel subLevel : SubLevelContainer.getContainer(level).subLevels) {
            BoundingBox3dc bounds = subLevel.worldBounds();
            if (bounds != null && bounds.intersects(box)) found.add(subLevel);
        }
        return found;
    }
}
