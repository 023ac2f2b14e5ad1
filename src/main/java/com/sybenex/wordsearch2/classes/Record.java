package com.sybenex.wordsearch2.classes;

import com.google.gson.annotations.Expose;

/**
 * One score: the player's name and time in seconds. published is set once the score has a place
 * in its table; last marks the table's newest score.
 */
public class Record {
  @Expose public String name;
  @Expose public int time;
  @Expose public boolean published;
  @Expose public boolean last;

  public Record(String name, int time) {
    this.name = name;
    this.time = time;
  }
}
