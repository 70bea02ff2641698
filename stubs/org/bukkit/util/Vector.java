// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    /**
     * A zero vector stays zero here, whereas Bukkit's division gives NaN.
     */
    public Vector normalize() { double l = length(); if (l != 0) multiply(1 / l); return this; }

    @Override public Vector clone() { return new Vector(x, y, z); }
    /**
     * Parts must match exactly here, whereas Bukkit compares each part within a small epsilon.
     */
    @Override public boolean equals(Object o) { return o instanceof Vector v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
