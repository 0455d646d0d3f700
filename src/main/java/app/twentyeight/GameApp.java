package app.twentyeight;

/**
 * The platform the game runs on: its ad banner and interstitial, and its store page. The launcher
 * hands one to TwentyEightScreen; every caller checks for null first.
 */
public interface GameApp {

    void setBannerVisible(boolean visible, boolean top);

    String getStoreUrl();

    void showInterstitial();
}
