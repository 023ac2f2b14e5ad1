package cat.lib.utils;

import java.util.Vector;

// Búsqueda de cadenas en conjuntos; caseSensitive=false: mayúsculas y minúsculas son iguales.
public class SetUtils {

  // Índice de s en set, -1 si no está.
  public static int searchStringInArray(String s, boolean caseSensitive, String[] set) {
    for (int i = 0; s != null && set != null && i < set.length; i++) {
      if (caseSensitive ? s.equals(set[i]) : s.equalsIgnoreCase(set[i])) return i;
    }
    return -1;
  }

  public static boolean stringIn(String s, boolean caseSensitive, String... set) {
    return searchStringInArray(s, caseSensitive, set) != -1;
  }

  public static boolean stringInVector(String s, Vector<?> v, boolean caseSensitive) {
    return v != null && stringIn(s, caseSensitive, v.toArray(new String[0]));
  }
}
