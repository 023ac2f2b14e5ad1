/*
 * Prints Roman numeral conversions and the locales parsed from an Accept-Language header, then
 * connects to the database named by the three arguments, fills a temporary table through Query and
 * prints its header and rows. Every call shares one ErrorEx, so failures are collected instead of
 * thrown, and later steps still run after an earlier one fails.
 */
package cat.lib.example;

import cat.lib.dataBase.DataBase;
import cat.lib.dataBase.Query;
import cat.lib.errors.ErrorEx;
import cat.lib.locale.LocaleUtils;
import cat.lib.math.Roman;

import java.util.Arrays;

// Ejemplo de uso: números romanos, cabecera Accept-Language y una consulta a MariaDB.
// Argumentos: url JDBC, usuario y contraseña.
public class LibraryExample {
  public static void main(String[] args) {
    System.out.println("1994 = " + Roman.parseRoman(1994) + ", MMXXVI = " + Roman.parseInt("MMXXVI"));
    String header = "es, ca-ES;q=0.8, en;q=0.5";
    System.out.println(header + " -> " + Arrays.toString(LocaleUtils.getHttpLocales(header))
        + ", favorito " + LocaleUtils.getHttpFavoriteLocale(header));

    ErrorEx ex = new ErrorEx();
    DataBase db = new DataBase(args[0], args[1], args[2], true);
    db.connect(ex);
    Query q = new Query(db);
    q.execQuery("create temporary table romans (n int, roman varchar(15))", ex);
    for (int n : new int[] {4, 14, 1994}) {
      q.setSql("insert into romans values (:n:, :roman:)");
      q.paramByName("n", n);
      q.paramByName("roman", Roman.parseRoman(n));
      q.execQuery(ex);
    }
    q.execQuery("select n, roman from romans order by n", ex);
    System.out.print(q.headerToString(ex));
    for (; !q.eof(ex); q.next(ex)) System.out.print(q.rowToString(ex));
    db.disconnect(ex);
    // getError gives only the first error's code, while printing ex joins every code and detail in
    // the order they were set.
    if (ex.getError() != null) System.out.println(ex);
  }
}
