/*
 * Displays the record time passed in the launch intent, prefills an editable name, and returns the
 * player's choice to the launching activity as a result code. Both buttons set their result before
 * finish, so the caller receives it through its activity-result callback.
 */
package com.sybenex.wordsearch2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenex.wordsearch2.utils.AppUtils;

/**
 * Asks for the player's name after a new record. Save hands NAME, CODI and TIME back to
 * MainActivity with RECORD_SAVE; cancel answers RECORD_DONT_SAVE.
 */
public class GameScoreActivity extends Activity {
  private EditText eName = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_score);
    final Intent request = getIntent();
    TextView tvTime = (TextView) findViewById(R.id.tvTime);
    tvTime.setText(AppUtils.tempsAsString(request.getIntExtra("TIME", 0), true));
    eName = (EditText) findViewById(R.id.eName);
    eName.setText(request.getStringExtra("NAME"));
    findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent data = new Intent();
        // The name is trimmed, and an empty name is still returned.
        data.putExtra("NAME", eName.getText().toString().trim());
        // CODI and TIME are copied from the launch intent, so the caller gets back the values it
        // sent.
        data.putExtra("CODI", request.getStringExtra("CODI"));
        data.putExtra("TIME", request.getIntExtra("TIME", 0));
        setResult(MainActivity.RECORD_SAVE, data);
        finish();
      }
    });
    findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setResult(MainActivity.RECORD_DONT_SAVE);
        finish();
      }
    });
  }
}
