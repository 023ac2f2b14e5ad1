package cat.lib.properties;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

// Fichero .properties en UTF-8; el stream se lee y se cierra, un stream null da un conjunto vacío.
public class PropertiesEx {
  private final Properties props = new Properties();
  private final boolean caseSensitive;  // false: las claves se buscan sin distinguir mayúsculas

  public PropertiesEx(InputStream in, boolean caseSensitive, ErrorEx ex) {
    this.caseSensitive = caseSensitive;
    if (in != null) {
      try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        props.load(r);
      } catch (IOException e) {
        ex.setError("IO_ERROR", "ACTION:LOAD_PROPERTIES", "TRACE:PropertiesEx", "MESSAGE:" + e.getMessage());
      }
    }
    if (!caseSensitive) {
      for (String key : props.stringPropertyNames()) props.setProperty(StringUtils.toLowerCase(key), props.getProperty(key));
    }
  }

  // null si no existe
  public String getProperty(String key) {
    return props.getProperty(caseSensitive ? key : StringUtils.toLowerCase(key));
  }
}
