package com.sybenex.wordsearch2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.sybenex.wordsearch2.MyPubli.AppParams;
import com.sybenex.wordsearch2.classes.Mapa;
import com.sybenex.wordsearch2.utils.AppUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * The game page: the grid, the clock and the word list. The player drags across the grid to mark a
 * word; finding every word ends the game. Cell sizes come from the view's size each time it is
 * drawn or touched, so drawing and touches always agree.
 */
public class GameView extends View {
  /** Directions {df, dc}: right and down, then the diagonals, then the reversed ones. */
  private static final int[][] DIRECCIONS = {{0, 1}, {1, 0}, {1, 1}, {-1, 1}, {0, -1}, {-1, 0}, {-1, -1}, {1, -1}};
  /** Grid side and number of DIRECCIONS for each difficulty; auto takes its side from the screen. */
  private static final int[] MIDES = {8, 10, 12, 14, 16};
  private static final int[] NUM_DIRECCIONS = {2, 4, 8, 8, 8, 8};
  private static final int TEXT = Color.parseColor("#202020");

  private final MainActivity activity;
  private final Mapa mapa;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean gameOver = false;
  private boolean running = true;
  // The selection: first cell, direction and length in cells; no selection while selLen is 0.
  private int selF, selC, selDf, selDc, selLen = 0;

  // Counts a second each second while the activity is in front, until stop().
  private final Runnable tick = new Runnable() {
    public void run() {
      if (!running) return;
      if (activity.isInFront()) {
        mapa.time++;
        invalidate();
      }
      handler.postDelayed(this, 1000);
    }
  };

  /** Resumes the game saved in partida, or makes a new one from words and appParams' options. */
  public GameView(MainActivity activity, Vector words, String partida, AppParams appParams) {
    super(activity);
    this.activity = activity;
    if (partida != null) {
      mapa = activity.getJson().fromJson(partida, Mapa.class);
    } else {
      int dificultat = appParams.getIntExtra("dificultat");
      int mida;
      if (dificultat == MainActivity.DIFICULTAT_AUTO) {
        // as many cells of 32 dp as the screen's short side holds
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mida = Math.min(dm.widthPixels, dm.heightPixels) / activity.getPixels(32);
        mida = Math.max(MIDES[0], Math.min(MIDES[MIDES.length - 1], mida));
      } else {
        mida = MIDES[dificultat];
      }
      mapa = new Mapa(appParams.getIntExtra("idioma"), appParams.getIntExtra("tema"), dificultat,
                      appParams.getIntExtra("ajuda"), appParams.getIntExtra("paraules"), mida);
      int max = mapa.paraules == MainActivity.PARAULES_MAXIM ? Integer.MAX_VALUE : mida/2 + 2;
      int alfabet = activity.isTemaSimbols() ? 8 : activity.isTemaNumeros() ? 9 : mapa.idioma;
      mapa.omple(words, Arrays.copyOf(DIRECCIONS, NUM_DIRECCIONS[dificultat]), max, Mapa.ALFABETS[alfabet]);
    }
    handler.postDelayed(tick, 1000);
  }

  /** Cell side: the grid takes the top of a tall view and the left of a wide one. */
  private float cell() {
    int n = mapa.lletres.length;
    boolean wide = getWidth() > getHeight();
    return Math.min((wide ? getWidth()*0.6f : getWidth()) / n, (wide ? getHeight() : getHeight()*0.65f) / n);
  }

  /** Centre of the column col, in pixels; a tall view centres the grid. */
  float x(int col) {
    float cell = cell();
    float x0 = getWidth() > getHeight() ? 0 : (getWidth() - cell*mapa.lletres.length) / 2;
    return x0 + cell*(col + 0.5f);
  }

  /** Centre of the row fila, in pixels. */
  float y(int fila) {
    return cell()*(fila + 0.5f);
  }

