package cat.lib.dataBase;

// Destino del registro de las SQL que ejecuta Query (p. ej. db.logs = s -> {} para callar).
public interface Logs {
  void sql(String text);
}
