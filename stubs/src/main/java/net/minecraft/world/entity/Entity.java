// Stand-in for the game's Entity: a point in a level with an id, a UUID, eye height and a look direction.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private Vec3 position;
    public Vec3 lookAngle = new Vec3(0, 0, 1);

    public Entity(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
        level.entities.add(this);
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, 1.62, 0));
    }

    public Vec3 getLookAngle() {
        return lookAngle;
    }
}
