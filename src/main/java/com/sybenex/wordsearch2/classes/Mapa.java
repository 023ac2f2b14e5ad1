package com.sybenex.wordsearch2.classes;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

/**
 * The grid of a game: its letters, the words hidden in it, the settings it was made with and the
 * time played. Only @Expose fields are saved.
 */
public class Mapa {
  /**
   * Letters that fill the empty cells, indexed by the IDIOMA_ constants; [8] symbols and [9] digits
   * serve the symbol and number themes, whose words take their first ten characters.
   */
  public static final char[][] ALFABETS = {
    "ABCÇDEFGHIJKLMNOPQRSTUVWXYZÀÉÈÍÏÒÓÚÜ".toCharArray(),
    "ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÜ".toCharArray(),
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray(),
    "ABCDEFGHIJKLMNOPQRSTUVWXYZÀÈÉÌÒÙ".toCharArray(),
    "ABCDEFGHIJKLMNOPQRSTUVWXYZÀÂÆÇÉÈÊËÎÏÔŒÙÛÜŸ".toCharArray(),
    "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ".toCharArray(),
    "ABCDEFGHIJKLMNOPQRSTUVWXYZÁÂÃÀÇÉÊÍÓÔÕÚ".toCharArray(),
    "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".toCharArray(),
    "#$%&*+=?@§¶©®±÷".toCharArray(),
    "0123456789".toCharArray()
  };

  /** A hidden word: its first letter at (fila, col), the next ones one step (df, dc) further. */
  public static class Paraula {
    @Expose public String text;
    @Expose public int fila, col, df, dc;
    @Expose public boolean trobada;
  }

  @Expose public int idioma, tema, dificultat, ajuda, paraules;
  @Expose public int time;
  @Expose public char[][] lletres;
  @Expose public Vector<Paraula> llista = new Vector<Paraula>();

  public Mapa(int idioma, int tema, int dificultat, int ajuda, int paraules, int mida) {
    this.idioma = idioma;
    this.tema = tema;
    this.dificultat = dificultat;
    this.ajuda = ajuda;
    this.paraules = paraules;
    lletres = new char[mida][mida];
  }

  /**
   * Hides up to max of the words, in random order, upper-cased, each in one of the directions
   * {df, dc}; a word longer than the grid, a repeated one or one that finds no room is left out.
   * Words may cross where they share a letter. The empty cells then take letters of alfabet.
   */
  public void omple(Vector words, int[][] dirs, int max, char[] alfabet) {
    int mida = lletres.length;
    Random r = new Random();
    Vector w = new Vector(words);
    Collections.shuffle(w, r);
    for (Object o : w) {
      if (llista.size() >= max) break;
      String p = StringUtils.toUpperCase(o.toString());
      if (p.length() > mida || find(p) != null) continue;
      for (int t = 0; t < 200; t++) {
        int[] d = dirs[r.nextInt(dirs.length)];
        if (posa(p, r.nextInt(mida), r.nextInt(mida), d[0], d[1])) break;
      }
    }
    for (char[] fila : lletres) {
      for (int c = 0; c < mida; c++) if (fila[c] == 0) fila[c] = alfabet[r.nextInt(alfabet.length)];
    }
  }

  private boolean posa(String p, int f, int c, int df, int dc) {
    int mida = lletres.length;
    int ff = f + df*(p.length() - 1), cc = c + dc*(p.length() - 1);
    if (ff < 0 || ff >= mida || cc < 0 || cc >= mida) return false;
    for (int i = 0; i < p.length(); i++) {
      char l = lletres[f + df*i][c + dc*i];
      if (l != 0 && l != p.charAt(i)) return false;
    }
    for (int i = 0; i < p.length(); i++) lletres[f + df*i][c + dc*i] = p.charAt(i);
    Paraula x = new Paraula();
    x.text = p;
    x.fila = f;
    x.col = c;
    x.df = df;
    x.dc = dc;
    llista.add(x);
    return true;
  }

  private Paraula find(String p) {
    for (Paraula x : llista) if (x.text.equals(p)) return x;
    return null;
  }

  /** The letters of the straight line of len cells from (f, c) in direction (df, dc). */
  private String text(int f, int c, int df, int dc, int len) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) sb.append(lletres[f + df*i][c + dc*i]);
    return sb.toString();
  }

  /**
   * Marks found the unfound word that the line spells either way and moves it onto that line, so it
   * is shown where the player found it; null when it spells none.
   */
  public Paraula troba(int f, int c, int df, int dc, int len) {
    String s = text(f, c, df, dc, len);
    String rev = new StringBuilder(s).reverse().toString();
    for (Paraula x : llista) {
      if (x.trobada) continue;
      if (x.text.equals(rev) && !x.text.equals(s)) {
        f += df*(len - 1);
        c += dc*(len - 1);
        df = -df;
        dc = -dc;
      } else if (!x.text.equals(s)) {
        continue;
      }
      x.fila = f;
      x.col = c;
      x.df = df;
      x.dc = dc;
      x.trobada = true;
      return x;
    }
    return null;
  }

  public boolean totesTrobades() {
    for (Paraula x : llista) if (!x.trobada) return false;
    return true;
  }
}
