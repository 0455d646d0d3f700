package app.twentyeight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import a1.b_2;

import e1.i_2;

import java.util.Random;

import w0.h_2;
import w0.q_2;

import x0.d_2;

import y1.a_2;

import app.syvotix.LoadingScreen;

import app.ui.ActorFactory;

public class TwentyEightScreen extends h_2 {

    public static byte rankCount = 13;
    public static byte[][] cardOrder;
    public static byte trumpSuit;
    public static float cardWidth;
    public static float cardHeight;
    public static float slotWidth;
    public static float cardGap = 0.1f;
    public static boolean soundEnabled;
    public static boolean hintEnabled;
    public static Color backgroundColor;
    public static Stage overlayStage;
    public static String backgroundName;
    public static String cardBackName;
    public static String[] seatNames;
    public static int totalGames;
    public static int youWinCount;
    public static int drawCount;
    public static b_2 trumpSound;
    public static b_2 loseSound;
    public static float gameSpeed = 2.0f;

    public static final float designWidth = 1280;
    public static final float designHeight = 720;
    public static TwentyEightScreen instance;
    public static boolean musicOn;
    public static boolean soundOn;
    public static Random random;
    public static int openLevel;
    public static BitmapFont titleFont;
    public static BitmapFont mediumFont;
    public static BitmapFont bodyFont;
    public static BitmapFont smallFont;
    public static BitmapFont tinyFont;
    public static BitmapFont labelFont;
    public static BitmapFont captionFont;
    public static BitmapFont scoreFont;
    public static String assetFolder = "t28/";
    public static b_2 clickSound;
    public static b_2 winSound;
    public static String messageText;
    public static b_2 throwSound;
    public static b_2 handSound;
    public static byte firstSeat, secondSeat, thirdSeat;

    private Stage stage;
    private i_2 camera;
    public GameApp game;
    public d_2 board = new d_2();
    public static int currentOpen;
    public static int extraCounter;
    public static int roundNumber;
    public static String buttonImage;

    public TwentyEightScreen(GameApp game) {
        this.game = game;
    }

    @Override
    public void a() {
        super.a();
        loadPrefs();
    }

    @Override
    public void b() {
        super.b();
        savePrefs();
    }

    @Override
    public void d(int width, int height) {
        stage.getViewport().p(width, height);
        // keep the camera centred on the 1280x720 design area
        stage.getCamera().a.c = 640f;
        stage.getCamera().a.d = 360f;
        stage.getCamera().c();
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.clear();
        stage.dispose();
        winSound.dispose();
        clickSound.dispose();
        board.dispose();
    }

    @Override
    public void e() {
        // Static handle to the most recently started screen.
        instance = this;
        // Preferences must load before currentOpen copies openLevel, or the saved level would be
        // ignored.
        loadPrefs();
        currentOpen = openLevel;

        // Card size comes from designWidth alone, so 1280 * 0.130 * 0.5 = 83.2 wide and 1280 *
        // 0.178 * 0.5 = 113.92 high, whatever the design height.
        cardWidth = designWidth * 0.130f * 0.5f;
        cardHeight = designWidth * 0.178f * 0.5f;
        slotWidth = cardWidth;
        // A zero round is treated as the first round.
        if (roundNumber == 0) roundNumber = 1;
        backgroundColor = new Color(1477118975);
        // These defaults are only needed when loadPrefs found no store, since loadPrefs itself
        // already supplies them.
        if (backgroundName == null) backgroundName = "backg0.jpg";
        if (cardBackName == null) cardBackName = "bc0.png";
        buttonImage = "button.png";

        seatNames = new String[]{"You", "Left", "Top", "Right"};
        GameApp game = this.game;
        if (game != null) game.setFlags(false, false);

        // Load fonts
        titleFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.00125f * designWidth);
        bodyFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.001f * designWidth);
        smallFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0008f * designWidth);
        tinyFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0006f * designWidth);
        labelFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0008f * designWidth);
        captionFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0004f * designWidth);
        scoreFont = ActorFactory.createFont(assetFolder + "scoretarget.fnt", 0.001f * designWidth);

        random = new Random();

        clickSound = w0.i_2.c.d(w0.i_2.e.b("sound/click.ogg"));
        winSound = w0.i_2.c.d(w0.i_2.e.b("sound/rwin.mp3"));
        throwSound = w0.i_2.c.d(w0.i_2.e.b("sound/throw.mp3"));
        handSound = w0.i_2.c.d(w0.i_2.e.b("sound/hand.mp3"));
        trumpSound = w0.i_2.c.d(w0.i_2.e.b("sound/trump.mp3"));
        loseSound = w0.i_2.c.d(w0.i_2.e.b("sound/lose.mp3"));

        stage = new Stage(new a_2(designWidth, designHeight));
        stage.getViewport().p((int) designWidth, (int) designHeight);
        stage.getCamera().c();

        overlayStage = new Stage();
        camera = new i_2(designWidth, designHeight);
        camera.a.l(camera.j / 2.0f, camera.k / 2.0f, 0f);
        camera.c();
        overlayStage.getViewport().k(camera);
        // The loading screen is started only after fonts, sounds and both stages exist.
        c(new LoadingScreen(board, stage));
    }

    @Override
    public void f() {
        super.f();
    }

    /**
     * Fills the static settings from the "twentyeight" store. If the store is null, every field
     * keeps its current value. Counters fall back to their in-memory values, and the round falls
     * back to 1.
     */
    public void loadPrefs() {
        q_2 prefs = w0.i_2.a.i("twentyeight");
        if (prefs != null) {
            soundOn = prefs.b("sound", false);
            musicOn = prefs.b("music", false);
            openLevel = prefs.d("open", openLevel);
            backgroundName = prefs.e("bg", "backg0.jpg");
            cardBackName = prefs.e("back", "bc0.png");
            totalGames = prefs.d("total", totalGames);
            youWinCount = prefs.d("ywin", youWinCount);
            drawCount = prefs.d("draw", drawCount);
            roundNumber = prefs.d("round", 1);
        }
    }

    /**
     * Writes the same keys loadPrefs reads, and flush persists them. Renaming a key here without
     * changing it in loadPrefs loses the saved value.
     */
    public void savePrefs() {
        q_2 prefs = w0.i_2.a.i("twentyeight");
        prefs.f("sound", soundOn);
        prefs.f("music", musicOn);
        prefs.c("open", openLevel);
        prefs.a("bg", backgroundName);
        prefs.a("back", cardBackName);
        prefs.c("total", totalGames);
        prefs.c("ywin", youWinCount);
        prefs.c("draw", drawCount);
        prefs.c("round", roundNumber);
        prefs.flush();
    }
}
