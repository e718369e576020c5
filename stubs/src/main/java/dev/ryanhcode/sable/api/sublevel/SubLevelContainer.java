// Stand-in for the sub-level mod's SubLevelContainer: the sub-levels of one level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    public final List<SubLevel> subLevels = new ArrayList<>();

    public static synchronized SubLevelContainer getContainer(Level level) {
        return CONTAINERS.computeIfAbsent(level, l -> new SubLevelContainer());
    }

    public SubLevel getSubLevel(UUID id) {
        for (SubLevel subLevel : subLevels) {
            if (subLevel.getUniqueId().equals(id)) return subLevel;
        }
        return null;
    }
}
