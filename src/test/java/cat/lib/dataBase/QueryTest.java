/*
 * Exercises Query against a live MariaDB table. Each test gets a fresh connection and a temporary
 * table t with two rows, runs SQL through Query, and checks results, cursor moves, text forms,
 * parameters, transactions and errors through the one shared ErrorEx. The helpers assert that ex
 * holds no error and show ex's text when one is there. The table is temporary, so it exists only
 * on this test connection. killConnection ends that connection from a second, plain JDBC
 * connection.
 */
package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import static org.junit.Assert.*;

// Needs MariaDB: system properties db.url, db.user, db.password.
public class QueryTest {
  /**
   * Each setting can be overridden with a -D system property of the same name.
   */
  static final String URL = System.getProperty("db.url", "jdbc:mariadb://localhost:3306/wordsearch_test");
  static final String USER = System.getProperty("db.user", "wordsearch");
  static final String PASSWORD = System.getProperty("db.password", "wordsearch");

  /**
   * Errors collect here across calls. Tests call clearErrors after each expected error so that
   * later checks on getError see only new ones.
   */
  final ErrorEx ex = new ErrorEx();
  DataBase db;
  Query q;

  @Before
  public void setUp() {
    // Reconnection is on here. reconnectsWhenTheConnectionWasLost builds a second DataBase with it
    // off to check the other branch.
    db = connect(true);
    q = new Query(db);
    // Two statements in one string are split on ';' and run in order. Row 2's null price is later
    // read back as a Java null by rowToArray.
    run("create temporary table t (id int primary key, name varchar(20), price decimal(5,2));"
        + "insert into t values (1, 'ab', 1.50), (2, 'cd', null)");
  }

  @After
  public void tearDown() {
    db.disconnect(ex);
  }

  private DataBase connect(boolean autoReconnect) {
    DataBase d = new DataBase(URL, USER, PASSWORD, autoReconnect);
    // A no-op log sink keeps DataBase from printing during tests.
    d.logs = s -> {};
    d.connect(ex);
    assertNull(ex.toString(), ex.getError());
    return d;
  }

  private void run(String sql) {
    q.execQuery(sql, ex);
    assertNull(ex.toString(), ex.getError());
  }

  @Test
  public void runsStatementsAndMovesThroughRows() {
    // The '-- a comment' text is skipped up to the newline, so the ';' after it still splits the
    // statements. q then holds the select's 3 rows.
    run("insert into t values (3, 'ef', 3) -- a comment\n; select id, name from t order by id");
    assertEquals(3, q.getNumRows());
    assertTrue(q.isFirst(ex));
    // Lookup by name ignores case, so 'NAME' finds the column name.
    assertEquals("ab", q.fieldByName("NAME", ex).getContent());
    assertTrue(q.next(ex));
    // Content comes back as text, so the int id 2 reads as "2".
    assertEquals("2", q.fieldByColumn(0, ex).getContent());
    assertTrue(q.last(ex) && q.isLast(ex));
    assertFalse(q.next(ex));
    assertTrue(q.eof(ex));
    // toRow counts from zero. Row 1 is id 2 ('cd'), and row 3 lies past the 3 rows, so it returns
    // false.
    assertTrue(q.toRow(1, ex));
    assertEquals("cd", q.fieldByName("name", ex).getContent());
    assertFalse(q.toRow(3, ex));
    q.beforeFirst(ex);
    assertTrue(q.bof(ex));
    assertNull(ex.getError());
  }

  @Test
  public void rowsAndHeadersAsTextHtmlCsvArray() {
    run("select name, price from t order by id");
    // In the text and CSV forms every value is followed by its separator (a space or ';') and each
    // line ends with CRLF.
    assertEquals("name price \r\n", q.headerToString(ex));
    assertEquals("<tr><td>name</td><td>price</td></tr>", q.headerToHtml(ex));
    assertEquals("name;price;\r\n", q.headerToCsv(ex));
    assertArrayEquals(new String[] {"name", "price"}, q.headerToArray(ex));
    assertEquals("ab 1.50 \r\n", q.rowToString(ex));
    assertEquals("<tr><td>ab</td><td>1.50</td></tr>", q.rowToHtml(ex));
    // Only the CSV form writes the decimal 1.50 with a comma.
    assertEquals("ab;1,50;\r\n", q.rowToCsv(ex));
    q.next(ex);
    assertArrayEquals(new String[] {"cd", null}, q.rowToArray(ex));
    run("select '<b>&' as name");
    // HTML cells escape <, > and &.
    assertEquals("<tr><td>&lt;b&gt;&amp;</td></tr>", q.rowToHtml(ex));
  }

