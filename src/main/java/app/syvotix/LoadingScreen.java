/*
 * Streams the game's textures into an AssetManager while showing a progress view, then passes that
 * manager and the stage to the next screen. show() loads the backdrop and the two bar textures
 * synchronously so they can be drawn at once, builds the view, and then only queues the full list
 * plus c0.png to c31.png. Each render() advances loading by one update step unless paused, turns
 * getProgress() into label text and a bar length, and at full progress queues a one-time fade and
 * switch. The constructor attaches groups to the given stage and to the static overlay stage, so
 * both must exist first.
 */
package app.syvotix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.twentyeight.TwentyEightScreen;
import app.ui.ActorFactory;
import app.ui.ProgressBar;

/**
 * Screen that loads the game's textures through the given AssetManager, draws a bar and a label
 * spelled out letter by letter, then switches to MenuScreen once progress reaches 1.
 */
public class LoadingScreen extends InputAdapter implements Screen {
    /**
     * Stays null until show() builds it; render() skips both the label text and the bar update
     * while it is null.
     */
    public Label loadingLabel;
    float progress;
    private AssetManager assets;
    private InputMultiplexer stageInput;
    /**
     * Latches true on the first frame at full progress, so the fade and screen switch are queued
     * once even though render() keeps running during the fade.
     */
    private boolean finished;
    private Stage stage;
    private Group mainGroup;
    private Group overlayGroup;
    /**
     * Set by pause() and cleared by resume(); while true, render() still draws but neither acts
     * the stages nor advances loading.
     */
    boolean paused;
    private ProgressBar progressBar;

    /**
     * Paths relative to the asset folder; loadAll() prefixes them.
     */
    public static String[] assetNames =
            {
                    "transparent.png",
                    "playbtn.png",
                    "button.png",
                    "setting.png",
                    "son.png",
                    "soff.png",
                    "rules.png",
                    "dialog.png",
                    "bc0.png",
                    "bc1.png",
                    "bc2.png",
                    "bc3.png",
                    "bc4.png",
                    "backg0.jpg",
                    "backg1.jpg",
                    "backg2.jpg",
                    "backg3.jpg",
                    "rect.png",
                    "s0.png",
                    "s1.png",
                    "s2.png",
                    "s3.png",
                    "rrect.png",
                    "rectpl.png",
                    "ribbon.png",
                    "gtitle.png"
            };

    /**
     * Input goes to the stage first and then to this screen, but the multiplexer is installed only
     * in show().
     */
    public LoadingScreen(AssetManager assets, Stage stage) {

        this.stage = stage;
        this.assets = assets;
        mainGroup = new Group();
        this.stage.addActor(mainGroup);
        stageInput = new InputMultiplexer();
        stageInput.addProcessor(stage);
        stageInput.addProcessor(this);
        overlayGroup = new Group();
        TwentyEightScreen.overlayStage.addActor(overlayGroup);
    }

    /**
     * Only queues; nothing is loaded until update() or finishLoading() runs. Each name is joined
     * to from by plain concatenation, so from must carry its own trailing separator, and an empty
     * array queues nothing.
     */
    public static void loadAll(String from, String[] names, AssetManager assetLoader) {
        for (int i = 0; i < names.length; i++) {
            assetLoader.load(from + names[i], Texture.class);
        }
    }

