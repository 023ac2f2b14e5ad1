/*
 * Tests best-time tables end to end and at class level. The end-to-end path plays a game for a set
 * time, fills in the score screen, hands its result back to MainActivity and reads the records
 * page. Tables persist when the activity is restarted. The last test checks Records alone: order,
 * the five-place limit and the newest mark.
 */
package com.sybenex.wordsearch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenex.wordsearch2.classes.Record;
import com.sybenex.wordsearch2.classes.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
  static MainActivity start() throws Exception {
    return GameDriver.start(new Intent()).get();
  }

  /** The records page's lines, each as "position name time". */
  static String lines(MainActivity a) {
    // Opens the records page and joins each row's three text views.
    a.findViewById(R.id.btnRecords).performClick();
    LinearLayout s = a.findViewById(R.id.recordSurface);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.getChildCount(); i++) {
      LinearLayout l = (LinearLayout) s.getChildAt(i);
      for (int j = 0; j < 3; j++) sb.append(((TextView) l.getChildAt(j)).getText()).append(j < 2 ? " " : "\n");
    }
    // trim drops the final newline, so an empty table yields just its one message.
    return sb.toString().trim();
  }

  /** Plays a new game for the given seconds, finds every word and opens the score screen. */
  static GameScoreActivity play(MainActivity a, int seconds, Intent[] req) {
    a.findViewById(R.id.btnPlay).performClick();
    // The clock runs before any word is found, so the game ends at exactly that many seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds*1000 + 10));
    GameDriver.findAll(GameDriver.view(a));
    // Finding the last word started the score screen for a result. Its intent carries the table
    // code, the time and any saved name.
    req[0] = shadowOf(a).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(GameScoreActivity.class, req[0]).setup().get();
  }

  /** Types the name on the score screen, saves and hands the answer back. */
  static void save(MainActivity a, GameScoreActivity g, Intent req, String name) {
    ((EditText) g.findViewById(R.id.eName)).setText(name);
    g.findViewById(R.id.btnSave).performClick();
    // Hands the result back as the system would after the score screen finishes.
    shadowOf(a).receiveResult(req, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
  }

  @Test
  public void bestTimesAreSavedShownAndKept() throws Exception {
    MainActivity a = start();
    Intent[] req = new Intent[1];
    GameScoreActivity g = play(a, 7, req);
    assertEquals("SOPA_AU_A_L", req[0].getStringExtra("CODI"));
    assertEquals(7, req[0].getIntExtra("TIME", 0));
    assertEquals("0:00:07", ((TextView) g.findViewById(R.id.tvTime)).getText().toString());
    // An empty name is stored as noname.
    save(a, g, req[0], "");
    assertEquals("#1 noname 0:00:07", lines(a));
    // 5 s beats 7 s, so Ann goes first.
    save(a, play(a, 5, req), req[0], "Ann");
    String table = "#1 Ann 0:00:05\n#2 noname 0:00:07";
    assertEquals(table, lines(a));
    // The first Back closes the records page and the second the menu, which finishes the activity.
    a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(a.isFinishing());
    // A new activity reads the same table back from stored state.
    MainActivity b = start();
    assertEquals(table, lines(b));
    // Back closes the records page left open by lines.
    b.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    g = play(b, 3, req);
    // The last saved name is offered as the default.
    assertEquals("Ann", req[0].getStringExtra("NAME"));
    assertEquals("Ann", ((EditText) g.findViewById(R.id.eName)).getText().toString());
    g.findViewById(R.id.btnCancel).performClick();
    assertTrue(g.isFinishing());
    // Cancel finishes with RECORD_DONT_SAVE.
    assertEquals(MainActivity.RECORD_DONT_SAVE, shadowOf(g).getResultCode());
  }

  @Test
  public void emptyTableShowsListEmpty() throws Exception {
    MainActivity a = start();
    assertEquals(a.getString(R.string.listEmpty), lines(a));
  }

  @Test
  public void tableKeepsFiveFastestFirstNewestMarked() {
    Records rs = new Records("SOPA_AU_A_L");
    // Each time fits while the table has room, so the table ends sorted as 20 30 40 50 60.
    for (int t : new int[] {50, 30, 40, 60, 20}) assertTrue(rs.addRecord(new Record("p" + t, t)));
    // 60 only ties the slowest, and isNewRecord needs a strictly faster time.
    assertFalse(rs.isNewRecord(60));
    assertTrue(rs.isNewRecord(59));
    Record slow = new Record("slow", 60);
    // addRecord agrees: 60 would go after the 60 already there, at index 5, past MAX_SCORES, so it
    // returns false and stays unpublished.
    assertFalse(rs.addRecord(slow));
    assertFalse(slow.published);
    Record r = new Record("new", 30);
    // 30 goes after the existing 30, at index 2, and 60 drops off the end.
    assertTrue(rs.addRecord(r));
    assertTrue(r.published);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < rs.getNumRecords(); i++) {
      Record x = rs.getRecord(i);
      sb.append(x.name).append(x.last ? "* " : " ");
    }
    // new is the only record marked last.
    assertEquals("p20 p30 new* p40 p50 ", sb.toString());
    rs.clearLastRecord();
    assertFalse(r.last);
  }
}
