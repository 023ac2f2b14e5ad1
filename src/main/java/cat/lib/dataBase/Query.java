package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import cat.lib.math.MathEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

public class Query {

  private final int UNKNOW_ORDER = -1;  // Ordenes SQL
  private final int QUERY_ORDER = 0;
  private final int UPDATE_ORDER = 1;
  private final int OTHER_ORDER = 2;
  private final int COMMIT_ROLLBACK_ORDER = 3;

  private final int GOTO_BEFORE_FIRST = 0;
  private final int GOTO_FIRST = 1;
  private final int GOTO_PREVIOUS = 2;
  private final int GOTO_NEXT = 3;
  private final int GOTO_LAST = 4;
  private final int GOTO_AFTER_LAST = 5;
  private final int GOTO_NUM_ROW = 6;

  private final int IS_BEFORE_FIRST = 0;
  private final int IS_FIRST = 1;
  private final int IS_LAST = 2;
  private final int IS_AFTER_LAST = 3;

  DataBase dataBase = null;    // Base de datos
  String sql = "";             // Sentencia SQL
  ResultSet resultSet = null;  // Conjunto de resultados
  PreparedStatement stmt = null;
  int affectedRows = 0;        // Número de registros afectados. En el caso de que la SQL sea un SELECT devuelve -1
  int numRows = 0;             // Número de registros devueltos en una sentencia select
  char paramStartDelimiter = ':';   // Delimitadores para los parámetros. Por defecto ':'
  char paramEndDelimiter = ':';


  public Query(DataBase dataBase) {
    this.dataBase = dataBase;
  }


  @Override
  protected void finalize() throws Throwable {
    close();
    dataBase = null;
    sql = null;
    resultSet = null;
    try {
      super.finalize();
    } catch (Exception e) {}
  }


  // Método que elimina los comentarios embebidos en la SQL, para evitar problemas a la hora de ejecutar.
 private String extractComments(String sql) {
   if (sql == null) return "";
   StringBuilder sqlWithoutComments = new StringBuilder();
   int i=0;
   boolean inLineComment = false;
   boolean inStringComment = false;
   char stringDelimiter = (char)0;

   while(i<sql.length()) {
     char chr = sql.charAt(i++);
     char nextChr = i<sql.length() ? sql.charAt(i) : (char)0;

     // Si estamos en un comentario
     if(inLineComment) {
       if(chr=='\n') {
         inLineComment = false;
       }
     }
     // Si estamos en una cadena
     else if(inStringComment) {
       if(chr==stringDelimiter) {
        inStringComment = false;
       }
       sqlWithoutComments.append(chr);
     }
     // Si no estamos en comentario ni cadena, entonces buscamos
     else {
       if((chr=='"')||(chr=='\'')) {
         inStringComment = true;
         stringDelimiter = chr;
         sqlWithoutComments.append(chr);
       }
       else if((chr=='-')&&(nextChr=='-')) inLineComment = true;
       else sqlWithoutComments.append(chr);
     }
   }
   return sqlWithoutComments.toString();
  }


  // Posición de 'find' desde 'from' fuera de las cadenas de la SQL, sin distinguir mayúsculas; -1 si no está.
  private int posOutsideStrings(String sql, String find, int from) {
    char stringDelimiter = (char)0;
    for (int i=0; sql!=null && find.length()>0 && i<sql.length(); i++) {
      char chr = sql.charAt(i);
      if (stringDelimiter!=0) { if (chr==stringDelimiter) stringDelimiter = (char)0; }
      else if ((chr=='"')||(chr=='\'')) stringDelimiter = chr;
      else if (i>=from && sql.regionMatches(true, i, find, 0, find.length())) return i;
    }
    return -1;
  }


  /***********************
   **  MÉTODOS PRIVADOS **
   ***********************/

