// Stand-in for the obfuscated graph library's point (x, y).
package s.Q;

public final class b {
  private final double x;
  private final double y;

  public b(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** The distance between two points. */
  public static double n(b p1, b p2) {
    return Math.hypot(p1.x - p2.x, p1.y - p2.y);
  }
}