    @Override
    public void hide() {
        // Blocks until everything queued is loaded, so the next screen can read every texture with
        // get() even if this one is left before progress reaches 1, then removes this screen's
        // groups.
        assets.finishLoading();
        dispose();
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stageInput);
        // These three are loaded synchronously because the images built just below read them with
        // get(), which throws for an asset that is not loaded yet.
        assets.load(TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName, Texture.class);
        assets.load(TwentyEightScreen.assetFolder + "barin.png", Texture.class);
        assets.load(TwentyEightScreen.assetFolder + "barout.png", Texture.class);
        assets.finishLoading();
        assets.update();
        float w = TwentyEightScreen.designWidth;
        float h = TwentyEightScreen.designHeight;
        // Full design-area backdrop on the overlay group; the overlay stage is drawn before the
        // main stage, so it stays behind the bar.
        ActorFactory.addImage(overlayGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName, 0, 0, w, h, 1.0f, true, Touchable.disabled, this.assets);
        // Bar frame and progress bar share one rectangle, starting 15% in from the left, 70% of
        // the design width wide and 7% of the width tall.
        ActorFactory.addImage(mainGroup, TwentyEightScreen.assetFolder + "barin.png", w * .15f, h * 0.40f, w * .7f, w * .07f, 1f, 1f, true, Touchable.disabled, assets);
        progressBar = new ProgressBar(mainGroup, ActorFactory.loadTexture(TwentyEightScreen.assetFolder + "barout.png", assets), w * .15f, h * 0.40f, w * .7f, w * .07f);
        loadingLabel = ActorFactory.addLabel(mainGroup, "", TwentyEightScreen.titleFont, Color.WHITE, w * .48f, h * 0.62f, w * 0.02f, true, Touchable.disabled, false, 2);
        // Queued after the view is built, so these load across later render() calls.
        loadAll(TwentyEightScreen.assetFolder, assetNames, assets);
        for(int i = 0; i < 32; i++){
        	assets.load(TwentyEightScreen.assetFolder+"c"+i+".png", Texture.class);
        }
    }

    @Override
    public void resize(int width, int height) {
        // The viewport update leaves the camera where it is, so it is put back on the middle of
        // the design area to keep design coordinates on screen at any window size.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = TwentyEightScreen.designWidth / 2;
        stage.getCamera().position.y = TwentyEightScreen.designHeight / 2;
        stage.getCamera().update();
    }

    @Override
    public boolean keyDown(int keycode) {

        // Returning false leaves every key unconsumed.
        return false;
    }

    /**
     * Removes only this screen's groups; the stage and the AssetManager stay alive because
     * MenuScreen reuses them.
     */
    public void dispose() {
        if (mainGroup != null) {
            mainGroup.clear();
            mainGroup.remove();
        }
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            TwentyEightScreen.overlayStage.act();
            stage.act();
            assets.update();
        }
        TwentyEightScreen.overlayStage.draw();
        stage.draw();

        progress = assets.getProgress();
        if (this.loadingLabel != null) {
            // Each band adds one letter; for example progress 0.5 gives 50, which fails < 47 but
            // passes < 58, so the label reads LOAD, and 95 or more gives LOADING....
            if (assets.getProgress() * 100 < 20) {
                this.loadingLabel.setText("l".toUpperCase());
            } else if (assets.getProgress() * 100 < 35) {
                this.loadingLabel.setText("lo".toUpperCase());
            } else if (assets.getProgress() * 100 < 47) {
                this.loadingLabel.setText("loa".toUpperCase());
            } else if (assets.getProgress() * 100 < 58) {
                this.loadingLabel.setText("load".toUpperCase());
            } else if (assets.getProgress() * 100 < 72) {
                this.loadingLabel.setText("loadi".toUpperCase());
            } else if (assets.getProgress() * 100 < 82) {
                this.loadingLabel.setText("loadin".toUpperCase());
            } else if (assets.getProgress() * 100 < 88) {
                this.loadingLabel.setText("loading".toUpperCase());
            } else if (assets.getProgress() * 100 < 90) {
                this.loadingLabel.setText("loading.".toUpperCase());
            } else if (assets.getProgress() * 100 < 95) {
                this.loadingLabel.setText("loading..".toUpperCase());
            } else {
                this.loadingLabel.setText("loading...".toUpperCase());
            }


            if (progressBar != null) {
                // The first argument is progress times the bar's width, so at 0.25 it is a quarter
                // of that width; this runs only once the label exists.
                progressBar.updateProgress(progress * progressBar.getWidth(), progressBar.getY());
            }
        }
        // getProgress() reaches exactly 1 once nothing is left in the queue, so the float
        // comparison can match.
        if (assets.getProgress() == 1.0f && !finished) {
            finished = true;
            // Fades out over 0.35 s, swaps the screen, then fades the same stage back in. That
            // stage and the AssetManager are handed to MenuScreen.
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    mainGroup.clear();
                    TwentyEightScreen.instance.setScreen(new MenuScreen(stage, assets));
                }
            }), Actions.fadeIn(0.35f)));
        }
    }
}