  private void line(Canvas canvas, int f, int c, int df, int dc, int len) {
    canvas.drawLine(x(c), y(f), x(c + dc*(len - 1)), y(f + df*(len - 1)), paint);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int n = mapa.lletres.length;
    float cell = cell();
    canvas.drawColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    if (mapa.ajuda == MainActivity.AJUDA_ACTIVADA) {
      // help: the first letter of each word not found yet
      paint.setColor(Color.parseColor("#f5d98b"));
      for (Mapa.Paraula p : mapa.llista) if (!p.trobada) canvas.drawCircle(x(p.col), y(p.fila), cell*0.45f, paint);
    }
    // found words and the selection: a thick rounded line through their cells
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(cell*0.7f);
    paint.setColor(Color.parseColor("#9acebd"));
    for (Mapa.Paraula p : mapa.llista) if (p.trobada) line(canvas, p.fila, p.col, p.df, p.dc, p.text.length());
    if (selLen > 0) {
      paint.setColor(Color.parseColor("#80e0a030"));
      line(canvas, selF, selC, selDf, selDc, selLen);
    }
    paint.setColor(TEXT);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(cell*0.6f);
    for (int f = 0; f < n; f++) {
      for (int c = 0; c < n; c++) canvas.drawText(String.valueOf(mapa.lletres[f][c]), x(c), y(f) + cell*0.2f, paint);
    }
    // the clock, then the words in three columns below the grid, or two beside it
    boolean wide = getWidth() > getHeight();
    int cols = wide ? 2 : 3;
    float lx = wide ? cell*(n + 0.5f) : 0, ly = wide ? 0 : cell*(n + 0.3f);
    float colW = (getWidth() - lx) / cols;
    float lh = Math.min(activity.getPixels(24), (getHeight() - ly) / ((mapa.llista.size() + cols - 1)/cols + 1));
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTextSize(lh*0.8f);
    canvas.drawText(AppUtils.tempsAsString(mapa.time, false), lx + lh/2, ly + lh*0.8f, paint);
    float maxW = 1;
    for (Mapa.Paraula p : mapa.llista) maxW = Math.max(maxW, paint.measureText(p.text));
    paint.setTextSize(lh*0.8f*Math.min(1, (colW - lh/2)*0.95f/maxW));
    for (int i = 0; i < mapa.llista.size(); i++) {
      Mapa.Paraula p = mapa.llista.get(i);
      paint.setColor(p.trobada ? Color.LTGRAY : TEXT);
      paint.setStrikeThruText(p.trobada);
      canvas.drawText(p.text, lx + lh/2 + colW*(i%cols), ly + lh*(i/cols + 1.8f), paint);
    }
    paint.setStrikeThruText(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (gameOver) return true;
    int n = mapa.lletres.length;
    float cell = cell();
    int c = Math.round((e.getX() - x(0)) / cell), f = Math.round((e.getY() - y(0)) / cell);
    int action = e.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      selLen = 0;
      if (f >= 0 && f < n && c >= 0 && c < n) {
        selF = f;
        selC = c;
        selDf = 0;
        selDc = 0;
        selLen = 1;
      }
    } else if (selLen > 0 && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
      // the straight line nearest the finger, cut at the grid's edge
      int df = f - selF, dc = c - selC, len = Math.max(Math.abs(df), Math.abs(dc));
      selDf = len == 0 ? 0 : (int)Math.rint(df / (double)len);
      selDc = len == 0 ? 0 : (int)Math.rint(dc / (double)len);
      selLen = len + 1;
      while (!inside(selF + selDf*(selLen - 1), n) || !inside(selC + selDc*(selLen - 1), n)) selLen--;
      if (action == MotionEvent.ACTION_UP) {
        boolean found = mapa.troba(selF, selC, selDf, selDc, selLen) != null;
        selLen = 0;
        if (found && mapa.totesTrobades()) {
          gameOver = true;
          stop();
          invalidate();
          activity.onGameEnd();
          return true;
        }
      }
    }
    invalidate();
    return true;
  }

  private static boolean inside(int i, int n) {
    return i >= 0 && i < n;
  }

  public void refresh() {
    invalidate();
  }

  public void stop() {
    running = false;
    handler.removeCallbacks(tick);
  }

  /** True when every word was found. */
  public boolean isValidRecord() {
    return mapa.totesTrobades();
  }

  public boolean isGameOver() {
    return gameOver;
  }

  /** Seconds played. */
  public int getTime() {
    return mapa.time;
  }

  public int getDificultat() {
    return mapa.dificultat;
  }

  public int getAjuda() {
    return mapa.ajuda;
  }

  public int getParaules() {
    return mapa.paraules;
  }

  /** The game as JSON, from which a new GameView resumes it. */
  public String getJsonMapa() {
    return activity.getJson().toJson(mapa);
  }
}
