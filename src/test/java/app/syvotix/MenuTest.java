/*
 * Drives the menu through Harness taps and key presses, then checks MenuScreen's groups and
 * TwentyEightScreen's static settings. Each test builds its own Harness, which clears saved
 * preferences and waits for the menu before tapping. Icons and backgrounds are compared by
 * identity with the textures the game's assets hold.
 */
package app.syvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.twentyeight.TwentyEightScreen;

class MenuTest {

    /**
     * Reads the texture behind an Image whose drawable is either a SpriteDrawable or a
     * TextureRegionDrawable; any other drawable fails the cast.
     */
    static Texture texture(Image image) {
        if (image.getDrawable() instanceof SpriteDrawable) {
            return ((SpriteDrawable) image.getDrawable()).getSprite().getTexture();
        }
        return ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
    }

    /**
     * Fetches an already loaded texture by file name under the game's asset folder, for identity
     * checks against what an actor draws.
     */
    static Texture loaded(Harness h, String name) {
        return h.game.assets.get(TwentyEightScreen.assetFolder + name, Texture.class);
    }

    @Test
    void playButtonAndTitleBothStartAGame() {
        // Each pass uses its own Harness, so the second actor named play is tapped on a fresh
        // menu.
        for (int which = 0; which < 2; which++) {
            Harness h = new Harness();
            MenuScreen menu = h.menu();
            List<Actor> plays = new ArrayList<>();
            for (Actor actor : menu.menuGroup.getChildren()) {
                if ("play".equals(actor.getName())) {
                    plays.add(actor);
                }
            }
            assertEquals(2, plays.size());
            h.tap(plays.get(which));
            h.screen(PlayScreen.class);
        }
    }

    @Test
    void soundToggleSwitchesNameFlagAndIcon() {
        Harness h = new Harness();
        h.menu();
        assertFalse(TwentyEightScreen.muted);
        // Tapping son renames the icon soff, sets muted and swaps its texture; a second tap undoes
        // all three on the same Image.
        h.tap("son");
        Image icon = (Image) h.find("soff");
        assertNotNull(icon);
        assertTrue(TwentyEightScreen.muted);
        assertEquals(loaded(h, "soff.png"), texture(icon));
        h.tap(icon);
        assertEquals("son", icon.getName());
        assertFalse(TwentyEightScreen.muted);
        assertEquals(loaded(h, "son.png"), texture(icon));
    }

    @Test
    void settingsCycleBackgroundCardBackAndRoundsThenCloseAndStart() {
        Harness h = new Harness();
        MenuScreen menu = h.menu();
        h.tap("setting");
        assertNotNull(menu.settingsGroup);
        // The background actor is found under the current background file name, and each tap
        // advances both the name and the menu image; four taps from backg0 wrap back to backg0.
        String[] backgrounds = {"backg1.jpg", "backg2.jpg", "backg3.jpg", "backg0.jpg"};
        for (String next : backgrounds) {
            h.tap(h.find(TwentyEightScreen.backgroundName));
            assertEquals(next, TwentyEightScreen.backgroundName);
            assertEquals(loaded(h, next), texture(menu.backgroundImage));
        }
        // Card backs cycle the same way through five files, bc0 to bc4 and back to bc0.
        for (String next : new String[] {"bc1.png", "bc2.png", "bc3.png", "bc4.png", "bc0.png"}) {
            h.tap(h.find(TwentyEightScreen.cardBackName));
            assertEquals(next, TwentyEightScreen.cardBackName);
        }
        // The round button is named after the current round count; taps step it 1, 3, 5 and back
        // to 1, resizing roundScores and relabelling the button's Container each time.
        for (int next : new int[] {3, 5, 1}) {
            Actor round = h.find("round" + TwentyEightScreen.roundNumber);
            h.tap(round);
            assertEquals(next, TwentyEightScreen.roundNumber);
            assertEquals(next, TwentyEightScreen.roundScores.length);
            assertEquals("" + next, ((Label) ((Container<?>) round.getUserObject()).getActor()).getText().toString());
        }
        h.tap("close");
        assertNull(menu.settingsGroup);
        h.tap("setting");
        h.tap("start");
        h.screen(PlayScreen.class);
    }

