// Stand-in for the game's BlockPos: the unit cube whose lowest corner is (x, y, z).
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(Position p) {
        return new BlockPos((int) Math.floor(p.x()), (int) Math.floor(p.y()), (int) Math.floor(p.z()));
    }
}
