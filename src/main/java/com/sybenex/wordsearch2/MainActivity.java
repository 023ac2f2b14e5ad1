/*
 * A single activity that runs a word-search game. It keeps the game options (language, theme,
 * difficulty, help, word mode) as extras in AppParams, and it persists them in the activity's
 * private SharedPreferences. The same store holds the saved game, the high-score tables, the play
 * counter, the player name and the vote flag. Every screen is inflated into one LinearLayout, and
 * refresh(int) drives each change: changePage inflates a layout only when the page id changes, and
 * then a per-page refresh method fills views and wires listeners. The word dictionary loads on a
 * worker thread, and work from other threads or ad callbacks is posted to AppHandler as Bundles
 * whose "action" values match those refresh(Bundle) dispatches on. A finished game leads to
 * GameScoreActivity, and its answer comes back through onActivityResult.
 */
package com.sybenex.wordsearch2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.errors.ErrorEx;
import cat.lib.properties.PropertiesEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sybenex.wordsearch2.MyPubli.AppParams;
import com.sybenex.wordsearch2.MyPubli.PubliInterface;
import com.sybenex.wordsearch2.classes.Mapa;
import com.sybenex.wordsearch2.classes.Record;
import com.sybenex.wordsearch2.classes.Records;
import com.sybenex.wordsearch2.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

/**
 * Implements the AppActivity callbacks (onGameEnd, refresh) and the PubliInterface callbacks
 * (onHandle and the advertising queries), so the game view and the advertising helper can call
 * back into this one activity.
 */
public class MainActivity extends Activity implements AppActivity, PubliInterface {
  /**
   * Keys in the activity's private preferences. The version suffix is part of each key, so
   * changing a suffix makes that setting start again from its default.
   */
  public final static String SETTING_IDIOMA = "com.sybenex.wordsearch2.idioma_v10";
  public final static String SETTING_DIFICULTAT = "com.sybenex.wordsearch2.dificultat_v10";
  public final static String SETTING_TEMA = "com.sybenex.wordsearch2.tema_v10";
  public final static String SETTING_AJUDA = "com.sybenex.wordsearch2.ajuda_v10";
  public final static String SETTING_PARAULES = "com.sybenex.wordsearch2.paraules_v10";
  /**
   * Holds the JSON of an unfinished game, or null when there is nothing to resume.
   */
  public final static String SETTING_PARTIDA = "com.sybenex.wordsearch2.partida_v40";
  /**
   * Used only as a prefix: each high-score table is stored under this prefix plus "_" plus the
   * code from getCodiRecord.
   */
  public final static String SETTING_RECORDS = "com.sybenex.wordsearch2.records_v30";
  public static final String SETTING_CONTADOR_PARTIDES = "com.sybenex.wordsearch2.partides_v10";
  public static final String SETTING_GOOGLE_PLAY_VOTED = "com.sybenex.wordsearch2.votat_v10";
  
  public final static String SETTING_PLAYER_NAME = "com.sybenex.wordsearch2.player_v40";
  
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult.
   */
  public final static int REQUEST_GAME_SCORE = 0;
  public final static int REQUEST_VOTAR = 1;

  /**
   * Result codes sent back by the vote activity. Both GOGOLE_PLAY_VOTAR and
   * GOGOLE_PLAY_JA_HE_VOTAT mark the user as voted, so the prompt is not shown again.
   */
  public final static int RETURN_NONE     = -1;
  public final static int GOGOLE_PLAY_VOTAR = 1;
  public final static int GOGOLE_PLAY_UN_ALTRE_DIA = 2;
  public final static int GOGOLE_PLAY_JA_HE_VOTAT= 3;

  /**
   * Values stored in the "paraules" extra. They index CODI_PARAULES and the two-entry option list
   * in refreshMainMenu, so the order must stay in step.
   */
  public final static int PARAULES_LIMITAT = 0;
  public final static int PARAULES_MAXIM   = 1;

  /**
   * Values stored in the "ajuda" extra. They index CODI_AJUDA and the help option list shown on
   * the main menu.
   */
  public final static int AJUDA_ACTIVADA    = 0;
  public final static int AJUDA_DESACTIVADA = 1;

  /**
   * Values stored in the "dificultat" extra. They index CODI_DIFICULTAT and the six-entry option
   * list in refreshMainMenu, so the three must keep the same order and length.
   */
  public final static int DIFICULTAT_MOLT_BAIXA = 0;
  public final static int DIFICULTAT_BAIXA      = 1;
  public final static int DIFICULTAT_MITJANA    = 2;
  public final static int DIFICULTAT_ALTA       = 3;
  public final static int DIFICULTAT_MOLT_ALTA  = 4;
  public final static int DIFICULTAT_AUTO       = 5;

  public static final String APP_PACKAGE = "com.sybenex.wordsearch2"; 
  
  /**
   * Values stored in the "idioma" extra that index CODI_IDIOMES and the language picker.
   * IDIOMA_SYMBOL has no language code: it is only a picker slot that opens another package, and
   * onCreate clamps a stored language to 0..IDIOMA_RUS.
   */
  public static final int IDIOMA_CATALA     = 0;
  public static final int IDIOMA_ESPANYOL   = 1;
  public static final int IDIOMA_ANGLES     = 2;
  public static final int IDIOMA_ITALIA     = 3;
  public static final int IDIOMA_FRANCES    = 4;
  public static final int IDIOMA_ALEMANY    = 5;
  public static final int IDIOMA_PORTUGUES  = 6;
  public static final int IDIOMA_RUS        = 7;
  public static final int IDIOMA_SYMBOL     = 8;

  /**
   * Result codes sent back by GameScoreActivity. Only RECORD_SAVE leads to a record being stored.
   */
  public static final int RECORD_DONT_SAVE  = 0;
  public static final int RECORD_SAVE       = 1;

  /**
   * Dictionary key stems, indexed by the stored "tema" value. A theme's word list is the property
   * at stem + "_" + lowercased language code, e.g. index 0 with English gives "tema_animals_en".
   * The order must match TEMES_RESOURCE_ID and the theme labels in refreshMainMenu.
   */
  public static final String[] NOM_TEMES =  {
                                             "tema_animals",
                                             "tema_paisos",
                                             "tema_personatges",
                                             "tema_ciutats",
                                             "tema_ciutats_espanyoles",
                                             "tema_kids",
                                             "tema_marques",
                                             "tema_noms",
                                             "tema_geografia",
                                             "tema_astronomia",
                                             "tema_comic",
                                             "tema_quimica",
                                             "tema_deportes",
                                             "tema_profesiones",
                                             "tema_frutas",
                                             "tema_emperadores",
                                             "tema_simbols",
                                             "tema_numeros"
  };
  /**
   * Display strings that run parallel to NOM_TEMES, one per theme and in the same order.
   */
  public static final int[] TEMES_RESOURCE_ID = new int[] {
                                                           R.string.tema_animals, 
                                                           R.string.tema_paisos, 
                                                           R.string.tema_personatges, 
                                                           R.string.tema_ciutats,
                                                           R.string.tema_ciutats_espanyoles,
                                                           R.string.tema_kids,
                                                           R.string.tema_marques, 
                                                           R.string.tema_noms, 
                                                           R.string.tema_geografia, 
                                                           R.string.tema_astronomia, 
                                                           R.string.tema_comic, 
                                                           R.string.tema_quimica, 
                                                           R.string.tema_deportes, 
                                                           R.string.tema_profesiones, 
                                                           R.string.tema_frutas, 
                                                           R.string.tema_emperadores, 
                                                           R.string.tema_simbols, 
                                                           R.string.tema_numeros 
  };
  /**
   * Indexed by language value. Lowercased, a code becomes both the Locale language and the
   * dictionary key suffix.
   */
  public static final String[] CODI_IDIOMES = new String[] {"CA", "ES", "EN", "IT", "FR", "DE", "PT", "RU"};
  /**
   * Parts of the record-table code, indexed by the difficulty, help and word-mode values.
   */
  public static final String[] CODI_DIFICULTAT = new String[] {"MF", "FA", "MI", "DI", "MD", "AU"};
  public static final String[] CODI_AJUDA = new String[] {"A", "D"};
  public static final String[] CODI_PARAULES = new String[] {"L", "A"};

