package app.twentyeight;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the platform behind GameApp: an ad network (banner, interstitial) and an app store
 * (the page behind "Rate"). Neither is rebuilt: the ad calls are written to the log, and the store
 * page is the system property "store.url".
 */
public class StandInPlatform implements GameApp {

    @Override
    public void setBannerVisible(boolean visible, boolean top) {
        Gdx.app.log("platform", "banner visible=" + visible + " top=" + top);
    }

    @Override
    public String getStoreUrl() {
        return System.getProperty("store.url", "https://example.com/store");
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("platform", "interstitial");
    }
}
