/*
 * Static numeric and point helpers: floor-style integer modulo, clamping, point addition,
 * interpolation, and a collector that adds resolved nodes when a name matches.
 */
package com.galvabex.turbovpnproxy;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {
  public static PointF scratchPoint = new PointF();

  /**
   * Both arguments are truncated to int first, and the result takes the divisor's sign: dividend
   * -7, divisor 3 gives quotient -2, remainder -1, floorDiv -3, result 2; a divisor below 1 in
   * magnitude truncates to 0 and throws ArithmeticException.
   */
  public static int floorModInt(float dividend, float divisor) {
    int x = (int) dividend;
    int y = (int) divisor;
    int quotient = x / y;
    boolean sameSign = (x ^ y) >= 0;
    int remainder = x % y;
    // floor division: round toward negative infinity when the signs differ
    int floorDiv = !sameSign && remainder != 0 ? quotient - 1 : quotient;
    return x - y * floorDiv;
  }

  /**
   * Returns value clamped to [min, max]. If min > max, the result is always min.
   */
  public static int clampInt(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  public static PointF addPoints(PointF first, PointF second) {
    return new PointF(first.x + second.x, first.y + second.y);
  }

  public static float clampFloat(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  /**
   * Adds one entry only when node matches the item's name at i; the entry is child keyed by that
   * name, then resolved against item.
   */
  public static void collectMatching(Node node, int i, List<Node> list, Node child, Item item) {
    if (node.matches(item.getName(), i)) {
      list.add(child.addKey(item.getName()).resolve(item));
    }
  }

  /**
   * Delegates to StringUtil.interpolate, passing start both second and last.
   */
  public static float lerp(float start, float end, float fraction) {
    return StringUtil.interpolate(end, start, fraction, start);
  }
}
