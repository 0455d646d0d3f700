/*
 * A libGDX Game that keeps the card game's shared settings, fonts, sounds and counters in public
 * static fields and builds them at startup. create stores the instance, loads saved preferences,
 * derives card sizes from the 1280x720 design area, creates fonts, sounds and two stages, then
 * hands the asset manager and main stage to LoadingScreen. pause saves preferences and resume
 * reloads them, so settings and win/draw tallies survive the app going to the background. dispose
 * releases the stages, the sounds, the fonts built in create and the asset manager.
 */
package app.twentyeight;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Random;

import app.syvotix.LoadingScreen;

import app.ui.ActorFactory;

public class TwentyEightScreen extends Game {

    public static byte highestBid = 13;
    public static byte[][] roundScores;
    public static int trumpSuit;
    public static float cardWidth;
    public static float cardHeight;
    public static float cardSpacing;
    public static float dealDuration = 0.1f;
    public static boolean soundEnabled;
    public static boolean hintEnabled;
    public static Color buttonTextColor;
    public static Stage overlayStage;
    public static String backgroundName;
    public static String cardBackName;
    public static String[] seatNames;
    public static int totalGames;
    public static int youWinCount;
    public static int drawCount;
    public static Sound trumpSound;
    public static Sound loseSound;
    public static float offscreenFactor = 2.0f;

    /**
     * Design-space size; card sizes, font scales, the stage viewport and both camera positions are
     * derived from these two values.
     */
    public static final float designWidth = 1280;
    public static final float designHeight = 720;
    public static TwentyEightScreen instance;
    public static boolean musicOn;
    public static boolean muted;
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
    public static Sound clickSound;
    public static Sound winSound;
    public static String messageText;
    public static Sound throwSound;
    public static Sound handSound;
    public static byte dealer, secondSeat, thirdSeat;
    // Per-match state: roundIndex counts the rounds played, minBid is the lowest opening bid.
    public static int roundIndex;
    public static int minBid;
    // Per-deal state, reset by PlayScreen.show.
    public static byte bidValue;
    public static byte turn;
    public static boolean trumpOpen;
    public static boolean trumpAsked;
    public static String marriageState;

    /**
     * Main stage, handed to LoadingScreen and resized in resize.
     */
    private Stage stage;
    private OrthographicCamera camera;
    public GameApp platform;
    /**
     * Built with the object, passed to LoadingScreen and disposed in dispose.
     */
    public AssetManager assets = new AssetManager();
    public static int currentOpen;
    public static int extraCounter;
    public static int roundNumber;
    public static String buttonImage;

    /**
     * platform may be null, so create checks it before hiding the banner.
     */
    public TwentyEightScreen(GameApp platform) {
        this.platform = platform;
    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the values that pause has just written, so the static fields match stored
        // settings.
        loadPrefs();
    }

    @Override
    public void pause() {
        super.pause();
        savePrefs();
    }

    @Override
    public void resize(int width, int height) {
        // The viewport update comes first, then the camera is recentred to (640, 360), keeping the
        // design area in view after the window size changes.
        stage.getViewport().update(width, height);
        // keep the camera centred on the 1280x720 design area
        stage.getCamera().position.x = designWidth / 2;
        stage.getCamera().position.y = designHeight / 2;
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.clear();
        stage.dispose();
        winSound.dispose();
        clickSound.dispose();
        throwSound.dispose();
        handSound.dispose();
        trumpSound.dispose();
        loseSound.dispose();
        titleFont.dispose();
        bodyFont.dispose();
        smallFont.dispose();
        tinyFont.dispose();
        labelFont.dispose();
        captionFont.dispose();
        scoreFont.dispose();
        overlayStage.dispose();
        assets.dispose();
    }

