package com.sybenex.wordsearch2.classes;

import com.google.gson.annotations.Expose;
import com.sybenex.wordsearch2.MainActivity;

import java.util.ArrayList;

/**
 * The best MAX_SCORES times for one table code, fastest first.
 */
public class Records {
  @Expose private String codi;
  @Expose private ArrayList<Record> records = new ArrayList<Record>();

  public Records(String codi) {
    this.codi = codi;
  }

  public String getCodi() {
    return(codi);
  }

  /** A time gets a place while the table has room or when it beats the slowest one. */
  public boolean isNewRecord(int time) {
    return(records.size() < MainActivity.MAX_SCORES || time < records.get(records.size()-1).time);
  }

  /**
   * Puts r after every time not slower than its own and drops what falls past MAX_SCORES. A
   * score that finds a place is published and becomes the only last one.
   */
  public boolean addRecord(Record r) {
    int idx = 0;
    while (idx < records.size() && records.get(idx).time <= r.time) idx++;
    if (idx >= MainActivity.MAX_SCORES) return(false);
    records.add(idx, r);
    if (records.size() > MainActivity.MAX_SCORES) records.remove(records.size()-1);
    clearLastRecord();
    r.published = true;
    r.last = true;
    return(true);
  }

  public void clearLastRecord() {
    for (Record r : records) r.last = false;
  }

  public int getNumRecords() {
    return(records.size());
  }

  public Record getRecord(int i) {
    return(records.get(i));
  }
}
