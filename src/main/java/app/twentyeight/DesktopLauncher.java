/*
 * Opens a 1280 by 720 desktop window titled 28 that runs a TwentyEightScreen built around a new
 * StandInPlatform.
 */
package app.twentyeight;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 1280x720 desktop window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("28");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new TwentyEightScreen(new StandInPlatform()), config);
    }
}
