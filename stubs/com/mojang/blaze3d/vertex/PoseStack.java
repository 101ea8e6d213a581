// Stand-in for Minecraft: a stack of drawing transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void pushPose() { poses.push(new Matrix4f(poses.peek())); }

    public void popPose() { poses.pop(); }

    public void translate(float x, float y, float z) { poses.peek().translate(x, y, z); }

    public void scale(float x, float y, float z) { poses.peek().scale(x, y, z); }

    /**
     * Returns the bare matrix; Minecraft's last() returns a Pose that also holds normals.
     */
    public Matrix4f last() { return poses.peek(); }
}
