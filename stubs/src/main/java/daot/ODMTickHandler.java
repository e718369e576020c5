// Stand-in for the ODM-gear mod's ODMTickHandler.
package daot;

import java.util.function.Predicate;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class ODMTickHandler {
    public static BlockHitResult raycastIgnoringBlocks(LocalPlayer player, Vec3 startPos, Vec3 endPos) {
        return player.level().clip(new ClipContext(startPos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
    }

    /** Per tick: an extending hook reaches its target and latches. */
    public static void updateHookEntityPosition(HookPoint hook) {
        if (!hook.active || !hook.isExtending) return;
        hook.position = hook.target;
        hook.isExtending = false;
    }

    /** The entity nearest the origin inside the area that passes the filter, other than the shooter. */
    public static EntityHitResult projectileUtil_getEntityHitResult(Level level, Entity shooter, Vec3 origin, Vec3 target, AABB searchArea, Predicate<Entity> filter) {
        Entity nearest = null;
        for (Entity e : level.entities) {
            if (e != shooter && searchArea.contains(e.position()) && filter.test(e)
                    && (nearest == null || e.position().distanceToSqr(origin) < nearest.position().distanceToSqr(origin))) {
                nearest = e;
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest);
    }
}
