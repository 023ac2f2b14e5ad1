// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it shows no ads and only
// reports back that initialisation is done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    if (listener != null) listener.onInitializationComplete(new InitializationStatus() {});
  }
}
