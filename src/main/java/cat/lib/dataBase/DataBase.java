package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

// Conexión JDBC que usa Query. Los errores van al ErrorEx, nunca se lanzan.
public class DataBase {
  public Connection connection = null;
  public int unCommitTransactions = 0;  // órdenes con cambios sin commit (las cuenta Query)
  public boolean autoCommit = true;     // Query hace commit al final de cada execQuery con cambios
  public Logs logs = null;              // null: Query escribe en System.out

  private final String url;
  private final String user;
  private final String password;
  private final boolean autoReconnect;  // Query reconecta si se pierde la conexión
  private String schema = null;

  public DataBase(String url, String user, String password, boolean autoReconnect) {
    this.url = url;
    this.user = user;
    this.password = password;
    this.autoReconnect = autoReconnect;
  }

  // Conecta (cerrando la conexión anterior) y vuelve al último esquema de "use".
  public void connect(ErrorEx ex) {
    disconnect(ex);
    try {
      connection = DriverManager.getConnection(url, user, password);
      connection.setAutoCommit(false);  // los commit los hace Query
      if (schema != null) connection.setCatalog(schema);
    } catch (SQLException e) {
      ex.setError("CONNECTION_ERROR", "ACTION:CONNECT", "TRACE:DataBase.connect", "URL:" + url, "MESSAGE:" + e.getMessage());
      disconnect(ex);
    }
    unCommitTransactions = 0;
  }

  // Lo no confirmado se pierde.
  public void disconnect(ErrorEx ex) {
    try {
      if (connection != null) connection.close();
    } catch (SQLException e) {
      ex.setError("CONNECTION_ERROR", "ACTION:DISCONNECT", "TRACE:DataBase.disconnect", "MESSAGE:" + e.getMessage());
    }
    connection = null;
  }

  // Entre connect y disconnect; una conexión perdida se descubre en la siguiente orden.
  public boolean isConnected() {
    return connection != null;
  }

  // Query lo llama en "use"; se aplica al reconectar.
  public void setSchema(String schema) {
    this.schema = schema;
  }

  public boolean getAutoReconnect() {
    return autoReconnect;
  }
}
