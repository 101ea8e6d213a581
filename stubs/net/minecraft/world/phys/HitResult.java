// Stand-in for Minecraft: what a player looks at.
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, BLOCK }

    private final Vec3 location;

    public HitResult(Vec3 location) {
        this.location = location;
    }

    public Type getType() { return Type.MISS; }

    public Vec3 getLocation() { return location; }
}
