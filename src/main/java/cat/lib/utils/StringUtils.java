package cat.lib.utils;

import cat.lib.strings.ParamsList;

import java.util.Locale;

// Utilidades de cadenas, todas admiten null. caseSensitive=false: mayúsculas y minúsculas son iguales.
public class StringUtils {

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  // null si está vacía
  public static String notEmpty(String s) {
    return isEmpty(s) ? null : s;
  }

  // "" si es null
  public static String notNull(String s) {
    return s == null ? "" : s;
  }

  public static String toLowerCase(String s) {
    return s == null ? null : s.toLowerCase(Locale.ROOT);
  }

  public static String toUpperCase(String s) {
    return s == null ? null : s.toUpperCase(Locale.ROOT);
  }

  public static String firstCharToUpperCase(String s) {
    return isEmpty(s) ? s : toUpperCase(s.substring(0, 1)) + s.substring(1);
  }

  public static int charPos(String s, char c) {
    return s == null ? -1 : s.indexOf(c);
  }

  // Posición de sub en s desde 'from', -1 si no está.
  public static int stringPos(String s, String sub, int from, boolean caseSensitive) {
    if (s == null || sub == null) return -1;
    for (int i = Math.max(from, 0); i + sub.length() <= s.length(); i++) {
      if (s.regionMatches(!caseSensitive, i, sub, 0, sub.length())) return i;
    }
    return -1;
  }

  // Primera palabra (hasta el primer espacio en blanco).
  public static String firstWord(String s) {
    return notNull(s).trim().split("\\s+", 2)[0];
  }

  // De 'from' a 'to' (sin incluirlo); to=-1: hasta el final.
  public static String copy(String s, int from, int to) {
    if (s == null) return null;
    int end = to < 0 || to > s.length() ? s.length() : to;
    return from < end ? s.substring(Math.max(from, 0), end) : "";
  }

  // Hasta el carácter c (incluido si withChar); toda la cadena si no está.
  public static String copy(String s, char c, boolean withChar, boolean caseSensitive) {
    int pos = stringPos(s, String.valueOf(c), 0, caseSensitive);
    return pos == -1 ? s : s.substring(0, withChar ? pos + 1 : pos);
  }

  // Parámetro n (desde 0) separado por 'separator', "" si no existe.
  public static String getParam(String s, char separator, int n) {
    return notNull(new ParamsList(s, separator).getParam(n));
  }

  // Sustituye 'find' por 'replace' desde 'from': mode 0 la primera vez, 1 todas.
  public static String substString(String s, String find, String replace, byte mode, int from, boolean caseSensitive) {
    if (s == null || isEmpty(find)) return s;
    StringBuilder sb = new StringBuilder();
    int last = 0;
    for (int pos; (pos = stringPos(s, find, from, caseSensitive)) != -1; ) {
      sb.append(s, last, pos).append(replace);
      last = from = pos + find.length();
      if (mode == 0) break;
    }
    return sb.append(s.substring(last)).toString();
  }

  public static String substChar(String s, char find, char replace, byte mode, int from, boolean caseSensitive) {
    return substString(s, String.valueOf(find), String.valueOf(replace), mode, from, caseSensitive);
  }

  // Dobla las comillas simples, para literales SQL.
  public static String duplicaCometesSimples(String s) {
    return s == null ? null : s.replace("'", "''");
  }
}
