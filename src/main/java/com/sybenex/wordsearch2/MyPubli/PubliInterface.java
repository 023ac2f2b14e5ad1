package com.sybenex.wordsearch2.MyPubli;

/**
 * The activity side of AppParams: ad and promotion events are handed on through onHandle.
 */
public interface PubliInterface {
  void onHandle(AppParams params, String action, String param);

  /** Called by AppParams.init() once the ad network may be set up. */
  void loadAdvertising();
}