  // Método privado que ejecuta consultas SQL sin parámetros.
  private void execSql(String sql, ErrorEx ex) {
    String _sql;

    if (sql!=null) _sql = extractComments(sql).trim();  // Elimino los comentarios
    else _sql = sql;

    if (StringUtils.isEmpty(_sql)) return; // No hay sql

    String toLog = "[SQL] "+_sql;

    int SQL_KIND;  // Tipo de la orden SQL

    this.close();         // Cierro todos los objetos abiertos.
    this.resultSet = null;
    this.stmt = null;
    this.affectedRows = -1;
    this.numRows = -1;

    if (this.dataBase==null || !this.dataBase.isConnected()) {
      ex.setError("SQL_ERROR", "ACTION:EXEC_SQL", "TRACE:Query.execSql", "DESCRIPTION: No se pueden realizar consultas sin conectar a la base de datos", "SQL: "+_sql, "MESSAGE:NOT_CONNECTED");
    } else {

      try {
      // Preparo el SQL a ejecutar.
       this.stmt = this.dataBase.connection.prepareStatement(_sql);

       String type = StringUtils.firstWord(_sql).toLowerCase();

       if (SetUtils.stringIn(type, false, "delete", "update", "insert", "create", "drop", "load"))  SQL_KIND = UPDATE_ORDER;
       else SQL_KIND = UNKNOW_ORDER;

       if (SetUtils.stringIn(type, false, "commit", "rollback")) SQL_KIND = COMMIT_ROLLBACK_ORDER;

       if (SetUtils.stringIn(type, false, "show", "select", "describe")) SQL_KIND = QUERY_ORDER;

       if (SetUtils.stringIn(type, false, "begin", "end", "use", "alter", "declare", "set", "mysqldump")) SQL_KIND = OTHER_ORDER;

       if (type.equalsIgnoreCase("use"))  this.dataBase.setSchema(StringUtils.copy(_sql, type.length()+1, -1));  // Si cambiamos de esquema lo actualizo

       // Ejecuto la sentencia.
       if (SQL_KIND==OTHER_ORDER) {
         this.stmt.executeUpdate();
       }
       else if (SQL_KIND==UPDATE_ORDER) {
         this.affectedRows = this.stmt.executeUpdate();
         if (this.affectedRows>0) this.dataBase.unCommitTransactions++;
       }
       else if (SQL_KIND==COMMIT_ROLLBACK_ORDER) {
         this.affectedRows = this.stmt.executeUpdate();
         this.dataBase.unCommitTransactions = 0;
       }
       else if (SQL_KIND==QUERY_ORDER) {
         this.resultSet = this.stmt.executeQuery();
         this.resultSet.last();
         this.numRows = this.resultSet.getRow();
         this.resultSet.first();
       }
       else {
         ex.setError("SQL_ERROR", "ACTION:EXEC_SQL", "TRACE:Query.execSql", "SQL: "+_sql, "DESCRIPTION: No se ha reconocido la órden SQL", "MESSAGE:UNKNOW_ORDER", "DESCRIPTION: Orden desconocida");
       }

      } catch (SQLException se) {
        String errorMsg = se.getMessage();
        if (StringUtils.stringPos(errorMsg, "Connection was implicitly closed by the driver", 0, false)!=-1 || StringUtils.notNull(se.getSQLState()).startsWith("08")) {
          ex.setError("NOT_CONNECTED_ERROR", "ACTION:EXEC_SQL", "TRACE:Query.execSql", "DESCRIPTION: Se ha perdido la conexión con el SGBD", "SQL: "+_sql, "MESSAGE:"+errorMsg);
          this.dataBase.disconnect(ex);
        } else {
          ex.setError("SQL_ERROR", "ACTION:EXEC_SQL", "TRACE:Query.execSql", "DESCRIPTION: Se ha producido un error al ejecutar la sentencia SQL", "SQL: "+_sql,  "MESSAGE:"+errorMsg);
        }
      }

    }


   // Muestra el SQL ejecutado en el log
   if(affectedRows!=-1) toLog+= "\n[AFFECTED "+this.affectedRows+" ROWS]";
   if(this.resultSet!=null) toLog+= "\n[RETURNED "+this.numRows+" ROWS]";
   if(ex.getError()==null) toLog+= "\n[RESULT OK]";

   if(this.dataBase!=null && this.dataBase.logs!=null) this.dataBase.logs.sql(toLog);
   else System.out.println(toLog);

  }


  /**************************
   **  MÉTODOS DE CONSULTA **
   **************************/

