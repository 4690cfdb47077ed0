package com.galvabex.turbovpnproxy;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {
  public static PointF scratchPoint = new PointF();

  /**
   * Casts both values to int first, then takes a floor modulo: the result has the sign of the
   * divisor. With -7 and 3: quotient -2, remainder -1, signs differ, so floorDiv is -3 and the
   * result is -7 + 9 = 2. A divisor that truncates to 0 throws ArithmeticException.
   */
  public static int floorModInt(float f8, float f9) {
    int x = (int) f8;
    int y = (int) f9;
    int quotient = x / y;
    boolean sameSign = (x ^ y) >= 0;
    int remainder = x % y;
    // floor division: round toward negative infinity when the signs differ
    int floorDiv = !sameSign && remainder != 0 ? quotient - 1 : quotient;
    return x - y * floorDiv;
  }

  /**
   * Returns i clamped to [i8, i9]. If i8 > i9, the result is always i8.
   */
  public static int clampInt(int i, int i8, int i9) {
    return Math.max(i8, Math.min(i9, i));
  }

  public static PointF addPoints(PointF pointF, PointF pointF2) {
    return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
  }

  public static float clampFloat(float f8, float f9, float f10) {
    return Math.max(f9, Math.min(f10, f8));
  }

  public static void collectMatching(Node node, int i, List<Node> list, Node child, Item item) {
    if (node.matches(item.getName(), i)) {
      list.add(child.addKey(item.getName()).resolve(item));
    }
  }

  public static float lerp(float f8, float f9, float f10) {
    return StringUtil.interpolate(f9, f8, f10, f8);
  }
}
