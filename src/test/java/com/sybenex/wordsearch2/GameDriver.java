package com.sybenex.wordsearch2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sybenex.wordsearch2.classes.Mapa;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays a running game as a finger would, reading where its words lie from its JSON. */
class GameDriver {
  /** Launches as another of the developer's apps does (no logo) and waits for Play. */
  static ActivityController<MainActivity> start(Intent i) throws Exception {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i.putExtra("SELF_PROMOTION", "x")).setup();
    waitMenu(c.get());
    return c;
  }

  /** Runs the main looper until Play shows, once the dictionary has loaded in the background. */
  static void waitMenu(MainActivity a) throws Exception {
    for (int k = 0; k < 100 && !shown(a, R.id.btnPlay); k++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(10);
    }
    assertTrue(shown(a, R.id.btnPlay));
  }

  static boolean shown(MainActivity a, int id) {
    View v = a.findViewById(id);
    return v != null && v.isShown();
  }

  /** A finger's DOWN and UP on the view, as on a row of an option list. */
  static void tap(View v) {
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
  }

  /** The game view on the game page. */
  static GameView view(MainActivity a) {
    return (GameView) ((ViewGroup) a.findViewById(R.id.surface)).getChildAt(0);
  }

  static Mapa mapa(GameView v) {
    return new Gson().fromJson(v.getJsonMapa(), Mapa.class);
  }

  /** DOWN on cell (f0, c0), MOVE and UP on cell (f1, c1). */
  static void drag(GameView v, int f0, int c0, int f1, int c1) {
    int[] act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < 3; i++) {
      boolean end = i > 0;
      v.dispatchTouchEvent(MotionEvent.obtain(0, i, act[i], v.x(end ? c1 : c0), v.y(end ? f1 : f0), 0));
    }
  }

  /** Drags across the word from its first letter to its last. */
  static void findWord(GameView v, String word) {
    for (Mapa.Paraula p : mapa(v).llista) {
      int n = p.text.length() - 1;
      if (p.text.equals(word)) drag(v, p.fila, p.col, p.fila + p.df*n, p.col + p.dc*n);
    }
  }

  /** Finds every word not found yet, which ends the game. */
  static void findAll(GameView v) {
    for (Mapa.Paraula p : mapa(v).llista) if (!p.trobada) findWord(v, p.text);
  }
}
