// Stand-in for the ODM-gear mod's ServerHookTracker: which players have a latched hook.
package daot;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServerHookTracker {
    private static final Set<UUID> LATCHED = ConcurrentHashMap.newKeySet();

    public static void updateHookState(UUID player, boolean leftLatched, boolean rightLatched) {
        if (leftLatched || rightLatched) LATCHED.add(player);
        else LATCHED.remove(player);
    }

    public static boolean hasActiveHook(UUID player) {
        return LATCHED.contains(player);
    }
}
