/*
 * Drives the game screen under Robolectric with native graphics. Each test starts MainActivity and
 * presses Play. It then uses GameDriver to drag across cells whose word positions it reads back
 * from the view's JSON. The main looper only advances through idle, so the game clock moves only
 * when a test moves it. The tests cover word marking, the clock across pause and game end, saving
 * and resuming a game on Back, grid size and layout by difficulty, help marks, and keeping state
 * across rotation.
 */
package com.sybenex.wordsearch2;

import static com.sybenex.wordsearch2.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenex.wordsearch2.classes.Mapa;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
  ActivityController<MainActivity> c;
  MainActivity a;

  void start() throws Exception {
    c = GameDriver.start(new Intent());
    a = c.get();
  }

  void idle(int s) {
    // The extra 10 ms lets a tick due at exactly s seconds run. idle(0) only runs what is already
    // posted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(s*1000 + 10));
  }

  boolean shown(int id) {
    return GameDriver.shown(a, id);
  }

  GameView play() {
    a.findViewById(R.id.btnPlay).performClick();
    idle(0);
    return view(a);
  }

  void back() {
    a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
  }

  /** Picks the row-th listed option of a menu entry. */
  void option(int entry, int row) {
    a.findViewById(entry).performClick();
    // The clicked entry fills comboSurface with its rows. tap then sends DOWN and UP to the chosen
    // row.
    tap(((ViewGroup) a.findViewById(R.id.comboSurface)).getChildAt(row));
  }

  @Test
  public void dragsMarkWordsClockRunsInFrontLastWordEndsGame() throws Exception {
    start();
    GameView v = play();
    idle(3);
    // The two seconds that pass while paused must not count, so the time stays 3.
    c.pause();
    idle(2);
    c.resume();
    assertEquals(3, v.getTime());
    Mapa.Paraula p = mapa(v).llista.get(0);
    int n = p.text.length() - 1;
    // This drag stops one cell short of the last letter, and a partial drag marks nothing.
    drag(v, p.fila, p.col, p.fila + p.df*(n - 1), p.col + p.dc*(n - 1));
    for (Mapa.Paraula x : mapa(v).llista) assertFalse(x.trobada);
    // A drag from the last letter back to the first also counts, so direction does not matter.
    drag(v, p.fila + p.df*n, p.col + p.dc*n, p.fila, p.col);
    assertTrue(mapa(v).llista.get(0).trobada);
    assertFalse(mapa(v).llista.get(1).trobada);
    assertFalse(v.isGameOver());
    findAll(v);
    assertTrue(v.isGameOver());
    // Once the game is over the clock stops at 3.
    idle(3);
    assertEquals(3, v.getTime());
    // onGameEnd: a new record opens GameScoreActivity, any other end the menu
    assertTrue(shadowOf(a).getNextStartedActivityForResult() != null || shown(R.id.btnPlay));
  }

  @Test
  public void backSavesGamePlayResumesItAndItsEndClearsIt() throws Exception {
    start();
    // five records of 0 s: no time beats them, so the resumed game ends on the menu
    Intent d = new Intent().putExtra("CODI", a.getCodiRecord()).putExtra("TIME", 0);
    // The results are fed straight to onActivityResult, as if the score screen had saved them.
    for (int i = 0; i < 5; i++) a.onActivityResult(MainActivity.REQUEST_GAME_SCORE, MainActivity.RECORD_SAVE, d);
    GameView v = play();
    findWord(v, mapa(v).llista.get(1).text);
    idle(4);
    // This is a snapshot after 4 seconds with one word found. Back must keep it and offer New game
    // on the menu, and Play must restore the same JSON and time.
    String json = v.getJsonMapa();
    back();
    assertTrue(shown(R.id.btnNewGame));
    v = play();
    assertEquals(json, v.getJsonMapa());
    assertTrue(mapa(v).llista.get(1).trobada);
    assertEquals(4, v.getTime());
    findAll(v);
    assertTrue(shown(R.id.btnPlay));
    assertFalse(shown(R.id.btnNewGame));
    // Ending the resumed game removes the saved game from preferences.
    assertNull(a.getPreferences(0).getString(MainActivity.SETTING_PARTIDA, null));
  }

  @Test
  public void wordsLieInStraightLinesHarderGridsAreLarger() throws Exception {
    start();
    // Difficulty row 0 gives the very easy grid checked below, and row 4 a harder one.
    option(R.id.dificultatSurface, 0);
    Mapa easy = mapa(play());
    back();
    option(R.id.dificultatSurface, 4);
    // Theme row 4 is numbers, so the hard grid holds only digits, as the last check shows.
    option(R.id.temaSurface, 4);
    option(R.id.paraulesSurface, 1);
    Mapa hard = mapa(play());
    assertTrue(hard.lletres.length > easy.lletres.length);
    assertTrue(hard.llista.size() > 10);
    for (Mapa m : new Mapa[] {easy, hard}) {
      for (Mapa.Paraula p : m.llista) {
        // Each word is read back letter by letter from (fila, col), stepping by (df, dc).
        for (int i = 0; i < p.text.length(); i++) assertEquals(p.text.charAt(i), m.lletres[p.fila + p.df*i][p.col + p.dc*i]);
        // very easy: right or down only
        assertTrue(m == hard || p.df*p.dc == 0 && p.df + p.dc == 1);
      }
    }
    for (char[] r : hard.lletres) assertTrue(new String(r).matches("[0-9]+"));
  }

  /** The colour drawn just behind a word's first letter, where help marks it. */
  int behind(GameView v, Mapa.Paraula p) {
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    // The step is 0.4 of a cell spacing (y(1) - y(0)) back along the word's direction. Dividing by
    // the length of (df, dc) makes diagonals step the same distance.
    float d = (v.y(1) - v.y(0))*0.4f / (float) Math.hypot(p.df, p.dc);
    return b.getPixel((int) (v.x(p.col) - d*p.dc), (int) (v.y(p.fila) - d*p.df));
  }

  @Test
  public void helpMarksFirstLettersOfUnfoundWordsOnly() throws Exception {
    start();
    GameView v = play();
    Mapa.Paraula p = mapa(v).llista.get(0);
    // The pixel is not white while the word is unfound and turns white once it is found.
    assertNotEquals(Color.WHITE, behind(v, p));
    findWord(v, p.text);
    assertEquals(Color.WHITE, behind(v, p));
    back();
    // After help row 1 is chosen, a new game draws no mark.
    option(R.id.ajudaSurface, 1);
    v = play();
    assertEquals(Color.WHITE, behind(v, mapa(v).llista.get(0)));
  }

  @Test
  public void rotationKeepsOptionsAndRunningGame() throws Exception {
    start();
    option(R.id.dificultatSurface, 3);
    GameView v = play();
    findWord(v, mapa(v).llista.get(0).text);
    String json = v.getJsonMapa();
    RuntimeEnvironment.setQualifiers("+land");
    // assertSame shows the activity handles the orientation change itself rather than being
    // recreated.
    c.configurationChange();
    assertSame(a, c.get());
    assertTrue(view(a).isShown());
    assertEquals(json, view(a).getJsonMapa());
    back();
    // Difficulty row 3 is shown as HARD.
    assertEquals("HARD", ((TextView) a.findViewById(R.id.eDificultat)).getText().toString());
  }
}