    static List<Integer> visibleRules(MenuScreen menu) {
        List<Integer> shown = new ArrayList<>();
        for (Actor actor : menu.rulesGroup.getChildren()) {
            if (actor instanceof Label && actor.isVisible()) {
                String text = ((Label) actor).getText().toString();
                // Keeps labels whose text begins with digits and a dot, across line breaks because
                // of (?s); a label reading 4. followed by text counts as rule 4.
                if (text.matches("(?s)\\d+\\..*")) {
                    shown.add(Integer.parseInt(text.substring(0, text.indexOf('.'))));
                }
            }
        }
        return shown;
    }

    @Test
    void rulesWalkFivePagesForwardAndBackThenClose() {
        Harness h = new Harness();
        MenuScreen menu = h.menu();
        h.tap("rules");
        // Rules 1 to 10 spread over five pages of three, two, two, two and one.
        List<List<Integer>> pages = List.of(List.of(1, 2, 3), List.of(4, 5), List.of(6, 7), List.of(8, 9), List.of(10));
        Actor next = menu.rulesGroup.findActor("next");
        Actor back = menu.rulesGroup.findActor("back");
        for (int page = 0; page < pages.size(); page++) {
            assertEquals(page, menu.rulesPage);
            assertEquals(pages.get(page), visibleRules(menu));
            // Next shows on pages 0 to 3 only, so the loop taps it four times and stops on the
            // last page.
            assertEquals(page < 4, next.isVisible());
            if (page < 4) {
                h.tap(next);
            }
        }
        for (int page = 3; page >= 0; page--) {
            h.tap(back);
            assertEquals(pages.get(page), visibleRules(menu));
        }
        assertFalse(back.isVisible());
        h.tap("close");
        assertNull(menu.rulesGroup);
        assertFalse(menu.inputLocked);
    }

    @Test
    void quitDialogFromExitAndBackKey() {
        Harness h = new Harness();
        MenuScreen menu = h.menu();
        h.tap("exit");
        assertNotNull(menu.quitGroup);
        h.tap("not");
        assertNull(menu.quitGroup);
        // Key code 4 opens the quit dialog and key code 111 closes it; 111 is pressed once more
        // before rate is tapped.
        h.key(4);
        assertNotNull(menu.quitGroup);
        h.key(111);
        assertNull(menu.quitGroup);
        h.key(111);
        h.tap("rate");
        // Verified before the next line calls getStoreUrl on the spy itself; in the other order
        // the spy would record two calls and this single-call check would fail.
        verify(h.platform).getStoreUrl();
        verify(h.net).openURI(h.platform.getStoreUrl());
        assertNull(menu.quitGroup);
        h.tap("exit");
        verify(h.app, never()).exit();
        h.tap("yes");
        verify(h.app).exit();
    }

    @Test
    void settingsSavedOnPauseAreLoadedOnCreate() {
        Harness h = new Harness();
        h.menu();
        TwentyEightScreen.muted = true;
        TwentyEightScreen.backgroundName = "backg2.jpg";
        TwentyEightScreen.cardBackName = "bc3.png";
        TwentyEightScreen.roundNumber = 5;
        TwentyEightScreen.totalGames = 7;
        TwentyEightScreen.youWinCount = 4;
        // pause() stores the settings; they are then overwritten so that only a reload can bring
        // them back.
        h.game.pause();
        TwentyEightScreen.muted = false;
        TwentyEightScreen.backgroundName = null;
        TwentyEightScreen.cardBackName = null;
        TwentyEightScreen.roundNumber = 0;
        TwentyEightScreen.totalGames = 0;
        TwentyEightScreen.youWinCount = 0;
        // start() builds a new game without clearing target/prefs, which only the Harness
        // constructor does, so create() reads back what pause() wrote.
        h.start();
        assertTrue(TwentyEightScreen.muted);
        assertEquals("backg2.jpg", TwentyEightScreen.backgroundName);
        assertEquals("bc3.png", TwentyEightScreen.cardBackName);
        assertEquals(5, TwentyEightScreen.roundNumber);
        assertEquals(7, TwentyEightScreen.totalGames);
        assertEquals(4, TwentyEightScreen.youWinCount);
    }
}
