package com.sybenex.wordsearch2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Asks the player to rate the app. Each button answers MainActivity with its own result code.
 */
public class GooglePlayVoteActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_play_vote);
    findViewById(R.id.btnVotar).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // opens the store page, then answers as voted
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.GOOGLE_PLAY)));
        close(MainActivity.GOGOLE_PLAY_VOTAR);
      }
    });
    findViewById(R.id.btnUnAltreDia).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        close(MainActivity.GOGOLE_PLAY_UN_ALTRE_DIA);
      }
    });
    findViewById(R.id.btnJaHeVotat).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        close(MainActivity.GOGOLE_PLAY_JA_HE_VOTAT);
      }
    });
  }

  private void close(int result) {
    setResult(result);
    finish();
  }
}