    @Override
    public void create() {
        instance = this;
        // Preferences must load before this copy so currentOpen starts from the stored openLevel.
        loadPrefs();
        currentOpen = openLevel;

        // Both sizes scale from the design width, giving 1280*0.130*0.5 = 83.2 wide and
        // 1280*0.178*0.5 = 113.92 high; cardSpacing is set equal to the width.
        cardWidth = designWidth * 0.130f * 0.5f;
        cardHeight = designWidth * 0.178f * 0.5f;
        cardSpacing = cardWidth;
        // Guards against a stored round of 0, so counting starts at 1.
        if (roundNumber == 0) roundNumber = 1;
        // The int constructor reads the value as packed RGBA8888.
        buttonTextColor = new Color(1477118975);
        // Fallbacks for when loadPrefs skipped its block because no Preferences object was
        // returned.
        if (backgroundName == null) backgroundName = "backg0.jpg";
        if (cardBackName == null) cardBackName = "bc0.png";
        buttonImage = "button.png";

        seatNames = new String[]{"You", "Left", "Top", "Right"};
        if (platform != null) platform.setBannerVisible(false, false);

        // Load fonts
        titleFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.00125f * designWidth);
        bodyFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.001f * designWidth);
        smallFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0008f * designWidth);
        tinyFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0006f * designWidth);
        labelFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0008f * designWidth);
        captionFont = ActorFactory.createFont(assetFolder + "ff.fnt", 0.0004f * designWidth);
        scoreFont = ActorFactory.createFont(assetFolder + "scoretarget.fnt", 0.001f * designWidth);

        random = new Random();

        // Each sound loaded here is released in dispose.
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sound/rwin.mp3"));
        throwSound = Gdx.audio.newSound(Gdx.files.internal("sound/throw.mp3"));
        handSound = Gdx.audio.newSound(Gdx.files.internal("sound/hand.mp3"));
        trumpSound = Gdx.audio.newSound(Gdx.files.internal("sound/trump.mp3"));
        loseSound = Gdx.audio.newSound(Gdx.files.internal("sound/lose.mp3"));

        // FitViewport keeps the 1280x720 aspect ratio with letterboxing; the update at design size
        // sets it up before the first real resize call.
        stage = new Stage(new FitViewport(designWidth, designHeight));
        stage.getViewport().update((int) designWidth, (int) designHeight);
        stage.getCamera().update();

        // The overlay stage gets its own 1280x720 camera centred at (640, 360), putting its world
        // origin at the bottom-left of the design area.
        overlayStage = new Stage();
        camera = new OrthographicCamera(designWidth, designHeight);
        camera.position.set(camera.viewportWidth / 2.0f, camera.viewportHeight / 2.0f, 0f);
        camera.update();
        overlayStage.getViewport().setCamera(camera);
        // The loading screen is set last because it needs the assets, stage, fonts and sounds
        // built above.
        setScreen(new LoadingScreen(assets, stage));
    }

    @Override
    public void render() {
        super.render();
    }

    public void loadPrefs() {
        Preferences prefs = Gdx.app.getPreferences("twentyeight");
        if (prefs != null) {
            // muted is stored under the "sound" key, matching savePrefs.
            muted = prefs.getBoolean("sound", false);
            musicOn = prefs.getBoolean("music", false);
            // Counters default to their current static values, so a missing key leaves them
            // unchanged.
            openLevel = prefs.getInteger("open", openLevel);
            // Background and card back are always replaced, either by the stored name or by the
            // default file.
            backgroundName = prefs.getString("bg", "backg0.jpg");
            cardBackName = prefs.getString("back", "bc0.png");
            totalGames = prefs.getInteger("total", totalGames);
            youWinCount = prefs.getInteger("ywin", youWinCount);
            drawCount = prefs.getInteger("draw", drawCount);
            roundNumber = prefs.getInteger("round", 1);
        }
    }

    public void savePrefs() {
        Preferences prefs = Gdx.app.getPreferences("twentyeight");
        prefs.putBoolean("sound", muted);
        prefs.putBoolean("music", musicOn);
        prefs.putInteger("open", openLevel);
        prefs.putString("bg", backgroundName);
        prefs.putString("back", cardBackName);
        prefs.putInteger("total", totalGames);
        prefs.putInteger("ywin", youWinCount);
        prefs.putInteger("draw", drawCount);
        prefs.putInteger("round", roundNumber);
        // flush writes the values to storage; the put calls alone only stage them in the
        // Preferences object.
        prefs.flush();
    }
}
