// Stand-in for the name a Fabric-built jar gives the game's Vec3.
package net.minecraft;

import net.minecraft.world.phys.Vec3;

public class class_243 extends Vec3 {
    public class_243(double x, double y, double z) {
        super(x, y, z);
    }
}
