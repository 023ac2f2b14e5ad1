/*
 * Tests MainActivity's menu under Robolectric: the opening logo, option lists and stored
 * preferences, Back handling, languages and themes, the rate prompt after a number of launches,
 * the bottom panel's share and store links, and ads start-up. MobileAds is shadowed, with its
 * package instrumented, so initialize only counts calls. Settings live in the activity's own
 * SharedPreferences file, reached through prefs(). Launches within one test can therefore be
 * chained to check what is kept.
 */
package com.sybenex.wordsearch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowMobileAds.class, instrumentedPackages = "com.google.android.gms.ads")
public class MainActivityTest {
  private MainActivity a;

  /** Counts MobileAds.initialize calls. */
  @Implements(MobileAds.class)
  public static class ShadowMobileAds {
    /**
     * The count is static so it survives across activities. adsAreInitialised resets it first.
     */
    static int calls;

    @Implementation
    protected static void initialize(Context c, OnInitializationCompleteListener l) {
      calls++;
    }
  }

  private static SharedPreferences prefs() {
    // This is the file name Activity.getPreferences uses for MainActivity, so the test reads and
    // writes the activity's own settings.
    return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
  }

  private void start(String... extras) throws Exception {
    Intent i = new Intent();
    // extras come as key, value pairs.
    for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
    a = GameDriver.start(i).get();
  }

  private boolean shown(int id) {
    return GameDriver.shown(a, id);
  }

  private String text(int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private LinearLayout rows() {
    return a.findViewById(R.id.comboSurface);
  }

  private void tap(int row) {
    GameDriver.tap(rows().getChildAt(row));
  }

  private void back() {
    // After a real DOWN event, idle runs any posted work before the checks.
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void startShowsLogoThenMenu() throws Exception {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
    // Only onCreate has run, so the logo is present and the menu is not built yet.
    a = c.create().get();
    assertNotNull(a.findViewById(R.id.imLogoSybenex));
    assertNull(a.findViewById(R.id.btnPlay));
    // the logo's animation runs once the window is shown
    c.start().postCreate(null).resume().visible();
    GameDriver.waitMenu(a);
    // Once the menu shows, the progress panel is hidden.
    assertFalse(shown(R.id.progressSurface));
    a.finish();
    // a self-promotion launch skips the logo
    a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("SELF_PROMOTION", "x")).setup().get();
    assertNull(a.findViewById(R.id.imLogoSybenex));
    assertNotNull(a.findViewById(R.id.temaSurface));
  }

  @Test
  public void optionIsStoredAndReadBack() throws Exception {
    start();
    a.findViewById(R.id.dificultatSurface).performClick();
    assertEquals(6, rows().getChildCount());
    // the current option, auto, is highlighted
    assertEquals(0x559acebd, ((ColorDrawable) rows().getChildAt(5).getBackground()).getColor());
    assertNull(rows().getChildAt(1).getBackground());
    // Row 1 is EASY. It shows at once, and after Back finishes the activity a new start reads it
    // back.
    tap(1);
    assertEquals("EASY", text(R.id.eDificultat));
    back();
    assertTrue(a.isFinishing());
    start();
    assertEquals("EASY", text(R.id.eDificultat));
    // starting does not overwrite the stored options
    assertEquals(MainActivity.DIFICULTAT_BAIXA, prefs().getInt(MainActivity.SETTING_DIFICULTAT, -1));
  }

  @Test
  public void backReturnsToMenu() throws Exception {
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
    a = c.create().get();
    // Back during the logo skips it, and the menu comes up once the activity is shown.
    back();
    assertNull(a.findViewById(R.id.imLogoSybenex));
    c.start().postCreate(null).resume().visible();
    GameDriver.waitMenu(a);
    a.findViewById(R.id.ajudaSurface).performClick();
    assertNotNull(rows());
    // Back with a list open closes the list without leaving the activity.
    back();
    assertNull(rows());
    assertFalse(a.isFinishing());
  }

  @Test
  public void languageWithoutWordsForThemeResetsIt() throws Exception {
    // Theme 2 is stored before starting. The language at row 1 has no words for it, so the theme
    // falls back to ANIMALS.
    prefs().edit().putInt(MainActivity.SETTING_TEMA, 2).commit();
    start();
    a.findViewById(R.id.btnLanguage).performClick();
    // Eight language rows without extras.
    assertEquals(8, rows().getChildCount());
    tap(1);
    assertEquals("ANIMALS", text(R.id.eTema));
    // only animals, countries, fruits, symbols and numbers have words
    a.findViewById(R.id.temaSurface).performClick();
    assertEquals(5, rows().getChildCount());
  }

  @Test
  public void symbolLanguageOpensItsPackage() throws Exception {
    // The two extras add a ninth language row, and choosing it opens the named package's store
    // page.
    start("sopaSymbolPackage", "com.example.symbols", "sopaSymbolName", "Symbols");
    a.findViewById(R.id.btnLanguage).performClick();
    assertEquals(9, rows().getChildCount());
    tap(8);
    assertEquals("market://details?id=com.example.symbols", shadowOf(a).getNextStartedActivity().getDataString());
  }

  /** Launches once, after that many launches when given; answers a rate prompt with button. */
  private boolean launch(int after, int button) throws Exception {
    // A negative value keeps the stored counter, so successive launches add up.
    if (after >= 0) prefs().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, after).commit();
    start();
    // A rate prompt appears as a GooglePlayVoteActivity started for a result.
    IntentForResult vote = shadowOf(a).getNextStartedActivityForResult();
    if (vote != null) {
      GooglePlayVoteActivity v = Robolectric.buildActivity(GooglePlayVoteActivity.class, vote.intent).setup().get();
      v.findViewById(button).performClick();
      assertTrue(v.isFinishing());
      IntentForResult store = shadowOf(v).getNextStartedActivityForResult();
      // Only the vote button opens the store page; the other buttons start nothing.
      assertEquals(button == R.id.btnVotar ? MainActivity.GOOGLE_PLAY : null, store == null ? null : store.intent.getDataString());
      // The prompt's result code goes back to MainActivity so it can record the answer.
      shadowOf(a).receiveResult(vote.intent, shadowOf(v).getResultCode(), null);
    }
    a.finish();
    return vote != null;
  }

