// Stand-in for Spotlight (takusemba, 1.x): Circle is the round hole cut around a target.
package com.takusemba.spotlight.shape;

public class Circle {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
