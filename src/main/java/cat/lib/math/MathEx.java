package cat.lib.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathEx {

  // Redondea a 'decimals' decimales, la mitad hacia arriba, sobre el valor tal como se escribe (2.675 -> 2.68).
  public static float round(float f, int decimals) {
    return Float.isFinite(f) ? round(Float.toString(f), decimals).floatValue() : f;
  }

  public static double round(double d, int decimals) {
    return Double.isFinite(d) ? round(Double.toString(d), decimals).doubleValue() : d;
  }

  private static BigDecimal round(String s, int decimals) {
    return new BigDecimal(s).setScale(decimals, RoundingMode.HALF_UP);
  }
}
