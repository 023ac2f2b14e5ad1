package com.sybenex.wordsearch2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings messages sent from any thread to the main thread, handing each one's Bundle to the
 * activity's refresh(Bundle).
 */
public class AppHandler extends Handler {
  private final AppActivity activity;

  public AppHandler(AppActivity activity) {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.refresh(msg.getData());
  }
}
