// Stand-in for the maker's ad and promotion library: no banner, popup or interstitial is shown,
// and with no config server to ask, getParam(name) reads the launch intent's string extra of that
// name. Extras, developer, self-promotion, the home page and the exit path work for real.
package com.sybenex.wordsearch2.MyPubli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.TreeMap;

public class AppParams {
  private final Activity activity;
  private final PubliInterface publi;
  private final String appPackage;
  private final TreeMap<String, Integer> extras = new TreeMap<String, Integer>();
  private String developer = null;
  private String selfPromotion = null;
  private int defaultBannerNetwork = 0;

  /** The activity must implement PubliInterface, which receives the events. */
  public AppParams(Activity activity, String appPackage) {
    this.activity = activity;
    this.publi = (PubliInterface) activity;
    this.appPackage = appPackage;
  }

  public void setDefaultBannerNetwork(int network) {
    defaultBannerNetwork = network;
  }

  public void setDeveloper(String developer) {
    this.developer = developer;
  }

  public void setSelfPromotion(String selfPromotion) {
    this.selfPromotion = selfPromotion;
  }

  /** True when another of the developer's apps launched this one. */
  public boolean isSelfPromotion() {
    return selfPromotion != null && selfPromotion.length() > 0;
  }

  public void putExtra(String name, int value) {
    extras.put(name, value);
  }

  /** 0 for an extra never put. */
  public int getIntExtra(String name) {
    Integer value = extras.get(name);
    return value == null ? 0 : value;
  }

  /** The launch intent's string extra of that name, or null. */
  public String getParam(String name) {
    return activity.getIntent().getStringExtra(name);
  }

  /** Asks the activity to set up its ad network, then to load its banner. */
  public void init() {
    publi.onHandle(this, "INIT_PUBLICITAT", null);
    publi.loadAdvertising();
  }

  /** Stand-in: no banner is added to the surface. */
  public void loadAdvertising(LinearLayout surface, String bannerId) {
  }

  /** Stand-in: no popup is shown. */
  public void showPopup() {
  }

  /** With no interstitial to show on leaving, the exit completes at once. */
  public void exit() {
    publi.onHandle(this, "INTERTITIAL_COMPLITED", null);
  }

  public void destroy() {
  }

  /** Opens the store's search for the developer's apps. */
  public void showHomePage() {
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developer)));
    activity.startActivity(i);
  }

  /** A dialog listing the params (the launch intent's extras) and the extras. */
  public void showVariables() {
    StringBuilder sb = new StringBuilder("package: " + appPackage + "\ndeveloper: " + developer
        + "\nbanner network: " + defaultBannerNetwork + "\nself promotion: " + selfPromotion + "\n");
    Bundle params = activity.getIntent().getExtras();
    if (params != null) {
      for (String key : params.keySet()) sb.append(key).append(" = ").append(params.get(key)).append('\n');
    }
    for (String key : extras.keySet()) sb.append(key).append(" = ").append(extras.get(key)).append('\n');
    new AlertDialog.Builder(activity).setTitle("Variables").setMessage(sb.toString()).show();
  }
}
