package cat.lib.errors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Errores de una operación: el primer código se conserva hasta clearErrors, los detalles se acumulan.
public class ErrorEx {
  private String code = null;
  private final List<String> details = new ArrayList<>();  // códigos y detalles, en orden

  public void setError(String code, String... details) {
    if (this.code == null) this.code = code;
    this.details.add(code);
    this.details.addAll(Arrays.asList(details));
  }

  // Código del primer error, null si no hay ninguno.
  public String getError() {
    return code;
  }

  public void clearErrors() {
    code = null;
    details.clear();
  }

  @Override
  public String toString() {
    return String.join(" | ", details);
  }
}
