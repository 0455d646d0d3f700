/*
 * Starts on the loading screen, waits until the asset manager reports full progress, then checks
 * the screen's progress and label before moving on to the menu.
 */
package app.syvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void loadingFillsSpellsLoadingAndGivesWayToTheMenu() {
        Harness h = new Harness();
        LoadingScreen loading = h.screen(LoadingScreen.class);
        AssetManager assets = h.game.assets;
        h.until(() -> assets.getProgress() == 1f);
        // One more frame lets the screen pick up the finished progress.
        h.frames(1);
        assertEquals(1f, loading.progress);
        assertEquals("LOADING...", loading.loadingLabel.getText().toString());
        h.screen(MenuScreen.class);
    }
}