  @Test
  public void ratePromptUntilVoted() throws Exception {
    // With a fresh counter the fourth launch prompts, and so does a launch with the counter set to
    // 3. After 'another day' a launch at 13 prompts again. After 'already voted' or a vote, a
    // later launch does not.
    assertFalse(launch(-1, 0) || launch(-1, 0) || launch(-1, 0));
    assertTrue(launch(-1, R.id.btnUnAltreDia));
    assertTrue(launch(13, R.id.btnJaHeVotat));
    assertFalse(launch(23, 0));
    prefs().edit().clear().commit();
    assertTrue(launch(3, R.id.btnVotar));
    assertFalse(launch(13, 0));
  }

  @Test
  public void bottomPanel() throws Exception {
    start();
    // The info button stays hidden until a player name is stored.
    assertFalse(shown(R.id.btnPubliInfo));
    a.findViewById(R.id.btnShare).performClick();
    // Share goes through a chooser, so the send intent is its EXTRA_INTENT.
    Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("I am playing Word Search, get it too: " + MainActivity.GOOGLE_PLAY, share.getStringExtra(Intent.EXTRA_TEXT));
    a.findViewById(R.id.btnFacebook).performClick();
    assertEquals(MainActivity.SYBENEX_FACEBOOK, shadowOf(a).getNextStartedActivity().getDataString());
    a.findViewById(R.id.btnApps).performClick();
    assertEquals("market://search?q=pub:Example%20Games", shadowOf(a).getNextStartedActivity().getDataString());
    a.finish();
    prefs().edit().putString(MainActivity.SETTING_PLAYER_NAME, "TestPlayer").commit();
    start();
    assertTrue(shown(R.id.btnPubliInfo));
  }

  @Test
  public void adsAreInitialised() throws Exception {
    ShadowMobileAds.calls = 0;
    start();
    // One start initialises ads once.
    assertEquals(1, ShadowMobileAds.calls);
  }
}
