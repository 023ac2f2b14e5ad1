package com.sybenex.wordsearch2.utils;

import android.app.Activity;
import android.content.Intent;

public class AppUtils {
  /** Offers the text to every app that shares plain text, in a chooser titled with the title. */
  public static void shareToSocialApps(Activity activity, String title, String text) {
    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_SUBJECT, title);
    send.putExtra(Intent.EXTRA_TEXT, text);
    activity.startActivity(Intent.createChooser(send, title));
  }

  /**
   * A time in seconds as "m:ss", or "h:mm:ss" from one hour on; withHours always shows the hours.
   */
  public static String tempsAsString(int time, boolean withHours) {
    int h = time / 3600, m = time % 3600 / 60, s = time % 60;
    if (withHours || h > 0) return String.format("%d:%02d:%02d", h, m, s);
    return String.format("%d:%02d", m, s);
  }
}