  @Test
  public void paramsAreQuotedAndReplacedEverywhere() {
    // The value holds a quote, a '--' and a backslash. Reading it back unchanged shows it was
    // quoted as one SQL string.
    String name = "d'Art -- \\";
    // Markers are written :name: and match without regard to case. :id: and :ID: both take 7, and
    // :Name: and :name: both take the string.
    q.setSql("insert into t values (:id:, :Name:, :price:); select name, price from t where id = :ID: and name = :name:");
    q.paramByName("id", 7);
    q.paramByName("name", name);
    // The last argument is the number of decimals. 2.345 with 2 reads back as 2.35.
    q.paramByName("price", 2.345, 2);
    q.execQuery(ex);
    assertNull(ex.toString(), ex.getError());
    assertEquals(1, q.getNumRows());
    assertArrayEquals(new String[] {name, "2.35"}, q.rowToArray(ex));
    // a value holding a later marker or a ';' stays as it is
    q.setSql("select :a: as a, :b: as b");
    q.paramByName("a", "x; :b:");
    q.paramByName("b", 1);
    q.execQuery(ex);
    assertArrayEquals(new String[] {"x; :b:", "1"}, q.rowToArray(ex));
  }

  @Test
  public void autoCommitRuleAndRollback() {
    // With the default auto-commit each statement commits at once, so nothing stays uncommitted.
    run("update t set price = 0");
    assertEquals(2, q.getAffectedRows());
    assertEquals(0, db.unCommitTransactions);
    db.autoCommit = false;
    // Three statements give a count of 2. The update matches no row (there is no id 9), while the
    // insert and the delete each change one.
    run("insert into t values (5, 'x', 1); delete from t where id = 1; update t set price = 1 where id = 9");
    assertEquals(2, db.unCommitTransactions);
    // After the rollback the insert of id 5 and the delete of id 1 are gone, so both original rows
    // still have price 0.
    q.rollback();
    assertEquals(0, db.unCommitTransactions);
    run("select id from t where price = 0");
    assertEquals(2, q.getNumRows());
  }

  @Test
  public void errorsStopTheRest() {
    // This DataBase was never connected, so execQuery reports SQL_ERROR with NOT_CONNECTED in ex's
    // text.
    new Query(new DataBase(URL, USER, PASSWORD, true)).execQuery("select 1", ex);
    assertEquals("SQL_ERROR", ex.getError());
    assertTrue(ex.toString().contains("NOT_CONNECTED"));
    ex.clearErrors();
    // truncate is rejected with UNKNOW_ORDER, and the insert after it must not run. The final
    // select for id 8 confirms that.
    q.execQuery("truncate t; insert into t values (8, 'z', 0)", ex);
    assertTrue(ex.toString().contains("UNKNOW_ORDER"));
    ex.clearErrors();
    // A failing select also stops the statement after it and leaves no row to move to.
    q.execQuery("select nope from t; insert into t values (8, 'z', 0)", ex);
    assertTrue(ex.toString().contains("nope"));
    assertFalse(q.next(ex));
    ex.clearErrors();
    run("select id from t where id = 8");
    // An empty result is at both its start and its end.
    assertTrue(q.isEmpty(ex) && q.bof(ex) && q.eof(ex));
  }

  @Test
  public void reconnectsWhenTheConnectionWasLost() throws SQLException {
    // With reconnection on, the query after the kill runs on a new server connection, so
    // connection_id differs.
    String id = killConnection(q);
    run("select connection_id() as id");
    assertNotEquals(id, q.fieldByName("id", ex).getContent());

    // With reconnection off, the same loss ends in NOT_CONNECTED_ERROR and the DataBase reports
    // itself disconnected.
    db = connect(false);
    q = new Query(db);
    killConnection(q);
    q.execQuery("select 1", ex);
    assertEquals("NOT_CONNECTED_ERROR", ex.getError());
    assertFalse(db.isConnected());
  }

  private String killConnection(Query query) throws SQLException {
    query.execQuery("select connection_id() as id", ex);
    String id = query.fieldByName("id", ex).getContent();
    // A separate JDBC connection ends the test connection by its id, outside Query.
    try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); PreparedStatement kill = c.prepareStatement("kill ?")) {
      kill.setString(1, id);
      kill.execute();
    }
    return id;
  }
}
