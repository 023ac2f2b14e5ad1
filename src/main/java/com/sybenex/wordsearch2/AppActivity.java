package com.sybenex.wordsearch2;

import android.os.Bundle;

/**
 * What AppHandler and GameView call back on the activity that hosts them.
 */
public interface AppActivity {
  /** Handles one message posted through AppHandler; its "action" says what to do. */
  void refresh(Bundle b);

  /** Called by GameView once every word of the game has been found. */
  void onGameEnd();
}