  // Método que realiza la consulta SQL.
  public void execQuery(String sql, ErrorEx ex) {
    Vector<String> sqls = new Vector<String>();  // Sentencias separadas por ';' fuera de las cadenas
    for (int from=0, pos=0; sql!=null && pos!=-1; from=pos+1) {
      pos = posOutsideStrings(sql, ";", from);
      sqls.add(sql.substring(from, pos!=-1 ? pos : sql.length()));
    }
    for (int n=0; ex.getError()==null && n<sqls.size(); n++) {
      this.execSql(sqls.get(n), ex);
      if (ex.getError()!=null && ex.getError().equals("NOT_CONNECTED_ERROR") && this.dataBase.getAutoReconnect()) {
        ex.clearErrors();            // Limpio los objetos error...
        this.dataBase.connect(ex); // ... y reconecto.
        if (ex.getError()==null) this.execSql( sqls.get(n), ex); // vuelvo a ejecutar la sentencia si se ha reconectado bien.
      }
    }
    if(ex.getError()==null && this.dataBase.autoCommit && this.dataBase.unCommitTransactions>0) { // Si llegamos aqui sin error y está el autocommit
      try { // Hacemos commit en la conexión: execSql cerraría la última consulta y sus contadores
        this.dataBase.connection.commit();
        this.dataBase.unCommitTransactions = 0;
      } catch (SQLException se) {
        ex.setError("SQL_ERROR", "ACTION:COMMIT", "TRACE:Query.execQuery", "MESSAGE:"+se.getMessage());
      }
    }
  }


  // Método que ejecuta la consulta asignada previamente
  public void execQuery(ErrorEx ex) {
    execQuery(this.sql, ex);
  }


  // Método que ejecuta la sentencia "commit"
  public void commit(ErrorEx ex) {
    execSql("commit", ex);
  }


  // Método que ejecuta la sentencia "rollback"
  public void rollback() {
    execSql("rollback", new ErrorEx());
  }


  // Método que cierra la consulta y libera la memoria.
   public void close() {
     try {
      if (this.stmt!=null) this.stmt.close();
      if (this.resultSet!=null) this.resultSet.close();
     } catch (SQLException se) {}
   }


  public void setSql(String sql) {
    this.sql = sql;
  }


  public String getSql() {
    return this.sql;
  }


  public int getAffectedRows() {
    return this.affectedRows;
  }


  public int getNumRows() {
    return this.numRows;
  }


  public void setParamStartDelimiter(char delimiter) {
    this.paramStartDelimiter = delimiter;
 }


  public void setParamEndDelimiter(char delimiter) {
    this.paramEndDelimiter = delimiter;

 }


  public DataBase getDataBase() {
    return this.dataBase;
  }


  // Método que compone y devuelve el contenido de un registro y un campo de una consulta SQL.
  // Este método nos sirve para acceder a los datos del registro actual.
  public Cell fieldByName(String field, ErrorEx ex) {
    String content = null;
    try {
      if (this.resultSet!=null) content = this.resultSet.getString(field);
    } catch (SQLException se) {
      ex.setError("SQL_ERROR", "ACTION:FIELD_BY_NAME", "TRACE:Query.fieldByName", "DESCRIPTION: No se ha podido obtener el campo \""+field+"\"", "MESSAGE:"+se.getMessage());
    }
    return new Cell(field, content);
  }


  // Método que compone y devuelve el contenido de un registro y un campo de una consulta SQL.
  // Este método nos sirve para acceder a los datos del registro actual.
  public Cell fieldByColumn(int column, ErrorEx ex) {
    String content = null;
    try {
      if (this.resultSet!=null) content = this.resultSet.getString(column+1);
    } catch (SQLException se) {
      ex.setError("SQL_ERROR", "ACTION:FIELD_BY_COLUMN", "TRACE:Query.fieldByColumn", "DESCRIPTION: No se ha podido obtener el campo \""+NumberToString.toString(column)+"\"", "MESSAGE:"+se.getMessage());
    }
    return new Cell(NumberToString.toString(column), content);
  }


  // Método que devuelve los metadatos del conjunto de resultados.
  public ResultSetMetaData getMetaData(ErrorEx ex) {
    ResultSetMetaData metaData = null;
    try {
      if (this.resultSet!=null) metaData =this.resultSet.getMetaData();
    } catch (SQLException e) {
      ex.setError("SQL_ERROR", "ACTION:GET_META_DATA", "TRACE:Query.getMetaData", "DESCRIPTION: No se han podido obtener los atributos MetaData", "MESSAGE:"+e.getMessage());
    }
    return metaData;
  }


