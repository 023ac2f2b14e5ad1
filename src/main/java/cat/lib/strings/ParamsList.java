package cat.lib.strings;

import java.util.regex.Pattern;

// Parámetros de una cadena separados por un carácter, sin espacios a los lados ("es, en" -> "es", "en").
// Una cadena nula o vacía no tiene parámetros.
public class ParamsList {
  private final String[] params;

  public ParamsList(String s, char separator) {
    params = s == null || s.isEmpty() ? new String[0] : s.split(Pattern.quote(String.valueOf(separator)), -1);
    for (int i = 0; i < params.length; i++) params[i] = params[i].trim();
  }

  public int paramCount() {
    return params.length;
  }

  // null fuera de rango
  public String getParam(int i) {
    return i >= 0 && i < params.length ? params[i] : null;
  }
}
