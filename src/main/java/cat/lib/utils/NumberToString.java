package cat.lib.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Números a texto sin exponente ni separador de miles, con '.' decimal sea cual sea el idioma.
public class NumberToString {

  public static String toString(char c) {
    return String.valueOf(c);
  }

  // También byte, short e int.
  public static String toString(long n) {
    return Long.toString(n);
  }

  public static String toString(float f) {
    return Float.isFinite(f) ? plain(Float.toString(f)) : Float.toString(f);
  }

  public static String toString(double d) {
    return Double.isFinite(d) ? plain(Double.toString(d)) : Double.toString(d);
  }

  // 1.0E10 -> "10000000000", 2.50 -> "2.5"
  private static String plain(String s) {
    return new BigDecimal(s).stripTrailingZeros().toPlainString();
  }

  public static String toString(Date date, String pattern) {
    return date == null ? null : new SimpleDateFormat(pattern, Locale.ROOT).format(date);
  }

  // "S" / "N"
  public static String toStringSN(boolean b) {
    return b ? "S" : "N";
  }
}