  private String rowTo(String BEGIN_ROW, String END_ROW, String BEGIN_FIELD, String END_FIELD, char invalidPointReplace, boolean html, ErrorEx ex) {
    StringBuilder row = new StringBuilder();
    if (BEGIN_ROW != null) row.append(BEGIN_ROW);
    try {
      if (this.resultSet!=null) {
        int numColumns = this.resultSet.getMetaData().getColumnCount();
        for (int n=1; n<=numColumns; n++){
          if (BEGIN_FIELD != null) row.append(BEGIN_FIELD);
          int columnType = this.resultSet.getMetaData().getColumnType(n);
          String value = this.resultSet.getString(n);
          if (columnType==Types.DOUBLE||columnType==Types.DECIMAL||columnType==Types.FLOAT||columnType==Types.REAL) {
            value = StringUtils.substChar(value, '.', invalidPointReplace, (byte)0, 0, true);
          }
          if (html && value!=null) value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
          row.append(value);
          if (END_FIELD != null) row.append(END_FIELD);
        }
      }
    } catch (SQLException e) {
      ex.setError("SQL_ERROR", "ACTION:ROW_TO", "TRACE:Query.rowTo", "DESCRIPTION: No se ha podido obtener el registro", "MESSAGE:"+e.getMessage());
    }
    if (END_ROW != null) row.append(END_ROW);
    return row.toString();
  }

  private String[] rowToArray(char invalidPointReplace, ErrorEx ex) {
    String[] values = null;
    try {
      if (this.resultSet!=null) {
        int numColumns = this.resultSet.getMetaData().getColumnCount();
        values = new String[numColumns];
        for (int n=1; n<=numColumns; n++){
          int columnType = this.resultSet.getMetaData().getColumnType(n);
          String value = this.resultSet.getString(n);
          if (columnType==Types.DOUBLE||columnType==Types.DECIMAL||columnType==Types.FLOAT||columnType==Types.REAL) {
            value = StringUtils.substChar(value, '.', invalidPointReplace, (byte)0, 0, true);
          }
          values[n-1] = value;
        }
      }
    } catch (SQLException e) {
      ex.setError("SQL_ERROR", "ACTION:ROW_TO", "TRACE:Query.rowTo", "DESCRIPTION: No se ha podido obtener el registro", "MESSAGE:"+e.getMessage());
    }
    return values;
  }


  // Método que compone y devuelve el encabezado de la consulta.
  private String headerTo(String BEGIN_ROW, String END_ROW, String BEGIN_FIELD, String END_FIELD, ErrorEx ex) {
    StringBuilder row = new StringBuilder();
    if (BEGIN_ROW != null) row.append(BEGIN_ROW);
    try {
      if (this.resultSet!=null) {
        int numColumns = this.resultSet.getMetaData().getColumnCount();
        for (int n=1; n<=numColumns; n++){
          if (BEGIN_FIELD != null) row.append(BEGIN_FIELD);
          row.append(this.resultSet.getMetaData().getColumnName(n));
          if (END_FIELD != null) row.append(END_FIELD);
        }
      }
    } catch (SQLException e) {
      ex.setError("SQL_ERROR", "ACTION:HEADER_TO", "TRACE:Query.headerTo", "DESCRIPTION: No se ha podido obtener el registro", "MESSAGE:"+e.getMessage());
    }
    if (END_ROW != null) row.append(END_ROW);
    return row.toString();
  }


  // Método que compone la fila actúal en formato "string"
  public String rowToString(ErrorEx ex) {
    return rowTo(null, "\r\n", null, " ", '.', false, ex);
  }


  // Método que compone la fila actual en formato html
  public String rowToHtml(ErrorEx ex) {
    return rowTo("<tr>", "</tr>", "<td>", "</td>", '.', true, ex);
  }


  // Método que compone la fila actual en formato CSV.
  public String rowToCsv(ErrorEx ex) {
    return rowTo(null, "\r\n", null, ";", ',', false, ex);
  }


  public String[] rowToArray(ErrorEx ex) {
    return rowToArray('.', ex);
  }


  // Método que compone el encabezado de la consulta en formato "string"
  public String headerToString(ErrorEx ex) {
    return headerTo(null, "\r\n", null, " ", ex);
  }


