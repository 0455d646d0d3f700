package app.syvotix;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNativesLoader;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import org.mockito.stubbing.Answer;

import app.twentyeight.StandInPlatform;
import app.twentyeight.TwentyEightScreen;

/**
 * Runs the game as the launcher does, on libGDX's headless files and silent audio, with a mock GL
 * whose shaders compile; frames are driven here, 1/30 s each, and touches and keys go in through
 * the input processor that the current screen set.
 */
public class Harness {
    public final Application app = mock(Application.class);
    public final Net net = mock(Net.class);
    public final StandInPlatform platform = spy(new StandInPlatform());
    public TwentyEightScreen game;
    InputProcessor input;

    public Harness() {
        HeadlessNativesLoader.load();
        Files files = new HeadlessFiles();
        Gdx.files = files;
        Gdx.audio = new MockAudio();
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> status = call -> {
            int query = call.getArgument(1);
            if (query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS) {
                call.<IntBuffer>getArgument(2).put(0, 1);
            }
            return null;
        };
        doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getDeltaTime()).thenReturn(1 / 30f);
        when(graphics.getWidth()).thenReturn(1280);
        when(graphics.getHeight()).thenReturn(720);
        when(graphics.getBackBufferWidth()).thenReturn(1280);
        when(graphics.getBackBufferHeight()).thenReturn(720);
        Gdx.graphics = graphics;
        Input keys = mock(Input.class);
        doAnswer(call -> input = call.getArgument(0)).when(keys).setInputProcessor(any());
        Gdx.input = keys;
        Gdx.net = net;
        Gdx.app = app;
        files.absolute("target/prefs").deleteDirectory();
        when(app.getPreferences(anyString())).thenAnswer(
                call -> new HeadlessPreferences(files.absolute("target/prefs/" + call.getArgument(0))));
        start();
    }

    /** A new game, as the launcher makes it: create() loads the settings and shows the loading screen. */
    public void start() {
        game = new TwentyEightScreen(platform);
        game.create();
    }

    /** Runs after every frame, to check what the frame changed. */
    public Runnable watch = () -> { };

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
            watch.run();
        }
    }

    /** Runs frames until the condition holds; fails after three minutes of game time. */
    public void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 5400) {
                throw new AssertionError("not reached in 180 s of game time");
            }
            frames(1);
        }
    }

    /** The menu, once loading has ended and its fade-in is over. */
    public MenuScreen menu() {
        MenuScreen menu = screen(MenuScreen.class);
        frames(30);
        return menu;
    }

    /** The current screen once it is of the given class. */
    public <T> T screen(Class<T> type) {
        until(() -> type.isInstance(game.getScreen()));
        return type.cast(game.getScreen());
    }

    public Stage stage() {
        return get(game, "stage");
    }

    public Actor find(String name) {
        return stage().getRoot().findActor(name);
    }

    /** Touches the middle of the actor, as a finger does, and lets the press animation end. */
    public void tap(Actor actor) {
        Vector2 point = middle(actor);
        input.touchDown((int) point.x, (int) (720 - point.y), 0, 0);
        input.touchUp((int) point.x, (int) (720 - point.y), 0, 0);
        frames(40);
    }

    /** The actor's middle, in stage coordinates. */
    public static Vector2 middle(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    public void tap(String name) {
        tap(find(name));
    }

    public void key(int keycode) {
        input.keyDown(keycode);
        frames(40);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            return (T) field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
