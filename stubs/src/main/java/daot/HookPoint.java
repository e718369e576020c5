// Stand-in for the ODM-gear mod's HookPoint: one grappling hook.
package daot;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class HookPoint {
    public Vec3 position;
    Vec3 target;
    public boolean active;
    public boolean isExtending;
    public boolean isRetracting;

    public void setHook(Vec3 targetPos, Vec3 startPos) {
        target = targetPos;
        position = startPos;
        active = isExtending = true;
        isRetracting = false;
    }

    public void setHookOnEntity(Vec3 targetPos, Vec3 startPos, Entity entity) {
        target = targetPos;
        position = startPos;
        active = isExtending = true;
        isRetracting = false;
    }

    public void release() {
        active = isExtending = isRetracting = false;
    }
}