  // Método que compone el encabezado de la consulta en formato html
  public String headerToHtml(ErrorEx ex) {
    return headerTo("<tr>", "</tr>", "<td>", "</td>", ex);
  }


  // Método que compone el encabezado de la consulta en formato CSV.
  public String headerToCsv(ErrorEx ex) {
    return headerTo(null, "\r\n", null, ";", ex);
  }


  public String[] headerToArray(ErrorEx ex) {
    String[] headers = null;
    try {
      if (this.resultSet!=null) {
        int numColumns = this.resultSet.getMetaData().getColumnCount();
        headers = new String[numColumns];
        for (int n=1; n<=numColumns; n++){
          headers[n-1] = this.resultSet.getMetaData().getColumnName(n);
        }
      }
    } catch (SQLException e) {
      ex.setError("SQL_ERROR", "ACTION:HEADER_TO", "TRACE:Query.headerTo", "DESCRIPTION: No se ha podido obtener el registro", "MESSAGE:"+e.getMessage());
    }
    return headers;
  }


  /*********************************
   **   MÉTODOS DE MOVIMIENTO     **
   *********************************/

  // Método principal encargado de mover el registro actual.
  private boolean moveCurrentRow(int moveOrder, int numRow, ErrorEx ex) {
    boolean move = false;
    try {
      if (resultSet!=null && !resultSet.isClosed()) {
        switch (moveOrder) {
          case GOTO_BEFORE_FIRST : { this.resultSet.beforeFirst(); break; }
          case GOTO_FIRST        : { move = this.resultSet.first(); break; }
          case GOTO_PREVIOUS     : { move = this.resultSet.previous(); break; }
          case GOTO_NEXT         : { move = this.resultSet.next(); break; }
          case GOTO_LAST         : { move = this.resultSet.last(); break; }
          case GOTO_AFTER_LAST   : { this.resultSet.afterLast(); break; }
          case GOTO_NUM_ROW      : { move = this.resultSet.absolute(numRow+1); break; }
        }
      } else {
        ex.setError("SQL_ERROR", "ACTION:EXEC_MOVE_CURRENT_ROW", "TRACE:Query.moveCurrentRow", "MESSAGE: RESULTSET_NULL_OR_CLOSED", "DESCRIPTION: La consulta está vacia o cerrada");
      }
    } catch (SQLException se) {
      ex.setError("SQL_ERROR", "ACTION:EXEC_MOVE_CURRENT_ROW", "TRACE:Query.moveCurrentRow", "MESSAGE:"+se.getMessage(), "DESCRIPTION: Se ha producido un error al intentar accedir al registro '"+numRow+"'");
    }
    return move;
  }


  private boolean moveCurrentRow(int moveOrder, ErrorEx ex) {
    return moveCurrentRow(moveOrder, 0, ex);
  }


  public boolean beforeFirst(ErrorEx ex) {
    return moveCurrentRow(GOTO_BEFORE_FIRST, ex);
  }


  public boolean first(ErrorEx ex) {
    return moveCurrentRow(GOTO_FIRST, ex);
  }


  public boolean previos(ErrorEx ex) {
    return moveCurrentRow(GOTO_PREVIOUS, ex);
  }


  public boolean next(ErrorEx ex) {
    return moveCurrentRow(GOTO_NEXT, ex);
  }


  public boolean last(ErrorEx ex) {
    return moveCurrentRow(GOTO_LAST, ex);
  }


  public boolean afterLast(ErrorEx ex) {
    return moveCurrentRow(GOTO_AFTER_LAST, ex);
  }


  public boolean toRow(int numRow, ErrorEx ex) {
    return moveCurrentRow(GOTO_NUM_ROW, numRow, ex);
  }


  // Método que confirma si estamos en algún registro concreto.
  // Sin consulta abierta se considera que estamos antes del primero y después del último.
  private boolean getCurrentRow(int getRow, ErrorEx ex) {
    boolean posicion = false;
    try {
      switch (getRow) {
        case IS_BEFORE_FIRST : { if (resultSet!=null && !resultSet.isClosed()) posicion = this.resultSet.isBeforeFirst(); else posicion = true; break; }
        case IS_FIRST        : { if (resultSet!=null && !resultSet.isClosed()) posicion = this.resultSet.isFirst(); break; }
        case IS_LAST         : { if (resultSet!=null && !resultSet.isClosed()) posicion = this.resultSet.isLast(); break; }
        case IS_AFTER_LAST   : { if (resultSet!=null && !resultSet.isClosed()) posicion = this.resultSet.isAfterLast(); else posicion = true; break; }
      }
    } catch (SQLException se) {
      ex.setError("SQL_ERROR", "ACTION:GET_MOVE_CURRENT_ROW", "TRACE:Query.getCurrentRow", "MESSAGE:"+se.getMessage(), "DESCRIPTION: No se ha podido acceder al registro seleccionado");
    }
    return posicion;
  }