  public static final String SYBENEX_FACEBOOK = "http://www.facebook.com/examplestudio";
  public static final String RECORDS_URL = "http://www.games.example/recordsweb2";
  public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id="+APP_PACKAGE;
  
  /**
   * Page ids compared with the page field. PAGE_GAME has no layout: changePage leaves the surface
   * empty and refreshGame adds the GameView itself.
   */
  public final static int PAGE_MAIN_MENU    = 0;
  public final static int PAGE_GAME         = 1;
  public final static int PAGE_COMBOBOX     = 2;
  public final static int PAGE_RECORDS      = 4;
  public final static int PAGE_LOGO         = 5;

  public final static int MAX_SCORES = 5;
  
  private final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
  private final String ADMOB_POPUP_ID = "YOUR_ADMOB_POPUP_ID";
  private final String STARTAPP_ID = "YOUR_STARTAPP_ID";
  
  /**
   * Container that every page layout is inflated into and emptied from. publiSurface is the
   * separate container that hosts the ad banner.
   */
  private LinearLayout surface = null;
  private LinearLayout publiSurface = null;
  /**
   * Set to this in onCreate, so anonymous listeners and the dictionary thread can reach the
   * activity.
   */
  private MainActivity activity = null;

  private GameView gameView = null;
  private AppHandler handler = null;

  private SharedPreferences settings = null;
  private Gson json = null;

  /**
   * Stays null until the worker thread in initDiccionari finishes. Code reading it before then
   * takes the null path (theme hidden or reset to 0).
   */
  private PropertiesEx diccionaris = null;

  private AppParams appParams = null;
  
  /**
   * Read from the AppParams params each time the language picker opens. A non-null package adds
   * the ninth picker entry and is what openPackage launches.
   */
  private String sopaSymbolPackage = null;
  private String sopaSymbolName = null;

  /**
   * True between onResume and onPause. This is what isInFront reports.
   */
  private boolean appFocused = false;
  /**
   * Starts at -1, so the first refresh(int) call always inflates its page.
   */
  private int page = -1;
  /**
   * Play counter, incremented once per onCreate and written by saveConfig.
   */
  private int partides = 0;
  /**
   * Serialized saved game that is handed to a new GameView. Null means the next game starts fresh
   * and hides the New Game button.
   */
  private String partida = null;
  private String name = null;
  private boolean googlePlayVoted = false;

  /**
   * Cache of one high-score table, identified by records.getCodi(). currentRecord is the entry
   * added in this session; while it is unpublished, refreshRecords shows it in an extra row.
   */
  private Records records = null;
  private Record currentRecord = null;

  /**
   * Written by the dictionary thread only after diccionaris is assigned. refreshMainMenu reads it
   * on the UI thread to decide between Play and the progress panel.
   */
  private boolean diccionariLoaded = false;

  /**
   * dp-to-pixel lookup for 0..MAX_SIZES-1, built once by initSizes. SCALE is the display density,
   * used for values outside the table.
   */
  public int[] sizeInPx = null;
  private float SCALE = 0;
  private final int MAX_SIZES = 200;

  /**
   * Touch-down position on a combo row, in the row's own coordinates. It is -1 after a gesture
   * completes or moves too far, which stops the matching ACTION_UP from selecting.
   */
  private int comboPosX = 0;
  private int comboPosY = 0;
  /**
   * State of the option picker: comboTema is the AppParams extra key being edited, comboTitle its
   * heading, and comboOptions its labels. A null label is a hidden entry, and each entry's array
   * index is the value it stores.
   */
  private String comboTema = null;
  private String comboTitle = null;
  private String[] comboOptions = null;

  /**
   * Set once loadAdvertising has handed the banner container to AppParams.
   */
  private boolean advertisingLoaded = false;
  
  /**
   * Sets up the window and size table, picks a default language from the device, and restores the
   * options and counters from preferences into AppParams. It then applies the language and shows
   * the first page, starts the dictionary load, and may prompt for a store vote.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title feature must be requested before setContentView, or the platform rejects the
    // request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main);
    activity = this;
    // Builds the dp table from the screen density: at density 2.0, sizeInPx[10] is 20.
    initSizes(getResources().getDisplayMetrics().density);
    
    // Gson that serializes only fields marked @Expose. It is shared through getJson for the record
    // tables.
    json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    
    // Maps the device language to a language value, falling back to English for anything unlisted;
    // a device set to "de" yields IDIOMA_ALEMANY (5).
    String language = getResources().getConfiguration().locale.getLanguage();
    language = StringUtils.toLowerCase(language);
    int idiomaDefecte = IDIOMA_ANGLES;
    if (language.equals("es")) {
      idiomaDefecte = IDIOMA_ESPANYOL;
    } else if (language.equals("ca")) {
      idiomaDefecte = IDIOMA_CATALA;
    } else if (language.equals("it")) {
      idiomaDefecte = IDIOMA_ITALIA;
    } else if (language.equals("pt")) {
      idiomaDefecte = IDIOMA_PORTUGUES;
    } else if (language.equals("fr")) {
      idiomaDefecte = IDIOMA_FRANCES;
    } else if (language.equals("de")) {
      idiomaDefecte = IDIOMA_ALEMANY;
    } else if (language.equals("en")) {
      idiomaDefecte = IDIOMA_ANGLES;
    } else if (language.equals("ru")) {
      idiomaDefecte = IDIOMA_RUS;
    }
    
    // Per-activity preferences file, private to the app. Every save method below writes here.
    settings = getPreferences(MODE_PRIVATE);
    int ajuda =      settings.getInt(SETTING_AJUDA,      AJUDA_ACTIVADA);
    int tema =       settings.getInt(SETTING_TEMA,       0);
    int dificultat = settings.getInt(SETTING_DIFICULTAT, DIFICULTAT_AUTO);
    int paraules =   settings.getInt(SETTING_PARAULES,   PARAULES_LIMITAT);
    int idioma =     settings.getInt(SETTING_IDIOMA,     idiomaDefecte);
    // A stored value outside 0..IDIOMA_RUS falls back to the device default. This includes
    // IDIOMA_SYMBOL (8), which is not a language.
    if (idioma < 0 || idioma > IDIOMA_RUS) idioma = idiomaDefecte;
    partides =       settings.getInt(SETTING_CONTADOR_PARTIDES, 0);
    googlePlayVoted =settings.getBoolean(SETTING_GOOGLE_PLAY_VOTED, false);
    partida =        settings.getString(SETTING_PARTIDA, null);
    name =           settings.getString(SETTING_PLAYER_NAME, null);
    currentRecord = null;

    surface = (LinearLayout) findViewById(R.id.surface);
    publiSurface = (LinearLayout) findViewById(R.id.publiSurface);
    handler = new AppHandler(this);

    // AppParams must be init()-ed before the option extras are put, since every later read of the
    // options goes through its getIntExtra.
    appParams = new AppParams(this, getPackageName());
    appParams.setDefaultBannerNetwork(1);
    appParams.setDeveloper("Example Games");
    // When the launching intent carries SELF_PROMOTION, isSelfPromotion below skips the logo page
    // and opens straight on the main menu.
    String selfPromotion = getIntent().getStringExtra("SELF_PROMOTION");
    appParams.setSelfPromotion(selfPromotion);
    appParams.init();
    appParams.putExtra("idioma", idioma);
    appParams.putExtra("ajuda", ajuda);
    appParams.putExtra("tema", tema);
    appParams.putExtra("dificultat", dificultat);
    appParams.putExtra("paraules", paraules);
    // changeIdioma saves the options put above. Here diccionaris is still null, so it then resets
    // tema to 0, and the stored tema is put back after this call.
    changeIdioma();
    appParams.putExtra("tema", tema);
    if (appParams.isSelfPromotion()) {
      refresh(PAGE_MAIN_MENU);
    } else {
      refresh(PAGE_LOGO);
    }
    // Started after the first page is drawn. The main menu shows the progress panel until the
    // thread posts REFRESH.
    initDiccionari();
    // Opens the vote screen when the stored counter ends in 3 (3, 13, 23, ...) and the user has
    // not voted yet.
    if (!googlePlayVoted && partides%10 == 3) openVotaGooglePlay();
    // The new count is kept in memory and is only persisted by the next saveConfig, e.g. from
    // finish.
    partides++;
  }

  public Gson getJson() {
    return json;
  }
  
  /**
   * Reads the dictionary asset off the UI thread, then posts a REFRESH action so the current page
   * is redrawn on the handler's thread with the data in place.
   */
  private void initDiccionari(){
    Thread t1 = new Thread(new Runnable() {
      public void run() {
        AssetManager am = activity.getAssets();
        InputStream is = null;
        try {
          is = am.open("diccionari.properties");
        } catch (IOException e) {}
        diccionaris = new PropertiesEx(is, false, new ErrorEx());
        // Set only after diccionaris has been assigned, so the flag never marks a missing
        // dictionary as loaded.
        diccionariLoaded = true;
        // UI work must not run on this worker thread. The handler was created in onCreate, so the
        // refresh happens through it instead.
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("action", "REFRESH");
        msg.setData(b);
        handler.sendMessage(msg);
      }
    });
    t1.start();
  }