  public boolean isBeforeFirst(ErrorEx ex) {
    return getCurrentRow(IS_BEFORE_FIRST, ex);
  }


  public boolean isFirst(ErrorEx ex) {
    return getCurrentRow(IS_FIRST, ex);
  }


  public boolean isLast(ErrorEx ex) {
    return getCurrentRow(IS_LAST, ex);
  }


  public boolean isAfterLast(ErrorEx ex) {
    return getCurrentRow(IS_AFTER_LAST, ex);
  }


  // Si está vacio o antes del primer registro entonces devolvemos true.
  public boolean bof(ErrorEx ex) {
    return getCurrentRow(IS_BEFORE_FIRST, ex) || this.numRows==0;
  }


  // Si está vacio o después del último registro entonces devolvemos true.
  public boolean eof(ErrorEx ex) {
    return getCurrentRow(IS_AFTER_LAST, ex) || this.numRows==0;
  }


  // Método que me dice si una consulta está o no vacía.
  public boolean isEmpty(ErrorEx ex) {
    return this.numRows<=0;
  }


  /**********************************************************
   **   MÉTODOS DE ASIGNACIÓN DE VALORES A LOS PARÁMETROS  *
   **********************************************************/

  private void setParamByName(String paramName, String value) {
    if (paramName!=null) {
      if (paramName.length()>0) { if(paramName.charAt(0)!=paramStartDelimiter) paramName = paramStartDelimiter+paramName; }
      if (paramEndDelimiter!=0 && paramName.length()>0)
        if(paramName.charAt(paramName.length()-1)!=paramEndDelimiter) paramName = paramName+paramEndDelimiter;
      if (value == null) value = "null";
      // Solo fuera de las cadenas: un valor ya asignado puede contener el nombre de otro parámetro.
      for (int pos=posOutsideStrings(this.sql, paramName, 0); pos!=-1; pos=posOutsideStrings(this.sql, paramName, pos+value.length()))
        this.sql = this.sql.substring(0, pos)+value+this.sql.substring(pos+paramName.length());
    }
  }


  public void paramByName(String paramName, String value) {
    if (paramName!=null) {
      if (value!=null) {
        value = StringUtils.duplicaCometesSimples(value.replace("\\", "\\\\"));
        setParamByName(paramName, "'"+value+"'");
      }
      else setParamByName(paramName, value);
    }
  }


  public void paramByName(String paramName, char value) {
    paramByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, byte value) {
    setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, short value) {
    setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, int value) {
    setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, long value) {
    setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, float value) {
    if (Float.isNaN(value)) setParamByName(paramName, null);
    else setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, float value, int decimales) {
    if (Float.isNaN(value)) setParamByName(paramName, null);
    else setParamByName(paramName, NumberToString.toString(MathEx.round(value, decimales)));
  }


  public void paramByName(String paramName, double value) {
    if (Double.isNaN(value)) setParamByName(paramName, null);
    else setParamByName(paramName, NumberToString.toString(value));
  }


  public void paramByName(String paramName, double value, int decimales) {
    if (Double.isNaN(value)) setParamByName(paramName, null);
    else setParamByName(paramName, NumberToString.toString(MathEx.round(value, decimales)));
  }


  public void paramByName(String paramName, Date value) {
    if (value!=null) {
      setParamByName(paramName, "'"+NumberToString.toString(value, "yyyy-MM-dd HH:mm:ss")+"'");
    }
    else {
      setParamByName(paramName, null);
    }
  }


  public void paramByName(String paramName, boolean value) {
    setParamByName(paramName, "'"+NumberToString.toStringSN(value)+"'");
  }

  public void clear() {
    close();
    dataBase = null;
    sql = null;
    resultSet = null;
  }
}