  /**
   * The table is filled only on the first call; later calls just update SCALE.
   */
  private void initSizes(float scale){
    this.SCALE = scale;
    if (this.sizeInPx == null) {
      sizeInPx = new int[MAX_SIZES];
      for (int i = 0; i < MAX_SIZES; i++) {
        // Rounds to the nearest pixel: at density 1.5, i = 3 gives (int)(4.5 + 0.5) = 5.
        sizeInPx[i] = (int)(i*scale + 0.5f);
      }
    }
  }
  
  /**
   * Starts the Mobile Ads SDK with a no-op completion listener. It is reached through the
   * INIT_PUBLICITAT action in refresh(Bundle).
   */
  public void initAdvertising(){
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });
  }

  /**
   * Looks up the banner container again in case the layout was re-inflated, then lets AppParams
   * load the banner into it.
   */
  public void loadAdvertising(){
    publiSurface = (LinearLayout)findViewById(R.id.publiSurface);
    appParams.loadAdvertising(publiSurface, ADMOB_BANNER_ID);
    advertisingLoaded = true;
  }  
  
  /**
   * When returning to a running game, the game view is told to refresh, since it may have been
   * paused while hidden.
   */
  @Override
  public void onResume() {
    super.onResume();
    appFocused = true;
    if (page == PAGE_GAME && gameView != null) gameView.refresh();
  }

  @Override
  public void onPause() {
    super.onPause();
    appFocused = false;
  }
  
  /**
   * Reports whether the activity is between onResume and onPause.
   */
  public boolean isInFront(){
    return(appFocused);
  }

  /**
   * Releases the advertising helper before the activity itself is torn down.
   */
  @Override
  public void onDestroy() {
    appParams.destroy();
    System.gc();
    super.onDestroy();
  }

  /**
   * Called when a game finishes. It shows the interstitial, clears the saved game, and checks
   * whether the time enters the table for the current options. A new record goes to
   * GameScoreActivity, which answers in onActivityResult; otherwise the provisional entry is
   * dropped and the main menu is shown.
   */
  @Override
  public void onGameEnd() {
    appParams.showPopup();
    // A finished game is not resumable: saveGame clears the saved one.
    saveGame();
    // Only games that isValidRecord accepts are compared against the table; any other finished
    // game returns straight to the menu.
    if (gameView.isValidRecord()) {
      loadRecords(getCodiRecord());
      if (records.isNewRecord(gameView.getTime())) {
        activity.openGameScoreActivity();
      } else {
        // Drops the entry isNewRecord may have marked, before returning to the menu.
        records.clearLastRecord();
        refresh(PAGE_MAIN_MENU);
      }
    } else {
      refresh(PAGE_MAIN_MENU);
    }
  }  
  
  /**
   * The back key moves every page except the main menu back to it, and on the main menu it exits
   * through AppParams. Leaving a game saves it first, so the menu can offer to resume. Other keys
   * go to the platform.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isKeyHandled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (page == PAGE_MAIN_MENU) {
        appParams.exit();
      } else if (page == PAGE_GAME) {
        // Saving before refresh matters: refreshMainMenu stops the game view and reads partida to
        // decide on the New Game button.
        appParams.showPopup();
        saveGame();
        refresh(PAGE_MAIN_MENU);
      } else if (page == PAGE_LOGO) {
        refresh(PAGE_MAIN_MENU);
      } else if (page == PAGE_RECORDS) {
        refresh(PAGE_MAIN_MENU);
      } else if (page == PAGE_COMBOBOX) {
        refresh(PAGE_MAIN_MENU);
      }
    } else {
      isKeyHandled = super.onKeyDown(keyCode, event);
    }
    return(isKeyHandled);
  }  

  /**
   * Saves the options and counters before the activity finishes. The INTERTITIAL_COMPLITED action
   * also ends up here.
   */
  @Override
  public void finish() {
    saveConfig();
    super.finish();
  }

  /**
   * Callback from the advertising helper. The action, plus the value only when it is non-empty, is
   * forwarded as a handler message so it is handled through the activity's handler rather than on
   * the caller's thread.
   */
  @Override
  public void onHandle(AppParams params, String action, String param) {
    Message msg = handler.obtainMessage();
    Bundle b = new Bundle();
    b.putString("action", action);
    if (StringUtils.isNotEmpty(param)) {
      b.putString("value", param);
    }
    msg.setData(b);
    handler.sendMessage(msg);
  } 

  /**
   * Handles the answers of the score-entry and vote screens.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // the called activities answer with their own result codes, never RESULT_OK
    if (resultCode == Activity.RESULT_OK) return;
    // With RECORD_SAVE, the entered name and the time are added to the table named by the CODI
    // extra, and the records page is shown when the entry fits. Any other result code from the
    // score screen leaves the page as it is.
    if (requestCode == REQUEST_GAME_SCORE) {
      if (resultCode == RECORD_SAVE) {
        String name = data.getStringExtra("NAME");
        String codiSopa = data.getStringExtra("CODI");
        int time = data.getIntExtra("TIME", 0);
        if (StringUtils.isNotEmpty(name)) {
          this.name = name;
          savePlayerName();
        } else {
          // This assigns the local variable, not the field, so "noname" is used for the entry but
          // never saved as the player name.
          name = "noname";
        }
        loadRecords(codiSopa);
        // Kept in currentRecord so refreshRecords can highlight it, or show it in the extra row
        // while it is unpublished.
        currentRecord = new Record(name, time);
        if (records.addRecord(currentRecord)) {
          saveRecords(codiSopa);
          refresh(PAGE_RECORDS);
        } else {
          refresh(PAGE_MAIN_MENU);
        }
      }
    } else if (requestCode == REQUEST_VOTAR){
      // The flag stays in memory until the next saveConfig writes it.
      if (resultCode == GOGOLE_PLAY_VOTAR || resultCode == GOGOLE_PLAY_JA_HE_VOTAT) {
        googlePlayVoted = true;
      }
    }
  }    

  /**
   * Builds the key of a high-score table from the difficulty, help and word mode. It uses the
   * running game's settings when a game view exists, and the current options otherwise. For
   * example, difficulty 5, help 0 and words 0 give "SOPA_AU_A_L".
   */
  public String getCodiRecord(){
    String codi;
    int dificultat, ajuda, paraules;
    if (gameView != null) {
      dificultat = gameView.getDificultat();
      ajuda = gameView.getAjuda();
      paraules = gameView.getParaules();
    } else {
      dificultat = appParams.getIntExtra("dificultat");
      ajuda = appParams.getIntExtra("ajuda");
      paraules = appParams.getIntExtra("paraules");
    }  
    codi = "SOPA_" + CODI_DIFICULTAT[dificultat] + "_" + CODI_AJUDA[ajuda] + "_" + CODI_PARAULES[paraules];
    return(codi);
  }    

  /**
   * Builds the readable label of the table, "difficulty - help", always from the current options
   * and never from the game view.
   */
  public String getCodiRecordAsString(){
    int dificultat = appParams.getIntExtra("dificultat");
    String ajudaString = appParams.getIntExtra("ajuda") == AJUDA_ACTIVADA ? getResources().getString(R.string.ajuda_activada) : getResources().getString(R.string.ajuda_desactivada);
    // Values 0..4 pick their own label; any other value, such as DIFICULTAT_AUTO, gets the auto
    // label.
    String dificultatString = dificultat == DIFICULTAT_MOLT_BAIXA ? getResources().getString(R.string.dificultat_molt_facil) : dificultat == DIFICULTAT_BAIXA ? getResources().getString(R.string.dificultat_facil) : dificultat == DIFICULTAT_MITJANA ? getResources().getString(R.string.dificultat_mitjana) : dificultat == DIFICULTAT_ALTA ? getResources().getString(R.string.dificultat_alta) : dificultat == DIFICULTAT_MOLT_ALTA ? getResources().getString(R.string.dificultat_molt_alta) : getResources().getString(R.string.dificultat_auto);
    return(dificultatString + " - " + ajudaString);
  }  

  /**
   * Applies the selected language: it sets the default Locale and updates the base resources so
   * later getString calls use it, and then saves the options. The theme falls back to 0 when the
   * dictionary has no word list for the current theme in that language.
   */
  private void changeIdioma(){
    // The picker never stores IDIOMA_SYMBOL, so the index stays within CODI_IDIOMES.
    String idioma = StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")]);  
    Locale myLocale = new Locale(idioma);
    Locale.setDefault(myLocale);
    Configuration config = new Configuration();
    config.locale = myLocale;
    getBaseContext().getResources().updateConfiguration(config, null);
    // Saving happens before the theme check below. A theme reset to 0 reaches the preferences only
    // on the next saveConfig.
    saveConfig();
    int idxTema = appParams.getIntExtra("tema");
    // For example, switching to "ru" while a theme with no "_ru" entry is selected puts the theme
    // back to 0, so the main menu never points at a hidden theme.
    if (diccionaris == null ||  StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[idxTema] + "_" + idioma))) {
      appParams.putExtra("tema", 0);
    }
  }
  
  /**
   * Writes every option, the play counter, the player name and the vote flag. commit() writes
   * synchronously.
   */
  private void saveConfig(){
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt(SETTING_IDIOMA, appParams.getIntExtra("idioma"));
    editor.putInt(SETTING_DIFICULTAT, appParams.getIntExtra("dificultat"));
    editor.putInt(SETTING_TEMA, appParams.getIntExtra("tema"));
    editor.putInt(SETTING_AJUDA, appParams.getIntExtra("ajuda"));
    editor.putInt(SETTING_PARAULES, appParams.getIntExtra("paraules"));
    editor.putInt(SETTING_CONTADOR_PARTIDES, partides);
    editor.putString(SETTING_PLAYER_NAME, name);
    editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
    editor.commit();
  }
  
  /**
   * Writes only the player name, right after the score screen supplies one.
   */
  public void savePlayerName(){
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(SETTING_PLAYER_NAME, name);
    editor.commit();
  }
  
  /**
   * Serializes only an unfinished game and clears the saved one otherwise. After onGameEnd, or
   * with no game view, the main menu therefore hides New Game.
   */
  private   void saveGame(){
    if (gameView != null && !gameView.isGameOver()) {
      partida = gameView.getJsonMapa();
    } else {
      partida = null;
    }  
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(SETTING_PARTIDA, partida);
    editor.commit();
  }
  
  private void loadRecords(String codi){
    // The table is reloaded only when no table is cached, the code is null, or the code differs
    // from the cached one. Repeated refreshes for the same options reuse the cache.
    if (records == null || codi == null || !codi.equals(records.getCodi())) {
      String jsRecords = settings.getString(SETTING_RECORDS + "_" + codi, null);
      if (jsRecords != null) {
        try { 
          records = activity.getJson().fromJson(jsRecords, Records.class); 
        } catch (JsonSyntaxException e) { 
          records = null;
        } catch (JsonIOException e) {
          records = null;
        } catch (IllegalArgumentException e) {
          records = null;
        } catch (RuntimeException e) {
          records = null; 
        } catch (Exception e) {
          records = null;
        } 
      } else {
        records = null;
      }  
    }  
    // Any parse failure, or a missing key, ends here. Afterwards records is always non-null and
    // empty for a code with no saved table.
    if (records == null) records = new Records(codi);
  }

  /**
   * Stores the cached table as JSON under the code's key. A null string removes the key, per
   * SharedPreferences.
   */
  private void saveRecords(String codi){
    String jsRecords = null;
    if (records != null) {
      try {
        jsRecords = activity.getJson().toJson(records);
      } catch (Exception e) {
        jsRecords = null;
      }  
    }  
    // The codi argument picks the key, so the caller must pass the same code the table was loaded
    // with.
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(SETTING_RECORDS + "_" + codi, jsRecords);
    editor.commit();
  }
  
  /**
   * Launches the given app when it is installed. Otherwise, or when the package is this app
   * itself, it opens the store details page for it.
   */
  private void openPackage(String pack){
    Intent i = getPackageManager().getLaunchIntentForPackage(pack);
    if (i==null || getPackageName().equals(pack)) {
      i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse("market://details?id=" + pack));
    }
    startActivity(i);
  }  

  /**
   * Records the page and replaces the surface contents with that page's layout. PAGE_GAME maps to
   * no layout, so the surface is left empty for refreshGame.
   */
  public void changePage(int newPage){
    page = newPage;
    int idRes = -1;
    if (page == PAGE_MAIN_MENU) idRes = R.layout.page_main_menu;
    else if (page == PAGE_RECORDS) idRes = R.layout.page_records;
    else if (page == PAGE_LOGO) idRes = R.layout.page_logo;
    else if (page == PAGE_COMBOBOX) idRes = R.layout.page_combobox;
    // Page layouts share view ids, so the old page must be removed before inflating, or
    // findViewById could return views from it.
    surface.removeAllViews();
    if (idRes != -1) LayoutInflater.from(activity.getApplicationContext()).inflate(idRes, this.surface, true);
  }  
  
  /**
   * Opens the URL with any app that handles ACTION_VIEW; null is ignored.
   */
  private void openUrl(String url){
    if(url != null) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }
  }  

  /**
   * Sends the game's time, table code and last player name to the score screen, which answers in
   * onActivityResult under REQUEST_GAME_SCORE. Without a game view nothing is launched, but the
   * game is still saved.
   */
  public void openGameScoreActivity(){
    Intent intent = new Intent(activity, GameScoreActivity.class);
    if (gameView != null) {
      intent.putExtra("TIME", gameView.getTime());
      intent.putExtra("CODI", getCodiRecord());
      intent.putExtra("NAME", name);
      activity.startActivityForResult(intent, REQUEST_GAME_SCORE);
    }  
    saveGame();
  }

  /**
   * The answer arrives in onActivityResult under REQUEST_VOTAR.
   */
  public void openVotaGooglePlay() {
    Intent intent = new Intent(activity, GooglePlayVoteActivity.class);
    activity.startActivityForResult(intent, REQUEST_VOTAR);
  }

  /**
   * Fills the #LINK# and #APP_NAME# placeholders of the share text with the store link and the app
   * name, then hands it to the share helper.
   */
  private void shareToSocialApps(){
    String text = getResources().getString(R.string.share);
    text = StringUtils.substString(text, "#LINK#", GOOGLE_PLAY, (byte)1, 0, true);
    text = StringUtils.substString(text, "#APP_NAME#", getResources().getString(R.string.app_name), (byte)1, 0, true);
    AppUtils.shareToSocialApps(this, getResources().getString(R.string.app_name), text);
  }

  /**
   * Compares by key stem rather than by index, so these checks are not tied to the theme order.
   * isTemaSimbols also chooses the alphabet for random words in initParaules.
   */
  public boolean isTemaNumeros() {
    String tema = NOM_TEMES[appParams.getIntExtra("tema")];
    return(tema.equals("tema_numeros"));
  }  

  public boolean isTemaSimbols() {
    String tema = NOM_TEMES[appParams.getIntExtra("tema")];
    return(tema.equals("tema_simbols"));
  }
  
  /**
   * Fixed answers to the PubliInterface queries. No upgrade or package promotion is reported, and
   * the rewarded-video and popup-error callbacks do nothing.
   */
  public boolean needUpgrade() {
    return(false);
  }
  
  public boolean upgradeAvailable() {
    return(false);
  }

  public void rewardedVideoAvailable(int id, String code) {
  }

  public void onRewardedVideo() {
  }

  public boolean newPackage(String pack) {
    return(false);
  }

  public boolean promoteApp(String pack) {
    return(false);
  }

  public void onPopupError(int errorCode) {
  }

  /**
   * Table lookup for 0..MAX_SIZES-1. Larger or negative values use the same rounding formula
   * computed directly.
   */
  public int getPixels(int pixels) {
    if (pixels >=0 && pixels < MAX_SIZES) return(sizeInPx[pixels]);
    else return((int)(pixels*SCALE + 0.5f));
  }
  
  /**
   * Wires the bottom-bar buttons of whatever page is inflated. Each lookup is null-checked because
   * not every page layout contains every button.
   */
  private void refreshBottomPanel(){
    ImageView btnIdioma = (ImageView)findViewById(R.id.btnLanguage);
    if (btnIdioma != null) {
      btnIdioma.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          // One slot per language value plus a ninth for IDIOMA_SYMBOL. That slot stays null, and
          // is skipped in the picker, unless a symbol package parameter is present.
          final String[] options = {
                                    getResources().getString(R.string.idioma_catala),
                                    getResources().getString(R.string.idioma_espanyol),
                                    getResources().getString(R.string.idioma_english),
                                    getResources().getString(R.string.idioma_italiano),
                                    getResources().getString(R.string.idioma_français),
                                    getResources().getString(R.string.idioma_deutsch),
                                    getResources().getString(R.string.idioma_portugues),
                                    getResources().getString(R.string.idioma_rus),
                                    null
          };
          sopaSymbolPackage = StringUtils.notEmpty(appParams.getParam("sopaSymbolPackage"));
          sopaSymbolName = StringUtils.notEmpty(appParams.getParam("sopaSymbolName"));
          if (sopaSymbolPackage != null) {
            options[IDIOMA_SYMBOL] = sopaSymbolName;
          }
          comboTema = "idioma";
          comboOptions = options;
          comboTitle = getResources().getString(R.string.idioma);
          refresh(PAGE_COMBOBOX);
        }  
      });
    }  
    ImageView btnShare = (ImageView)findViewById(R.id.btnShare);
    if (btnShare != null) {
      btnShare.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          shareToSocialApps();          
        }  
      });
    }  
    ImageView btnFacebook = (ImageView)findViewById(R.id.btnFacebook);
    if (btnFacebook != null) {
      btnFacebook.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          openUrl(SYBENEX_FACEBOOK);          
        }  
      });
    }  
    ImageView btnApps = (ImageView)findViewById(R.id.btnApps);
    if (btnApps != null) {
      btnApps.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          appParams.showHomePage();          
        }  
      });
    }  
    ImageView btnRecords = (ImageView)findViewById(R.id.btnRecords);
    if (btnRecords != null) {
      btnRecords.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          if (page != PAGE_RECORDS) {
            refresh(PAGE_RECORDS);
          }
        }  
      });
    }
    // Hidden by default and shown only when the player name equals "testplayer", ignoring case. It
    // opens AppParams' variable view.
    LinearLayout btnPubliInfo = (LinearLayout)findViewById(R.id.btnPubliInfo);
    if (btnPubliInfo != null) {
      btnPubliInfo.setVisibility(View.GONE);
      if (name != null && name.equalsIgnoreCase("testplayer")) {
        btnPubliInfo.setVisibility(View.VISIBLE);
      }
      btnPubliInfo.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          appParams.showVariables();          
        }  
      });
    }  
  }  
  
  /**
   * Appends one table row. findViewById returns the first match in the activity, so each inflated
   * row's views get their id set to 0 once filled; the next row's views are then the first match.
   */
  private void refreshRecord(LinearLayout surface, Record r, int numRecord) {
    LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.record_line, surface, true);
    LinearLayout lineSurface = (LinearLayout)findViewById(R.id.lineSurface);
    if (lineSurface != null) {
      // Unpublished entries and the last-added entry share the highlight tint; every other row is
      // near-white.
      if (!r.published) {
        lineSurface.setBackgroundColor(Color.parseColor("#559acebd"));
      } else if (r.last) {
        lineSurface.setBackgroundColor(Color.parseColor("#559acebd"));
      } else {
        lineSurface.setBackgroundColor(Color.rgb(255, 250, 250));
      }
      lineSurface.setId(0);
    }
    TextView idRecord = (TextView)findViewById(R.id.idRecord);
    if (idRecord != null) {
      // Positions 0..7 show "#1".."#8". Position 8 or above, used for the extra unpublished entry,
      // shows "+8".
      if (numRecord >= 8) {
        idRecord.setText("+8");
      } else {
        idRecord.setText("#" + NumberToString.toString(numRecord+1));
      }  
      idRecord.setId(0);
    }
    TextView nomRecord = (TextView)findViewById(R.id.nomRecord);
    if (nomRecord != null) {
      nomRecord.setText(r.name);
      nomRecord.setId(0);
    }
    TextView scoreRecord = (TextView)findViewById(R.id.scoreRecord);
    if (scoreRecord != null) {
      scoreRecord.setText(AppUtils.tempsAsString(r.time, true));
      scoreRecord.setId(0);
    }
  }

  /**
   * Loads the table for the current options and renders it. An empty table gets a single row with
   * the empty-list text, and the unpublished current entry is appended at slot 8. Play here always
   * starts a new game.
   */
  private void refreshRecords(){
    loadRecords(getCodiRecord());
    int numSpaces = getLetterSpacing(R.string.sopa3, 32);
    setLetterSpacing(R.id.sopa1, R.string.sopa1, numSpaces);
    setLetterSpacing(R.id.sopa2, R.string.sopa2, numSpaces);
    setLetterSpacing(R.id.sopa3, R.string.sopa3, numSpaces);
    numSpaces = getLetterSpacing(R.string.newGame, 18);
    setLetterSpacing(R.id.play, R.string.newGame, numSpaces);
    refreshBottomPanel();
    TextView tvClassificacio = (TextView) findViewById(R.id.tvClassificacio);
    if (tvClassificacio != null) {
      tvClassificacio.setText(StringUtils.toUpperCase(getCodiRecordAsString()));
    } 
    LinearLayout recordSurface = (LinearLayout) findViewById(R.id.recordSurface);
    if (recordSurface != null) {
      recordSurface.removeAllViews();
      // loadRecords guarantees records is non-null, so no check is needed here.
      int numRecords = records.getNumRecords();
      if (numRecords == 0) {
        LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);
        TextView nomRecord = (TextView)findViewById(R.id.nomRecord);
        if (nomRecord != null) {
          nomRecord.setText(getResources().getString(R.string.listEmpty));
          nomRecord.setId(0);
        }
      } else {
        for (int idx = 0; idx < records.getNumRecords(); idx++) {
          refreshRecord(recordSurface, records.getRecord(idx), idx);
        }  
        // Passing 8 makes refreshRecord label this extra row "+8".
        int numRecord = 8;
        if (currentRecord != null && !currentRecord.published) {
          refreshRecord(recordSurface, currentRecord, numRecord);
        }
      }  
    }  
    LinearLayout btnPlay = (LinearLayout) findViewById(R.id.btnPlay);
    if(btnPlay != null) {
      btnPlay.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // refreshGame reuses a non-null game view, so the old one is stopped and dropped here to
          // start fresh.
          if (gameView != null) {
            gameView.stop();
            gameView = null;
          }
          partida = null;
          refresh(PAGE_GAME);
        }
      });
    }
  }
  
  /**
   * Scales the logo from 0 to 80% around its centre over 1500 ms. When the animation ends, the
   * listener waits 800 ms and then switches to the main menu.
   */
  private void refreshLogo() {
    ImageView imLogoSybenex = (ImageView) findViewById(R.id.imLogoSybenex);
    Animation a = new ScaleAnimation(0.0f, 0.8f, 0.0f, 0.8f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    a.setDuration(1500);
    a.setAnimationListener(new Animation.AnimationListener() {
      // The 800 ms sleep runs inside the listener, before the switch to the main menu.
      public void onAnimationEnd(Animation anim) {
        try {
          Thread.sleep(800);
        } catch (InterruptedException e) {
        }
        refresh(PAGE_MAIN_MENU);
      }
      public void onAnimationRepeat(Animation arg0) {
      }
      public void onAnimationStart(Animation arg0) {
      }
    });
    AnimationSet set = new AnimationSet(true);
    set.setFillEnabled(true);
    set.addAnimation(a);
    imLogoSybenex.startAnimation(set);
  }

  /**
   * Puts numSpaces non-breaking spaces between the characters, with none after the last, e.g.
   * "ABC" with 2 gives "A··B··C". An empty string hides the view instead.
   */
  private void setLetterSpacing(int idRes, int stringId, int numSpaces){
    TextView letraText = (TextView) findViewById(idRes);
    if (letraText != null) {
      StringBuilder letraStr = new StringBuilder();
      for(int s = 0; s < numSpaces; s++) letraStr.append('\u00A0');
      String letra = getResources().getString(stringId);
      StringBuilder letraTxt = new StringBuilder();
      int idx = 0;
      while (idx < letra.length()) {
        letraTxt.append(letra.charAt(idx++));
        if (idx != letra.length()) letraTxt.append(letraStr);
      }  
      // The built text is empty only when the resource string is empty.
      if (letraTxt.length() > 0) {
        letraText.setText(letraTxt.toString());
        letraText.setVisibility(View.VISIBLE);
      } else {
        letraText.setVisibility(View.GONE);
      }  
    }  
  }

  /**
   * Spaces per gap so the spaced text fills about maxlen characters, using integer division. A
   * 6-letter string with maxlen 32 gives (32-6)/5 = 5. The string needs at least two characters,
   * and a string longer than maxlen gives a negative count, which adds no spaces.
   */
  private int getLetterSpacing(int stringId, int maxlen) {
    int numSpaces = 0;
    String letra = getResources().getString(stringId);
    if (letra != null) {
      numSpaces = (maxlen - letra.length())/(letra.length()-1);
    }  
    return(numSpaces);
  }
  
  /**
   * Renders the picker for comboTema. Each non-null label becomes a row, and the row for the
   * current value is tinted. A tap selects, a drag cancels. Selecting stores the value (for
   * languages through changeIdioma), clears the in-memory saved game, and returns to the main
   * menu.
   */
  private void refreshComboBox(){
    refreshBottomPanel();
    int numSpaces = getLetterSpacing(R.string.sopa3, 32);
    setLetterSpacing(R.id.sopa1, R.string.sopa1, numSpaces);
    setLetterSpacing(R.id.sopa2, R.string.sopa2, numSpaces);
    setLetterSpacing(R.id.sopa3, R.string.sopa3, numSpaces);
    TextView eTitle = (TextView) findViewById(R.id.eTitle);
    if (eTitle != null) {
      eTitle.setText(StringUtils.toUpperCase(comboTitle));
    } 
    // The current value of the option being edited. Because null entries keep their slots, an
    // array index always equals the value it stores.
    int indexSeleccionat = appParams.getIntExtra(comboTema);
    LinearLayout surface = (LinearLayout) findViewById(R.id.comboSurface);
    if (surface != null) {
      surface.removeAllViews();
      // Null labels, such as themes missing in the current language, get no row, but the loop
      // index still counts them.
      for (int idx = 0; idx < comboOptions.length; idx++) {
        if (comboOptions[idx] != null) {
          LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.combo_option, surface, true);
          TextView opcio = (TextView) findViewById(R.id.layoutOptionText);
          if (opcio != null) {
            opcio.setText(comboOptions[idx]);
            opcio.setId(0);
          }
          LinearLayout txtLayout = (LinearLayout) findViewById(R.id.layoutOption);
          if(txtLayout != null) {
            final int index = idx;
            if (index == indexSeleccionat) {
              txtLayout.setBackgroundColor(Color.parseColor("#559acebd"));
            }
            // The empty click listener makes the row clickable. With onTouch returning false, the
            // view then still consumes the gesture and keeps receiving MOVE and UP events.
            txtLayout.setOnClickListener(new View.OnClickListener() {
              @Override 
              public void onClick(View v) {
              }  
            });
            txtLayout.setOnTouchListener(new View.OnTouchListener() {
              @Override 
              public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final int eventX = (int)event.getX();
                final int eventY = (int)event.getY();
                // Remembers where the finger went down and tints the row as pressed.
                if (action == MotionEvent.ACTION_DOWN) {
                  v.setBackgroundColor(Color.parseColor("#9acebd"));
                  comboPosX = eventX;
                  comboPosY = eventY;
                } else if (action == MotionEvent.ACTION_UP) {
                  if (index == indexSeleccionat) {
                    v.setBackgroundColor(Color.parseColor("#559acebd"));
                  } else {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                  }  
                  // A selection needs the finger to lift within 40 px of where it went down, on
                  // both axes, in a gesture not cancelled by a move. For example, down at (100,50)
                  // and up at (120,70) selects.
                  if (Math.abs(eventX - comboPosX) < 40 && Math.abs(eventY - comboPosY) < 40 && comboPosX != -1 && comboPosY != -1) {
                    if (comboTema.equalsIgnoreCase("idioma")) {
                      // The symbol slot opens the other package instead of changing the language.
                      if (index != IDIOMA_SYMBOL) {
                        appParams.putExtra(comboTema, index);
                        // Clearing partida makes the menu start a fresh game with the new options.
                        // The stored copy is only overwritten by the next saveGame.
                        partida = null;
                        changeIdioma();
                      } else {
                        openPackage(sopaSymbolPackage);
                      }  
                    } else {
                      partida = null;
                      appParams.putExtra(comboTema, index);
                    }  
                    refresh(PAGE_MAIN_MENU);
                  }  
                  // Reset after every lift, so a later UP with no matching DOWN cannot select.
                  comboPosX = -1;
                  comboPosY = -1;
                } else if (action == MotionEvent.ACTION_MOVE) {
                  if (Math.abs(eventX - comboPosX) >= 40 || Math.abs(eventY - comboPosY) >= 40) {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                    comboPosX = -1;
                    comboPosY = -1;
                  }  
                } else {
                  // Any other action, such as a cancel, restores the row's normal tint.
                  if (index == indexSeleccionat) {
                    v.setBackgroundColor(Color.parseColor("#559acebd"));
                  } else {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                  }  
                }  
                // Returning false leaves the rest of the event handling to the view, which the
                // empty click listener above relies on.
                return(false);
              }  
            });
            // The same id-clearing as in refreshRecord, so the next inflated row is found.
            txtLayout.setId(0);
          }
        }  
      }  
    }
  }

  /**
   * Stops any running game view and shows the current option labels, each opening the picker for
   * its option. Themes with no dictionary entry in the current language are hidden. Play and New
   * Game appear only once the dictionary has loaded.
   */
  private void refreshMainMenu() {
    if (gameView != null) {
      gameView.stop();
      gameView = null;
    }
    refreshBottomPanel();
    int numSpaces = getLetterSpacing(R.string.sopa3, 32);
    setLetterSpacing(R.id.sopa1, R.string.sopa1, numSpaces);
    setLetterSpacing(R.id.sopa2, R.string.sopa2, numSpaces);
    setLetterSpacing(R.id.sopa3, R.string.sopa3, numSpaces);
    numSpaces = getLetterSpacing(R.string.newGame, 18);
    setLetterSpacing(R.id.play, R.string.newGame, numSpaces);
    
    LinearLayout temaSurface = (LinearLayout) findViewById(R.id.temaSurface);
    TextView eTema = (TextView) findViewById(R.id.eTema);
    if(eTema != null && temaSurface != null) {
      final String[] options = {
                                getResources().getString(R.string.tema_animals), 
                                getResources().getString(R.string.tema_paisos), 
                                getResources().getString(R.string.tema_personatges), 
                                getResources().getString(R.string.tema_ciutats), 
                                getResources().getString(R.string.tema_ciutats_espanyoles), 
                                getResources().getString(R.string.tema_kids),
                                getResources().getString(R.string.tema_marques), 
                                getResources().getString(R.string.tema_noms), 
                                getResources().getString(R.string.tema_geografia), 
                                getResources().getString(R.string.tema_astronomia), 
                                getResources().getString(R.string.tema_comic), 
                                getResources().getString(R.string.tema_quimica), 
                                getResources().getString(R.string.tema_deportes), 
                                getResources().getString(R.string.tema_profesiones), 
                                getResources().getString(R.string.tema_frutas), 
                                getResources().getString(R.string.tema_emperadores), 
                                getResources().getString(R.string.tema_simbols), 
                                getResources().getString(R.string.tema_numeros)
      };
      String codiIdioma = CODI_IDIOMES[appParams.getIntExtra("idioma")];
      codiIdioma = StringUtils.toLowerCase(codiIdioma);
      // A theme is hidden, its label set to null, when there is no dictionary yet or its word list
      // for this language is empty. The picker then skips it.
      for (int idx = 0; idx < NOM_TEMES.length; idx++) {
        if (diccionaris == null || StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[idx] + "_" + codiIdioma))) {
          options[idx] = null;
        }  
      }  
      eTema.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("tema")]));
      temaSurface.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          comboTema = "tema";
          comboOptions = options;
          comboTitle = getResources().getString(R.string.tema);
          refresh(PAGE_COMBOBOX);
        }  
      });
    }  
    
    LinearLayout dificultatSurface = (LinearLayout) findViewById(R.id.dificultatSurface);
    TextView eDificultat = (TextView) findViewById(R.id.eDificultat);
    if(eDificultat != null && dificultatSurface != null) {
      final String[] options = {
                                getResources().getString(R.string.dificultat_molt_facil), 
                                getResources().getString(R.string.dificultat_facil), 
                                getResources().getString(R.string.dificultat_mitjana), 
                                getResources().getString(R.string.dificultat_alta), 
                                getResources().getString(R.string.dificultat_molt_alta), 
                                getResources().getString(R.string.dificultat_auto)
      };
      eDificultat.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("dificultat")]));
      dificultatSurface.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          comboTema = "dificultat";
          comboOptions = options;
          comboTitle = getResources().getString(R.string.dificultat);
          refresh(PAGE_COMBOBOX);
        }  
      });
    }  
    
    LinearLayout ajudaSurface = (LinearLayout) findViewById(R.id.ajudaSurface);
    TextView eAjuda = (TextView) findViewById(R.id.eAjuda);
    if(eAjuda != null && ajudaSurface != null) {
      final String[] options = {
                                getResources().getString(R.string.ajuda_activada), 
                                getResources().getString(R.string.ajuda_desactivada), 
      };
      eAjuda.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("ajuda")]));
      ajudaSurface.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          comboTema = "ajuda";
          comboOptions = options;
          comboTitle = getResources().getString(R.string.ajuda);
          refresh(PAGE_COMBOBOX);
        }  
      });
    }  
    
    LinearLayout paraulesSurface = (LinearLayout) findViewById(R.id.paraulesSurface);
    TextView eParaules = (TextView) findViewById(R.id.eParaules);
    if(eParaules != null && paraulesSurface != null) {
      final String[] options = {
                                getResources().getString(R.string.paraules_limitades), 
                                getResources().getString(R.string.paraules_maxim), 
      };
      eParaules.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("paraules")]));
      paraulesSurface.setOnClickListener(new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
          comboTema = "paraules";
          comboOptions = options;
          comboTitle = getResources().getString(R.string.paraules);
          refresh(PAGE_COMBOBOX);
        }  
      });
    }
    
    LinearLayout btnPlay = (LinearLayout) findViewById(R.id.btnPlay);
    LinearLayout btnNewGame = (LinearLayout) findViewById(R.id.btnNewGame);
    LinearLayout progressSurface = (LinearLayout) findViewById(R.id.progressSurface);
    // All three views must exist, since the layout decides which page this is.
    if(btnPlay != null && btnNewGame != null && progressSurface != null) {
      // Until the dictionary thread posts REFRESH, only the progress panel shows. That message
      // re-runs this method with the flag set.
      if (diccionariLoaded) {
        progressSurface.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // Play passes the current partida, so a saved game resumes when there is one.
            refresh(PAGE_GAME);
          }
        });
        // New Game is offered only while a saved game exists. It clears partida before starting.
        if (partida != null) {
          btnNewGame.setVisibility(View.VISIBLE);
          btnNewGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              partida = null;
              refresh(PAGE_GAME);
            }
          });
        } else {
          btnNewGame.setVisibility(View.GONE);
        }
      } else {
        btnPlay.setVisibility(View.GONE);
        btnNewGame.setVisibility(View.GONE);
        progressSurface.setVisibility(View.VISIBLE);
      }  
    }  
  }
  
  /**
   * Turns a dictionary entry into a word vector. Null or empty input returns null, and refreshGame
   * then adds no game view. "*" yields 200 random words. Anything else is split on commas and
   * trimmed; empty pieces are skipped, and duplicates or words containing a space are logged and
   * dropped.
   */
  private Vector initParaules(String pp) {
    Vector lsParaules = null;
    final int NUM_PARAULES_GENERATORS = 200;
    if (pp != null && pp.length() != 0) {
      if (pp.equals("*")) {
        // random words of 5..11 characters taken from the first ten letters of the alphabet
        lsParaules = new Vector();
        int idx = NUM_PARAULES_GENERATORS;
        // Uses Mapa.ALFABETS[8] for the symbols theme and ALFABETS[9] otherwise.
        int alfabetIdx = isTemaSimbols() ? 8 : 9;
        char[] aa = Mapa.ALFABETS[alfabetIdx];
        Random r = new Random();
        while (idx > 0) {
          int l = 5 + r.nextInt(7);
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < l; i++) {
            // Indices 0..9, so the chosen alphabet must hold at least ten characters.
            int index = r.nextInt(10);
            sb.append(aa[index]);
          }
          lsParaules.add(sb.toString());
          idx--;
        }
      } else if (StringUtils.isNotEmpty(pp)) {
        int numErrors = 0;
        lsParaules = new Vector();
        // For example, "gat, gos,,gat" becomes ["gat", "gos"] with one duplicate logged.
        String[] paraulesTMP = pp.split(",");
        String p = null;
        for (int i = 0; i < paraulesTMP.length; i++) {
          paraulesTMP[i] = paraulesTMP[i].trim();
          if (StringUtils.isNotEmpty(paraulesTMP[i])) {
            p = paraulesTMP[i];
            // Checked before the space check, so a repeated word is counted once, as a duplicate.
            if (SetUtils.stringInVector(p, lsParaules, false)) {
              Log.e("SOPA", "DUPLICATED_WORD_ERROR: " + p);
              numErrors++;
            } else if (StringUtils.charPos(p, ' ') != -1) {
              Log.e("SOPA", "SPACE_WORD_ERROR: " + p + "/");
              numErrors++;
            } else {
              lsParaules.add(p);
            }
          }
        }
        // Only the log differs. The cleaned vector is returned either way.
        if (numErrors == 0) {
          Log.e("SOPA", "DICCIONARI OK");
        } else {
          Log.e("SOPA", "ERRORS: " + numErrors + " FOUNDED");
        }  
      }  
    }
    return(lsParaules);
  }
  
  /**
   * Runs the parser over every theme in every language code just to log dictionary errors.
   * diccionaris must be loaded first.
   */
  private void testDiccionari(){
    for (int i = 0; i < NOM_TEMES.length; i++) {
      final String temaName = NOM_TEMES[i];
      for (int idx = 0; idx < CODI_IDIOMES.length; idx++) {
        final String idioma = CODI_IDIOMES[idx];
        String pp = diccionaris.getProperty(temaName + "_" + StringUtils.toLowerCase(idioma));
        initParaules(pp);
      }  
    }  
  }
  
  /**
   * Looks up the word list for the current theme and language, builds the game view if there is
   * none, and adds it to the surface that changePage emptied.
   */
  private void refreshGame() {
    Vector lsParaules = null;
    // For example, theme 0 with language 2 looks up "tema_animals_en".
    String pp = NOM_TEMES[appParams.getIntExtra("tema")] + "_" + StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")]);
    pp = diccionaris.getProperty(pp);
    lsParaules = initParaules(pp);
    if (lsParaules != null) {
      // An existing view is reused. A new one gets the saved game in partida along with the words.
      if (gameView == null) gameView = new GameView(this, lsParaules, partida, appParams);
      surface.addView(gameView);
    }
  }
  
  /**
   * Switches pages when needed, then always runs the page's refresh method. Calling it with the
   * current page redraws and rewires that page without re-inflating.
   */
  public void refresh(int newPage) {
    // Inflation happens only on a real page change, so repeated refreshes keep the same views.
    boolean refresh = page != newPage;
    if (refresh) changePage(newPage);
    if (newPage == PAGE_MAIN_MENU) {
      refreshMainMenu();
    } else if (newPage == PAGE_GAME) {
      refreshGame();
    } else if (newPage == PAGE_COMBOBOX) {
      refreshComboBox();
    } else if (newPage == PAGE_RECORDS) {
      refreshRecords();
    } else if (newPage == PAGE_LOGO) {
      refreshLogo();
    }
  }  

  /**
   * Redraws whatever page is showing. It is used by the REFRESH action after the dictionary loads.
   */
  public void refresh() {
    refresh(page);
  }
  
  /**
   * Runs the action carried in a handler Bundle. A null bundle, a missing action or an unknown
   * action does nothing.
   */
  @Override
  public void refresh(Bundle b) {
    String action = null;
    if (b != null) {   
      action = b.getString("action");
    }  
    if (action != null) {
      if (action.equals("REFRESH")) {
        refresh();
      } else if (action.equals("NEW_RECORD")) {
        refresh(PAGE_RECORDS);
      } else if (action.equals("INIT_PUBLICITAT")) {
        initAdvertising();
      } else if (action.equals("INTERTITIAL_COMPLITED")) {
        finish();  
      }  
    }  
  }  

}
