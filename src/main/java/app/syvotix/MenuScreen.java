/*
 * Builds a card game's main menu on a libGDX Stage and runs its three slide-in dialogs: quit,
 * rules and settings. It reads and writes shared state held in static fields of TwentyEightScreen.
 * show resets game state, lays out the named menu actors and puts this screen ahead of the stage
 * for key input. Every tap takes one path: hit-test the group, disable it, click, pulse the button
 * for 0.2 s, then act in a Runnable. A dialog is built only while its group field is null and is
 * cleared and nulled once closed. inputLocked and group touchability keep taps and the back key
 * from starting overlapping transitions.
 */
package app.syvotix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.twentyeight.TwentyEightScreen;
import app.ui.ActorFactory;

import animation.Easing;


/**
 * Acts as the Screen and, through InputAdapter, as the first input processor, so keyDown receives
 * back and escape presses before the stage does.
 */
public class MenuScreen extends InputAdapter implements Screen {
    /**
     * Shared with PlayScreen, which is built on this same stage when play or start is chosen; the
     * menu and every dialog are added to it.
     */
    public Stage stage;
    /**
     * Passed to ActorFactory for each image and handed on to PlayScreen.
     */
    public AssetManager assets;
    /**
     * menuGroup is created once, in the constructor. The other three stay null until their show
     * method builds them and go back to null when the dialog closes. That is how each show method
     * tells whether its dialog is already open.
     */
    Group menuGroup, quitGroup, settingsGroup, rulesGroup;
    /**
     * Kept so the settings dialog can swap the menu background's picture in place while the player
     * cycles backgrounds.
     */
    Image backgroundImage;
    /**
     * paused is set by pause and resume and stops render from advancing actions. inputLocked is
     * set when a menu button's press animation ends, or when the back key opens the quit dialog,
     * and is cleared when a dialog slides away; keyDown reads it to decide what the back key does.
     */
    boolean paused, inputLocked;
    /**
     * A field, not a local, because both the quit listener and keyDown hide it before sliding the
     * dialog out.
     */
    Image quitBackdrop;
    /**
     * Current rules page, 0 to 4; reset to 0 each time the rules dialog is built.
     */
    byte rulesPage;
    /**
     * Lives on TwentyEightScreen.overlayStage rather than on stage. render draws that stage first,
     * so the background image put here sits behind the menu.
     */
    private Group backgroundGroup;

    /**
     * Only creates the two groups and attaches them; show fills them, so nothing can be drawn or
     * tapped until show has run.
     */
    public MenuScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;

        menuGroup = new Group();
        stage.addActor(menuGroup);
        backgroundGroup = new Group();
        TwentyEightScreen.overlayStage.addActor(backgroundGroup);

    }

    /**
     * Leaves the menu by calling onQuitCancel, clearing the lock and then clearing and detaching
     * every group through dispose.
     */
    @Override
    public void hide() {
        onQuitCancel();
        // Reset here because the play and start paths set the lock and then switch screens without
        // releasing it.
        inputLocked = false;
        dispose();
    }

    public void onQuitCancel() {
    }

    /**
     * Builds the quit dialog and slides it in from the left. A call while quitGroup is non-null
     * does nothing, so repeated back presses or exit taps cannot stack two dialogs.
     */
    public void showQuitDialog() {
        if (quitGroup == null) {
            quitGroup = new Group();
            stage.addActor(quitGroup);
            // The menu and the new dialog both refuse touches during the 0.51 s slide. The dialog
            // becomes touchable again when its slide ends; the menu only when the dialog is
            // dismissed.
            menuGroup.setTouchable(Touchable.disabled);
            quitGroup.setTouchable(Touchable.disabled);
            // Starts offscreenFactor design widths to the left, so the move to (0, 0) below slides
            // it in from the left edge.
            quitGroup.setPosition(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f);

            // Dimming layer placed at minus one offscreen span and sized two spans each way.
            // Relative to the group it therefore covers from -f to +f design widths and heights,
            // where f is offscreenFactor. It is made visible only after the entrance slide ends.
            quitBackdrop = ActorFactory.addNamedImage(
                    quitGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor,
                    -TwentyEightScreen.designHeight * TwentyEightScreen.offscreenFactor,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designWidth,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designHeight,
                    1f,
                    false,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Panel 0.4 design widths wide starting at 0.3, so centred across. Its height is also
            // a fraction of design width, which keeps the panel's aspect ratio fixed.
            ActorFactory.addTintedImage(quitGroup,
                    TwentyEightScreen.assetFolder + "dialog.png",
                    Color.WHITE,
                    0.3f * TwentyEightScreen.designWidth,
                    0.32f * TwentyEightScreen.designHeight,
                    0.4f * TwentyEightScreen.designWidth,
                    0.175f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Prompt text placed near the panel's horizontal centre, above the button row.
            ActorFactory.addLabel(
                    quitGroup,
                    "Do You Want to Quit Game ?",
                    TwentyEightScreen.labelFont,
                    Color.WHITE,
                    0.4925f * TwentyEightScreen.designWidth,
                    0.54f * TwentyEightScreen.designHeight,
                    0.015f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );

            // Display text for the three buttons. Each button's actor name is the lowercase form,
            // and the listener compares that name.
            String[] buttonLabels = {"Yes", "Rate", "Not"};
            for (byte index = 0; index < 3; index++) {
                // Buttons step 0.14 design widths apart from 0.314: index 0 at 0.314, index 1 at
                // 0.454 and index 2 at 0.594 of the width, each 0.09 wide. These are the only
                // touchable, named actors in the group, so they are the only hits the listener
                // acts on.
                Actor button = ActorFactory.addNamedImage(
                        quitGroup,
                        TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                        0.314f * TwentyEightScreen.designWidth + index * (0.14f * TwentyEightScreen.designWidth),
                        0.35f * TwentyEightScreen.designHeight,
                        0.09f * TwentyEightScreen.designWidth,
                        0.06f * TwentyEightScreen.designWidth,
                        1f,
                        true,
                        Touchable.enabled,
                        buttonLabels[index].toLowerCase(),
                        assets
                );
                // The label sits 40% across and 45% up the button. It is wrapped in a Container so
                // it can be scaled along with the button press.
                Container label = ActorFactory.addLabelInContainer(
                        quitGroup,
                        buttonLabels[index],
                        TwentyEightScreen.labelFont,
                        TwentyEightScreen.buttonTextColor,
                        button.getX() + button.getWidth() * 0.4f,
                        button.getY() + button.getHeight() * 0.45f,
                        0.015f * TwentyEightScreen.designWidth,
                        true,
                        Touchable.disabled,
                        false,
                        2,
                        ""
                );
                // Linking the label through the user object lets the shared tap code find and
                // pulse it without knowing which button was hit.
                button.setUserObject(label);
            }

                // Dialog taps count only for the primary button and only on named actors, which
                // here are the three buttons. The group is made untouchable at once, so a second
                // choice cannot start during the 0.2 s press or the slide that follows.
                quitGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float posX, float posY, int button, int pointer) {
                        if (button == 0) {
                            // posX and posY are in quitGroup's coordinates. hit with touchable
                            // true skips disabled actors, so a tap on the panel, the text or the
                            // backdrop finds no target.
                            final Actor target = quitGroup.hit(posX, posY, true);
                            if (target != null && target.getName() != null) {
                                quitGroup.setTouchable(Touchable.disabled);
                                if (!TwentyEightScreen.muted) TwentyEightScreen.clickSound.play();
                                // The user object is cast to Container unchecked, so every named
                                // actor in this group must carry either a Container or null.
                                Container label = (Container) target.getUserObject();
                                if (label != null) {
                                    label.addAction(Actions.sequence(
                                            Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                            Actions.scaleTo(1f, 1f, 0.10f)
                                    ));
                                }
                                // The Runnable fires only after the 0.1 s shrink and the 0.1 s
                                // restore, so the choice takes effect once the press animation has
                                // visibly finished.
                                target.addAction(Actions.sequence(
                                        Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                        Actions.scaleTo(1f, 1f, 0.10f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Hidden first so the dim layer is not seen moving
                                                // with the dialog as it slides out.
                                                quitBackdrop.setVisible(false);
                                                // Yes fades both stages to transparent over 0.25 s.
                                                // The overlay fade runs alongside, and the
                                                // application exits only once the main stage's fade
                                                // completes.
                                                if ("yes".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.overlayStage.addAction(Actions.sequence(Actions.alpha(0f, 0.25f)));
                                                    stage.addAction(Actions.sequence(
                                                            Actions.alpha(0f, 0.25f),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    inputLocked = false;
                                                                    Gdx.app.exit();
                                                                }
                                                            }))
                                                    );
                                                } else {
                                                    // Any other button, rate or not, closes the dialog.
                                                    // Rate also opens the store link, but only when a
                                                    // platform object is present; otherwise it only
                                                    // closes.
                                                    if (TwentyEightScreen.instance.platform != null) {
                                                        if ("rate".equalsIgnoreCase(target.getName())) {
                                                            Gdx.net.openURI(TwentyEightScreen.instance.platform.getStoreUrl());
                                                        }
                                                    }
                                                    // Slides back to the left, the way it came in, then
                                                    // clears the group and drops the field so the next
                                                    // showQuitDialog builds a fresh dialog.
                                                    quitGroup.addAction(Actions.sequence(
                                                            Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    quitGroup.clear();
                                                                    quitGroup = null;
                                                                    // childrenOnly rather than enabled: the menu's
                                                                    // children take taps again, while hit never returns
                                                                    // the group itself.
                                                                    menuGroup.setTouchable(Touchable.childrenOnly);
                                                                    inputLocked = false;
                                                                }
                                                            })));
                                                }
                                            }
                                        })));
                            }
                        }
                        // Returning false leaves the touch unclaimed, so this listener gets no
                        // touchUp or drag events for it; only the press matters here.
                        return false;
                    }
            });
            // Entrance: move to the origin over 0.51 s, and only then show the backdrop and let
            // the buttons take taps.
            quitGroup.addAction(Actions.sequence(
                    Actions.moveTo(0f, 0f, 0.51f, Easing.slide),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            quitBackdrop.setVisible(true);
                            quitGroup.setTouchable(Touchable.childrenOnly);
                        }
                    })));
        }
    }

    /**
     * Builds a paged rules dialog that slides in from the right. Its close, next and back buttons
     * are handled by a QuitListener. Nothing happens if rulesGroup is already non-null.
     */
    public void showRulesDialog() {
        if (rulesGroup == null) {
            // Reset because the labels are rebuilt in their first-page state each time the dialog
            // is created.
            rulesPage = 0;
            rulesGroup = new Group();
            stage.addActor(rulesGroup);
            menuGroup.setTouchable(Touchable.disabled);
            rulesGroup.setTouchable(Touchable.disabled);
            // Positive offset, unlike the quit and settings dialogs, so it enters from the right;
            // both of its exit paths slide it out to the left.
            rulesGroup.setPosition(TwentyEightScreen.offscreenFactor * TwentyEightScreen.designWidth, 0f);
            // The same dimming layer as in the quit dialog, held in a final local so the entrance
            // Runnable and the listener can both reach it.
            final Image backdrop = ActorFactory.addNamedImage(
                    rulesGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor,
                    -TwentyEightScreen.designHeight * TwentyEightScreen.offscreenFactor,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designWidth,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designHeight,
                    1f,
                    false,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Panel 0.85 design widths wide from 0.075, so centred across, with its height tied to
            // design width.
            ActorFactory.addTintedImage(rulesGroup,
                    TwentyEightScreen.assetFolder + "dialog.png",
                    Color.WHITE,
                    0.075f * TwentyEightScreen.designWidth,
                    0.02f * TwentyEightScreen.designHeight,
                    0.85f * TwentyEightScreen.designWidth,
                    0.45f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Strip behind the RULES heading, 0.2 widths wide from 0.4, so also centred.
            ActorFactory.addTintedImage(rulesGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    Color.WHITE,
                    0.4f * TwentyEightScreen.designWidth,
                    0.7f * TwentyEightScreen.designHeight,
                    0.2f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            ActorFactory.addLabel(
                    rulesGroup,
                    "Rules".toUpperCase(),
                    TwentyEightScreen.titleFont,
                    Color.WHITE,
                    0.49f * TwentyEightScreen.designWidth,
                    0.74f * TwentyEightScreen.designHeight,
                    0.015f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );
            // Close sits beside the title strip. Its name, "close", is what QuitClickAction
            // checks.
            Image closeButton = ActorFactory.addNamedImage(
                    rulesGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.825f * TwentyEightScreen.designWidth,
                    0.7f * TwentyEightScreen.designHeight,
                    0.09f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    "close",
                    assets
            );
            Container closeLabel = ActorFactory.addLabelInContainer(
                    rulesGroup,
                    "Close",
                    TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor,
                    closeButton.getX() + closeButton.getWidth() * 0.4f,
                    closeButton.getY() + closeButton.getHeight() * 0.45f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            closeButton.setUserObject(closeLabel);
            // The rules are grouped into five pages by which labels are visible: 1 to 3, then 4
            // and 5, then 6 and 7, then 8 and 9, then 10 alone. Labels on the same page use
            // different heights. Labels on different pages reuse the same spot, such as 0.57 of
            // the height for rules 1, 4 and 6.
            Label rule1 = ActorFactory.addLabel(
                    rulesGroup,
                    "1.  28 card game is played by four players in teams of 2, partners facing each other.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.57f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule2 = ActorFactory.addLabel(
                    rulesGroup,
                    "2.  A Short Deck of 32 cards from a standard 52-card pack are used for play.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.4f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule3 = ActorFactory.addLabel(
                    rulesGroup,
                    "3.  There are 8 cards in each suits: hearts, diamonds, clubs and spades.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.23f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    true,
                    1
            );
                // Rules 4 to 10 pass false where rules 1 to 3 pass true, and the paging code turns
                // each of them on only when it reaches that rule's page.
                Label rule4 = ActorFactory.addLabel(
                        rulesGroup,
                        "4.  The cards in every suit rank from high to low: J-9-A-10-K-Q-8-7.".toUpperCase(),
                        TwentyEightScreen.smallFont,
                        Color.WHITE,
                        0.1f * TwentyEightScreen.designWidth,
                        0.57f * TwentyEightScreen.designHeight,
                        0.8f * TwentyEightScreen.designWidth,
                        0.05f * TwentyEightScreen.designWidth,
                        false,
                        Touchable.disabled,
                        true,
                        1
                );
            // Rule 5 is laid out apart from the rest: wider at 0.85 and further left at 0.06. It
            // also passes false for the flag after Touchable, where the other rules pass true.
            Label rule5 = ActorFactory.addLabel(
                    rulesGroup,
                    ("5.  The aim of the game is to win tricks containing valuable cards.\nThe values of the cards are:\n\nJacks - 3 points each\nNines - 2 points each\nAces - 1 point each\nTens - 1 point each\n"
                            + "Other cards (K, Q, 8, 7) no points").toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.06f * TwentyEightScreen.designWidth,
                    0.275f * TwentyEightScreen.designHeight,
                    0.85f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    false,
                    1
            );
            Label rule6 = ActorFactory.addLabel(
                    rulesGroup,
                    "6.  This gives a total of 28 points for cards. In the game, the last trick is worth an extra card point, for a total of 29: this total explains the name of the game.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.57f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule7 = ActorFactory.addLabel(
                    rulesGroup,
                    "7.  Deal and play are clockwise; the cards are shuffled by the dealer and cut by the player to dealer's right. Four cards are then dealt to each player, one at a time. \n\nBased on these four cards, players bid for the right to choose trumps.\n\nThe minimum bid allowed is 16 and the maximum is 28.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.25f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule8 = ActorFactory.addLabel(
                    rulesGroup,
                    "8.  If any player bids, the auction continues for as many rounds as necessary until three players pass in succession.\nThe final bidder chooses a trump suit but does not show this card to the other players. The dealer then completes the deal, giving four more cards to each player, so that everyone has 8.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.5f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule9 = ActorFactory.addLabel(
                    rulesGroup,
                    "9.  The player to the dealer's left leads to the first trick; players must follow suit if possible, and the winner of each trick leads to the next. Initially the trump suit is unknown to the players other than the bidder. The first player who is unable to follow suit must ask the bidder to declare the trump suit.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.1f * TwentyEightScreen.designWidth,
                    0.2f * TwentyEightScreen.designHeight,
                    0.8f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    true,
                    1
            );
            Label rule10 = ActorFactory.addLabel(
                    rulesGroup,
                    "10.  When all eight tricks have been played, each side counts the card points in the tricks it has won, the winners of the last trick adding an extra card point. If the bidding side took at least as many card points as they bid, they win the game otherwise they lose the game.".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.125f * TwentyEightScreen.designWidth,
                    0.4f * TwentyEightScreen.designHeight,
                    0.75f * TwentyEightScreen.designWidth,
                    0.05f * TwentyEightScreen.designWidth,
                    false,
                    Touchable.disabled,
                    true,
                    1
            );
            // Next and back sit at the panel's bottom corners. Paging hides next on the last page
            // and hides back on the first.
            Image nextButton = ActorFactory.addNamedImage(
                    rulesGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.832f * TwentyEightScreen.designWidth,
                    0.02f * TwentyEightScreen.designHeight,
                    0.09f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    "next",
                    assets
            );
            Container nextLabel = ActorFactory.addLabelInContainer(
                    rulesGroup,
                    "Next",
                    TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor,
                    nextButton.getX() + nextButton.getWidth() * 0.4f,
                    nextButton.getY() + nextButton.getHeight() * 0.45f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            nextButton.setUserObject(nextLabel);
            Image backButton = ActorFactory.addNamedImage(
                    rulesGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.075f * TwentyEightScreen.designWidth,
                    0.02f * TwentyEightScreen.designHeight,
                    0.09f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    "back",
                    assets
            );
            Container backLabel = ActorFactory.addLabelInContainer(
                    rulesGroup,
                    "Back",
                    TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor,
                    backButton.getX() + backButton.getWidth() * 0.4f,
                    backButton.getY() + backButton.getHeight() * 0.45f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            backButton.setUserObject(backLabel);
            // Every rule label and both paging buttons are handed to the listener, so its
            // Runnables can toggle them without looking them up by name.
            rulesGroup.addListener(new QuitListener(this, backdrop, rule1, rule2, rule3, rule4, rule5, backButton, rule6, rule7, rule8, rule9, rule10, nextButton));
            // Same entrance as the quit dialog: touches stay off until the 0.51 s slide to the
            // origin ends.
            rulesGroup.addAction(Actions.sequence(
                    Actions.moveTo(0f, 0f, 0.51f, Easing.slide),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            backdrop.setVisible(true);
                            rulesGroup.setTouchable(Touchable.childrenOnly);
                        }
                    })));
        }
    }

    /**
     * Builds the settings dialog, which slides in from the left. Tapping a preview cycles the
     * background or the card back, tapping the round button cycles the round count, and close or
     * start dismiss the dialog. A call while settingsGroup is non-null does nothing.
     */
    public void showSettingsDialog() {
        if (settingsGroup == null) {
            settingsGroup = new Group();
            stage.addActor(settingsGroup);
            settingsGroup.setTouchable(Touchable.disabled);
            menuGroup.setTouchable(Touchable.disabled);
            settingsGroup.setPosition(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f);
            final Image backdrop = ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor,
                    -TwentyEightScreen.designHeight * TwentyEightScreen.offscreenFactor,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designWidth,
                    2f * TwentyEightScreen.offscreenFactor * TwentyEightScreen.designHeight,
                    1f,
                    false,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Panel 0.5 widths wide from 0.25, so centred; unlike the other panels, its height is
            // a fraction of design height.
            ActorFactory.addTintedImage(settingsGroup,
                    TwentyEightScreen.assetFolder + "dialog.png",
                    Color.WHITE,
                    0.25f * TwentyEightScreen.designWidth,
                    0.145f * TwentyEightScreen.designHeight,
                    0.5f * TwentyEightScreen.designWidth,
                    0.6f * TwentyEightScreen.designHeight,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Strip behind the SETTINGS heading, like the one in the rules dialog.
            ActorFactory.addTintedImage(settingsGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    Color.WHITE,
                    0.375f * TwentyEightScreen.designWidth,
                    0.62f * TwentyEightScreen.designHeight,
                    0.245f * TwentyEightScreen.designWidth,
                    0.066f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            ActorFactory.addLabel(
                    settingsGroup,
                    "Settings".toUpperCase(),
                    TwentyEightScreen.titleFont,
                    Color.WHITE,
                    0.47f * TwentyEightScreen.designWidth,
                    0.635f * TwentyEightScreen.designHeight,
                    0.05f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );
            ActorFactory.addLabel(
                    settingsGroup,
                    "Background".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.35f * TwentyEightScreen.designWidth,
                    0.51f * TwentyEightScreen.designHeight,
                    0.05f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );
            // Frame behind the background preview. The preview sits 0.01 widths in from it on
            // every side: the frame is 0.21 by 0.14 widths at x 0.27, and the preview is 0.19 by
            // 0.12 at x 0.28, raised by 0.01.
            ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    0.27f * TwentyEightScreen.designWidth,
                    0.25f * TwentyEightScreen.designHeight,
                    0.21f * TwentyEightScreen.designWidth,
                    0.14f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            // The preview's actor name is the current background file name, and the listener works
            // out which background comes next from that name. A tap changes the background only if
            // the name is one of the four listed there.
            ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName,
                    0.28f * TwentyEightScreen.designWidth,
                    0.25f * TwentyEightScreen.designHeight + TwentyEightScreen.designWidth * 0.01f,
                    0.19f * TwentyEightScreen.designWidth,
                    0.12f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    TwentyEightScreen.backgroundName,
                    assets
            );
            // Close sits at the panel's top right, level with the title.
            Image closeButton = ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.66f * TwentyEightScreen.designWidth,
                    0.635f * TwentyEightScreen.designHeight,
                    0.09f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    "close",
                    assets
            );
            Container closeLabel = ActorFactory.addLabelInContainer(
                    settingsGroup,
                    "Close",
                    TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor,
                    closeButton.getX() + closeButton.getWidth() * 0.4f,
                    closeButton.getY() + closeButton.getHeight() * 0.45f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            closeButton.setUserObject(closeLabel);
            // Start is larger than the other buttons, 0.12 by 0.08 widths. Its bodyFont label is
            // placed 44% across and half-way up.
            Image startButton = ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.44f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designHeight,
                    0.12f * TwentyEightScreen.designWidth,
                    0.08f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    "start",
                    assets
            );
            Container startLabel = ActorFactory.addLabelInContainer(
                    settingsGroup,
                    "Start",
                    TwentyEightScreen.bodyFont,
                    TwentyEightScreen.buttonTextColor,
                    startButton.getX() + startButton.getWidth() * 0.44f,
                    startButton.getY() + startButton.getHeight() * 0.5f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            startButton.setUserObject(startLabel);
            ActorFactory.addLabel(
                    settingsGroup,
                    "Back Card".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.565f * TwentyEightScreen.designWidth,
                    0.48f * TwentyEightScreen.designHeight,
                    0.05f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );
            ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + "transparent.png",
                    0.54f * TwentyEightScreen.designWidth,
                    0.25f * TwentyEightScreen.designHeight,
                    0.1f * TwentyEightScreen.designWidth,
                    0.12f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.disabled,
                    null,
                    assets
            );
            // Card back preview, named after the current card back file just like the background
            // preview. Its 0.1-wide frame at 0.54 leaves 0.01 on each side of the 0.08-wide card
            // at 0.55.
            ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.cardBackName,
                    0.55f * TwentyEightScreen.designWidth,
                    0.25f * TwentyEightScreen.designHeight + 0.01f * TwentyEightScreen.designWidth,
                    0.08f * TwentyEightScreen.designWidth,
                    0.1f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    TwentyEightScreen.cardBackName,
                    assets
            );
            ActorFactory.addLabel(
                    settingsGroup,
                    "Round".toUpperCase(),
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    0.68f * TwentyEightScreen.designWidth,
                    0.38f * TwentyEightScreen.designHeight,
                    0.05f * TwentyEightScreen.designWidth,
                    1,
                    true,
                    Touchable.disabled
            );
            // Named "round" plus the current count, for example "round5". The listener picks the
            // next count from this name, not from roundNumber.
            Actor roundButton = ActorFactory.addNamedImage(
                    settingsGroup,
                    TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    0.675f * TwentyEightScreen.designWidth,
                    0.26f * TwentyEightScreen.designHeight,
                    0.06f * TwentyEightScreen.designWidth,
                    0.06f * TwentyEightScreen.designWidth,
                    1f,
                    true,
                    Touchable.enabled,
                    ("round" + TwentyEightScreen.roundNumber).toLowerCase(),
                    assets
            );
            // Shows the count itself. The listener later rewrites this Label's text through the
            // Container held in the user object.
            Container roundLabel = ActorFactory.addLabelInContainer(
                    settingsGroup,
                    "" + TwentyEightScreen.roundNumber,
                    TwentyEightScreen.smallFont,
                    Color.WHITE,
                    roundButton.getX() + roundButton.getWidth() * 0.36f,
                    roundButton.getY() + roundButton.getHeight() * 0.45f,
                    0.015f * TwentyEightScreen.designWidth,
                    true,
                    Touchable.disabled,
                    false,
                    2,
                    ""
            );
            roundButton.setUserObject(roundLabel);
            // Same tap path as the quit dialog. Picture and round taps apply their change and make
            // the group touchable again without closing it; close, start and any other name slide
            // it away.
            settingsGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float posX, float posY, int button, int pointer) {
                    if (button == 0) {
                        final Actor target = settingsGroup.hit(posX, posY, true);
                        if (target != null && target.getName() != null) {
                            settingsGroup.setTouchable(Touchable.disabled);
                            if (!TwentyEightScreen.muted) TwentyEightScreen.clickSound.play();
                            Container label = (Container) target.getUserObject();
                            if (label != null) {
                                label.addAction(Actions.sequence(
                                        Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                        Actions.scaleTo(1f, 1f, 0.10f)
                                ));
                            }
                            target.addAction(Actions.sequence(
                                    Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                    Actions.scaleTo(1f, 1f, 0.10f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Background files cycle 0, 1, 2, 3 and back to 0. A
                                            // name outside these four leaves backgroundName as it
                                            // is, so the tap only reloads the same picture.
                                            if (target.getName().startsWith("backg")) {
                                                if ("backg0.jpg".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.backgroundName = "backg1.jpg";
                                                } else if ("backg1.jpg".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.backgroundName = "backg2.jpg";
                                                } else if ("backg2.jpg".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.backgroundName = "backg3.jpg";
                                                } else if ("backg3.jpg".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.backgroundName = "backg0.jpg";
                                                }
                                                // The new name is stored on the actor, so the next
                                                // tap continues the cycle from here.
                                                target.setName(TwentyEightScreen.backgroundName);
                                                ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName))));
                                                // Also repaints the menu background behind the
                                                // dialog, so the choice shows at once.
                                                backgroundImage.setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName))));
                                                settingsGroup.setTouchable(Touchable.childrenOnly);
                                            } else if (target.getName().startsWith("bc")) {
                                                // Card backs cycle through five files, 0 to 4 and
                                                // back to 0. On this screen only the preview picture
                                                // changes.
                                                if ("bc0.png".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.cardBackName = "bc1.png";
                                                } else if ("bc1.png".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.cardBackName = "bc2.png";
                                                } else if ("bc2.png".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.cardBackName = "bc3.png";
                                                } else if ("bc3.png".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.cardBackName = "bc4.png";
                                                } else if ("bc4.png".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.cardBackName = "bc0.png";
                                                }
                                                target.setName(TwentyEightScreen.cardBackName);
                                                ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + TwentyEightScreen.cardBackName))));
                                                settingsGroup.setTouchable(Touchable.childrenOnly);
                                            } else if (target.getName().startsWith("round")) {
                                                // Round counts cycle 1, 3, 5 and back to 1. For
                                                // example, a button named "round3" sets roundNumber
                                                // to 5, renames itself "round5" and shows 5.
                                                if ("round1".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.roundNumber = 3;
                                                } else if ("round3".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.roundNumber = 5;
                                                } else if ("round5".equalsIgnoreCase(target.getName())) {
                                                    TwentyEightScreen.roundNumber = 1;
                                                }
                                                // roundScores is reallocated with one two-byte row
                                                // per round, matching what show() allocates. For
                                                // example, roundNumber 5 gives byte[5][2].
                                                TwentyEightScreen.roundScores = new byte[TwentyEightScreen.roundNumber][2];
                                                target.setName("round" + TwentyEightScreen.roundNumber);
                                                ((Label) ((Container) target.getUserObject()).getActor()).setText("" + TwentyEightScreen.roundNumber);
                                                settingsGroup.setTouchable(Touchable.childrenOnly);
                                            } else if ("close".equalsIgnoreCase(target.getName())) {
                                                // Hides the backdrop and slides left. The end
                                                // Runnable then removes the group from the stage and
                                                // nulls the field before making the menu touchable
                                                // and clearing the lock. The null check skips
                                                // teardown if the field is already null.
                                                backdrop.setVisible(false);
                                                settingsGroup.addAction(Actions.sequence(
                                                        Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (settingsGroup != null) {
                                                                    settingsGroup.clear();
                                                                    settingsGroup.remove();
                                                                    settingsGroup = null;
                                                                }
                                                                menuGroup.setTouchable(Touchable.childrenOnly);
                                                                inputLocked = false;
                                                            }
                                                        })));
                                            } else if ("start".equalsIgnoreCase(target.getName())) {
                                                // Start tears the dialog down the same way. It then
                                                // fades the shared stage out over 0.35 s, installs a
                                                // new PlayScreen on that stage and fades back in, so
                                                // the new screen appears during the fade-in.
                                                backdrop.setVisible(false);
                                                settingsGroup.addAction(Actions.sequence(
                                                        Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (settingsGroup != null) {
                                                                    settingsGroup.clear();
                                                                    settingsGroup.remove();
                                                                    settingsGroup = null;
                                                                }
                                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        TwentyEightScreen.instance.setScreen(new PlayScreen(stage, assets));
                                                                    }
                                                                }), Actions.fadeIn(0.35f)));
                                                            }
                                                        })));
                                            } else {
                                                // Any other named actor closes the dialog like
                                                // close, but the backdrop stays visible during the
                                                // slide.
                                                settingsGroup.addAction(Actions.sequence(
                                                        Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (settingsGroup != null) {
                                                                    settingsGroup.clear();
                                                                    settingsGroup.remove();
                                                                    settingsGroup = null;
                                                                }
                                                                menuGroup.setTouchable(Touchable.childrenOnly);
                                                                inputLocked = false;
                                                            }
                                                        })));
                                            }
                                        }
                                    })));
                        }
                    }
                    // false keeps the touch unclaimed, as in the other listeners.
                    return false;
                }
            });
            // Entrance mirrors the other dialogs: backdrop and touch come on only after the 0.51 s
            // slide.
            settingsGroup.addAction(Actions.sequence(
                    Actions.moveTo(0f, 0f, 0.51f, Easing.slide),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            backdrop.setVisible(true);
                            settingsGroup.setTouchable(Touchable.childrenOnly);
                        }
                    })));
        }
    }

    /**
     * paused only gates act in render; both stages keep drawing while paused.
     */
    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Resets per-game state before the menu is built: roundIndex 0, minBid 16, extraCounter -1,
     * trumpSuit 0, a random dealer, and roundScores sized to the current round count.
     */
    @Override
    public void show() {
        TwentyEightScreen.roundIndex = 0;
        TwentyEightScreen.minBid = 16;
        // soundEnabled is reset to false as well. It is separate from muted, which decides whether
        // this screen plays the click sound.
        TwentyEightScreen.soundEnabled = false;
        TwentyEightScreen.extraCounter = -1;
        // nextInt(4) yields 0 to 3, so the dealer is one of the four seats.
        TwentyEightScreen.dealer = (byte) TwentyEightScreen.random.nextInt(4);
        TwentyEightScreen.roundScores = new byte[TwentyEightScreen.roundNumber][2];
        TwentyEightScreen.trumpSuit = 0;
        // The banner is hidden only when a platform object exists; without one this step is
        // skipped.
        if (TwentyEightScreen.instance.platform != null) {
            TwentyEightScreen.instance.platform.setBannerVisible(
                    false,
                    false
            );
        }
        // Goes into backgroundGroup on the overlay stage, which render draws before stage, so it
        // lies behind every menu actor. The reference is kept so the settings dialog can swap its
        // picture.
        backgroundImage = ActorFactory.addImage(
                backgroundGroup,
                TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName,
                0f, 0f,
                TwentyEightScreen.designWidth,
                TwentyEightScreen.designHeight,
                1f, 1f,
                true,
                Touchable.disabled,
                assets
        );
        // The title image is also named "play", so tapping the title starts a game just like the
        // play button below it.
        ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + "gtitle.png",
                0.325f * TwentyEightScreen.designWidth,
                0.525f * TwentyEightScreen.designHeight,
                0.35f * TwentyEightScreen.designWidth,
                0.175f * TwentyEightScreen.designWidth,
                1f,
                true,
                Touchable.enabled,
                "play",
                assets
        );
        ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + "playbtn.png",
                0.375f * TwentyEightScreen.designWidth,
                0.24f * TwentyEightScreen.designHeight,
                0.25f * TwentyEightScreen.designWidth,
                0.11f * TwentyEightScreen.designWidth,
                1f,
                true,
                Touchable.enabled,
                "play",
                assets
        );
        // Both the icon file and the actor name follow muted: "soff" when true, "son" when
        // false. The listener's toggle starts from the name, so the two must agree.
        ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + (TwentyEightScreen.muted ? "soff" : "son") + ".png",
                0.24f * TwentyEightScreen.designWidth,
                0.01f * TwentyEightScreen.designHeight,
                0.13f * TwentyEightScreen.designWidth * 0.7f,
                0.14f * TwentyEightScreen.designWidth * 0.7f,
                1f,
                true,
                Touchable.enabled,
                TwentyEightScreen.muted ? "soff" : "son",
                assets
        );
        // The names "setting" and "rules" route to showSettingsDialog and showRulesDialog in the
        // listener below.
        ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + "setting.png",
                0.44f * TwentyEightScreen.designWidth,
                0.01f * TwentyEightScreen.designHeight,
                0.13f * TwentyEightScreen.designWidth * 0.7f,
                0.14f * TwentyEightScreen.designWidth * 0.7f,
                1f,
                true,
                Touchable.enabled,
                "setting",
                assets
        );
        ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + "rules.png",
                0.64f * TwentyEightScreen.designWidth,
                0.01f * TwentyEightScreen.designHeight,
                0.13f * TwentyEightScreen.designWidth * 0.7f,
                0.14f * TwentyEightScreen.designWidth * 0.7f,
                1f,
                true,
                Touchable.enabled,
                "rules",
                assets
        );
        // Exit opens the quit dialog rather than leaving directly. Like the dialog buttons, it
        // carries its label in a Container user object.
        Actor exitButton = ActorFactory.addNamedImage(
                menuGroup,
                TwentyEightScreen.assetFolder + "button.png",
                0.925f * TwentyEightScreen.designWidth,
                0.025f * TwentyEightScreen.designHeight,
                0.07f * TwentyEightScreen.designWidth,
                0.05f * TwentyEightScreen.designWidth,
                1f,
                true,
                Touchable.enabled,
                "exit",
                assets
        );
        Container exitLabel = ActorFactory.addLabelInContainer(
                menuGroup,
                "Exit",
                TwentyEightScreen.labelFont,
                TwentyEightScreen.buttonTextColor,
                exitButton.getX() + exitButton.getWidth() * 0.42f,
                exitButton.getY() + exitButton.getHeight() * 0.45f,
                0.015f * TwentyEightScreen.designWidth,
                true,
                Touchable.disabled,
                false,
                2,
                ""
        );
        // Only exit gets a label Container here, so it is the only menu actor whose label pulses
        // on a press.
        exitButton.setUserObject(exitLabel);
        // Menu taps. posX and posY arrive in menuGroup's coordinates, which is what hit expects.
        // Only the primary button (0) counts, and only actors with a name react. The menu is
        // locked as soon as a named actor is pressed, so a second tap during the 0.2 s press
        // animation reaches nothing.
        menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float posX, float posY, int button, int pointer) {
                if (button == 0) {
                    final Actor target = menuGroup.hit(posX, posY, true);
                    if (target != null && target.getName() != null) {
                        menuGroup.setTouchable(Touchable.disabled);
                        Container label = (Container) target.getUserObject();
                        if (label != null) {
                            label.addAction(Actions.sequence(
                                    Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                    Actions.scaleTo(1f, 1f, 0.10f)
                            ));
                        }
                        // The click plays unless muted, which the menu shows with the "soff"
                        // icon.
                        if (!TwentyEightScreen.muted) TwentyEightScreen.clickSound.play();
                        target.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                Actions.scaleTo(1f, 1f, 0.10f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Taking the lock here keeps keyDown from opening the quit
                                        // dialog over whatever this tap starts. The branches that
                                        // stay on the menu release it again straight away.
                                        inputLocked = true;
                                        menuGroup.setTouchable(Touchable.disabled);
                                        // play fades the shared stage out and in around the screen
                                        // switch, the same way start does in settings.
                                        if ("play".equalsIgnoreCase(target.getName())) {
                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TwentyEightScreen.instance.setScreen(new PlayScreen(stage, assets));
                                                }
                                            }), Actions.fadeIn(0.35f)));
                                        } else if ("soff".equalsIgnoreCase(target.getName())) {
                                            // Tapping "soff" switches to "son" and sets muted
                                            // false, and the reverse below. Name, flag and picture
                                            // are always changed together.
                                            target.setName("son");
                                            TwentyEightScreen.muted = false;
                                            ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + "son.png"))));
                                            inputLocked = false;
                                            // enabled rather than childrenOnly, so hit can return
                                            // menuGroup itself. The group has no name, so the
                                            // listener ignores such a hit.
                                            menuGroup.setTouchable(Touchable.enabled);
                                        } else if ("son".equalsIgnoreCase(target.getName())) {
                                            target.setName("soff");
                                            TwentyEightScreen.muted = true;
                                            ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + "soff.png"))));
                                            inputLocked = false;
                                            menuGroup.setTouchable(Touchable.enabled);
                                        } else if ("moff".equals(target.getName())) {
                                            target.setName("mon");
                                            // The music icons toggle the same way as sound, but
                                            // are matched with equals, so the case must match
                                            // exactly.
                                            TwentyEightScreen.musicOn = false;
                                            ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + "mon.png"))));
                                            inputLocked = false;
                                            menuGroup.setTouchable(Touchable.enabled);
                                        } else if ("mon".equals(target.getName())) {
                                            target.setName("moff");
                                            TwentyEightScreen.musicOn = true;
                                            ((Image) target).setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(TwentyEightScreen.assetFolder + "moff.png"))));
                                            inputLocked = false;
                                            menuGroup.setTouchable(Touchable.enabled);
                                        } else if ("rate".equalsIgnoreCase(target.getName())) {
                                            Gdx.net.openURI(TwentyEightScreen.instance.platform.getStoreUrl());
                                            inputLocked = false;
                                            menuGroup.setTouchable(Touchable.enabled);
                                        } else if ("setting".equalsIgnoreCase(target.getName())) {
                                            // The dialog methods leave inputLocked true. It is
                                            // released when the dialog slides away, or by hide
                                            // when the menu is left.
                                            showSettingsDialog();
                                        } else if ("rules".equalsIgnoreCase(target.getName())) {
                                            showRulesDialog();
                                        } else if ("exit".equalsIgnoreCase(target.getName())) {
                                            showQuitDialog();
                                        }
                                    }
                                })));
                    }
                }
                return false;
            }
        });
        // setCatchBackKey makes the back key reach keyDown instead of leaving the app.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated to the new window size, then the camera is centred on the design
        // rectangle. For example, a 1280 by 720 design puts it at (640, 360).
        stage.getViewport().update(width, height);
        // fixed camera position for the layout
        stage.getCamera().position.x = TwentyEightScreen.designWidth / 2;
        stage.getCamera().position.y = TwentyEightScreen.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * Clears each existing group's children, actions and listeners and detaches it from its stage.
     * menuGroup and backgroundGroup come from the constructor; the dialog groups exist only while
     * open.
     */
    public void dispose() {
        if (menuGroup != null) {
            menuGroup.clear();
            menuGroup.remove();
        }
        if (quitGroup != null) {
            quitGroup.clear();
            quitGroup.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (settingsGroup != null) {
            settingsGroup.clear();
            settingsGroup.remove();
        }
        if (rulesGroup != null) {
            rulesGroup.clear();
            rulesGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black each frame before anything is drawn.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused no actions advance, so slides and fades freeze mid-way, but the frame is
        // still drawn.
        if (!paused) {
            TwentyEightScreen.overlayStage.act();
            stage.act();
        }
        // Overlay first, so its background sits underneath the menu and the dialogs.
        TwentyEightScreen.overlayStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back and escape share one path. With no quit dialog and no lock, the lock is taken and
        // the dialog opens. With the lock held and the dialog open, it slides away. Any other
        // combination, such as settings open with quitGroup null, ignores the key.
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            if (quitGroup == null && !inputLocked) {
                inputLocked = true;
                showQuitDialog();
            } else if (inputLocked && quitGroup != null) {
                quitBackdrop.setVisible(false);
                quitGroup.addAction(Actions.sequence(
                        Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Same teardown as the dialog's own buttons: clear, drop the
                                // field, make the menu touchable again and release the lock.
                                quitGroup.clear();
                                quitGroup = null;
                                menuGroup.setTouchable(Touchable.childrenOnly);
                                inputLocked = false;
                            }
                        })));
            }
        }
        // false lets the multiplexer pass the key on to the stage as well.
        return false;
    }

    /**
     * Touch listener for the rules dialog. It keeps direct references to the backdrop, all ten
     * rule labels and both paging buttons, and reaches rulesGroup, rulesPage and menuGroup through
     * screen.
     */
    class QuitListener extends InputListener {
        final MenuScreen screen;
        final Image backdrop;
        final Label rule1;
        final Label rule2;
        final Label rule3;
        final Label rule4;
        final Label rule5;
        final Image backButton;
        final Label rule6;
        final Label rule7;
        final Label rule8;
        final Label rule9;
        final Label rule10;
        final Image nextButton;

        /**
         * Stores references only. The parameter order matches the call in showRulesDialog, with
         * backButton between rule5 and rule6.
         */
        QuitListener(MenuScreen screen, Image backdrop, Label rule1, Label rule2, Label rule3, Label rule4, Label rule5, Image backButton, Label rule6, Label rule7, Label rule8, Label rule9, Label rule10, Image nextButton) {
            this.screen = screen;
            this.backdrop = backdrop;
            this.rule1 = rule1;
            this.rule2 = rule2;
            this.rule3 = rule3;
            this.rule4 = rule4;
            this.rule5 = rule5;
            this.backButton = backButton;
            this.rule6 = rule6;
            this.rule7 = rule7;
            this.rule8 = rule8;
            this.rule9 = rule9;
            this.rule10 = rule10;
            this.nextButton = nextButton;
        }

        @Override
        public boolean touchDown(InputEvent event, float posX, float posY, int button, int pointer) {
            if (button == 0) {
                // Hit-tests screen.rulesGroup, the group this listener is attached to, so posX and
                // posY are already in its coordinates.
                final Actor target = screen.rulesGroup.hit(posX, posY, true);
                if (target != null && target.getName() != null) {
                    // Stays untouchable until the page change finishes or the dialog is gone.
                    screen.rulesGroup.setTouchable(Touchable.disabled);
                    if (!TwentyEightScreen.muted) TwentyEightScreen.clickSound.play();
                    Container label = (Container) target.getUserObject();
                    if (label != null) {
                        label.addAction(Actions.sequence(
                                Actions.scaleTo(0.95f, 0.95f, 0.10f),
                                Actions.scaleTo(1f, 1f, 0.10f)
                        ));
                    }
                    // QuitClickAction runs once the 0.2 s press animation ends and carries the
                    // tapped actor.
                    target.addAction(Actions.sequence(
                            Actions.scaleTo(0.95f, 0.95f, 0.10f),
                            Actions.scaleTo(1f, 1f, 0.10f),
                            Actions.run(new QuitClickAction(this, target))));
                }
            }
            return false;
        }

        /**
         * Applies one rules-dialog tap: close, page forward, page back, or any other named actor.
         */
        class QuitClickAction implements Runnable {
            final QuitListener listener;
            final Actor target;

            QuitClickAction(QuitListener listener, Actor target) {
                this.listener = listener;
                this.target = target;
            }

            @Override
            public void run() {
                // Close hides the backdrop and slides out to the left; CloseRulesAction then
                // removes the group.
                if ("close".equalsIgnoreCase(target.getName())) {
                    listener.backdrop.setVisible(false);
                    listener.screen.rulesGroup.addAction(Actions.sequence(
                            Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                            Actions.run(new CloseRulesAction(this))));
                } else if ("next".equalsIgnoreCase(target.getName())) {
                    // the rules are shown page by page
                    if (listener.screen.rulesPage == 0) {
                        // Each forward step hides the current page's labels and shows the next
                        // page's; going from 0 to 1 hides rules 1 to 3 and shows 4 and 5. Back and
                        // its label are shown from page 1 on. Reaching page 4 hides next and its
                        // label, because there is no page after it.
                        listener.screen.rulesPage = 1;
                        listener.rule1.setVisible(false);
                        listener.rule2.setVisible(false);
                        listener.rule3.setVisible(false);
                        listener.rule4.setVisible(true);
                        listener.rule5.setVisible(true);
                        listener.backButton.setVisible(true);
                        ((Actor) listener.backButton.getUserObject()).setVisible(true);
                    } else if (listener.screen.rulesPage == 1) {
                        listener.screen.rulesPage = 2;
                        listener.rule4.setVisible(false);
                        listener.rule5.setVisible(false);
                        listener.rule6.setVisible(true);
                        listener.rule7.setVisible(true);
                        listener.backButton.setVisible(true);
                        ((Actor) listener.backButton.getUserObject()).setVisible(true);
                    } else if (listener.screen.rulesPage == 2) {
                        listener.screen.rulesPage = 3;
                        listener.rule6.setVisible(false);
                        listener.rule7.setVisible(false);
                        listener.rule8.setVisible(true);
                        listener.rule9.setVisible(true);
                        listener.backButton.setVisible(true);
                        ((Actor) listener.backButton.getUserObject()).setVisible(true);
                    } else if (listener.screen.rulesPage == 3) {
                        listener.screen.rulesPage = 4;
                        listener.rule8.setVisible(false);
                        listener.rule9.setVisible(false);
                        listener.rule10.setVisible(true);
                        listener.backButton.setVisible(true);
                        ((Actor) listener.backButton.getUserObject()).setVisible(true);
                        listener.nextButton.setVisible(false);
                        ((Actor) listener.nextButton.getUserObject()).setVisible(false);
                    }
                    // Touch returns without closing the dialog, so the player can keep paging.
                    listener.screen.rulesGroup.setTouchable(Touchable.childrenOnly);
                } else if ("back".equalsIgnoreCase(target.getName())) {
                    // Backward steps mirror the forward ones. Going from 1 to 0 restores rules 1
                    // to 3 and hides back again; going from 4 to 3 restores next. A tap with
                    // rulesPage 0 matches no branch and only restores touch.
                    if (listener.screen.rulesPage == 1) {
                        listener.screen.rulesPage = 0;
                        listener.rule1.setVisible(true);
                        listener.rule2.setVisible(true);
                        listener.rule3.setVisible(true);
                        listener.rule4.setVisible(false);
                        listener.rule5.setVisible(false);
                        listener.backButton.setVisible(false);
                        ((Actor) listener.backButton.getUserObject()).setVisible(false);
                    } else if (listener.screen.rulesPage == 2) {
                        listener.screen.rulesPage = 1;
                        listener.rule4.setVisible(true);
                        listener.rule5.setVisible(true);
                        listener.rule6.setVisible(false);
                        listener.rule7.setVisible(false);
                    } else if (listener.screen.rulesPage == 3) {
                        listener.screen.rulesPage = 2;
                        listener.rule6.setVisible(true);
                        listener.rule7.setVisible(true);
                        listener.rule8.setVisible(false);
                        listener.rule9.setVisible(false);
                    } else if (listener.screen.rulesPage == 4) {
                        listener.screen.rulesPage = 3;
                        listener.rule8.setVisible(true);
                        listener.rule9.setVisible(true);
                        listener.rule10.setVisible(false);
                        listener.nextButton.setVisible(true);
                        ((Actor) listener.nextButton.getUserObject()).setVisible(true);
                    }
                    listener.screen.rulesGroup.setTouchable(Touchable.childrenOnly);
                } else {
                    // Any other named actor opens the store link when a platform exists, then
                    // slides the dialog away; ResetRulesAction finishes the teardown.
                    if (TwentyEightScreen.instance.platform != null) {
                        Gdx.net.openURI(TwentyEightScreen.instance.platform.getStoreUrl());
                    }
                    listener.screen.rulesGroup.addAction(Actions.sequence(
                            Actions.moveTo(-TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0f, 0.51f, Easing.slide),
                            Actions.run(new ResetRulesAction(this))));
                }
            }

            /**
             * Runs at the end of the close slide: removes rulesGroup from the stage and nulls it,
             * then gives taps back to the menu and releases the lock.
             */
            class CloseRulesAction implements Runnable {
                final QuitClickAction action;

                CloseRulesAction(QuitClickAction action) {
                    this.action = action;
                }

                @Override
                public void run() {
                    // Teardown is skipped if rulesGroup is already null when the slide ends.
                    if (action.listener.screen.rulesGroup != null) {
                        action.listener.screen.rulesGroup.clear();
                        action.listener.screen.rulesGroup.remove();
                        action.listener.screen.rulesGroup = null;
                    }
                    action.listener.screen.menuGroup.setTouchable(Touchable.childrenOnly);
                    action.listener.screen.inputLocked = false;
                }
            }

            /**
             * Runs at the end of the other-button slide. It clears the group's children, nulls the
             * field so showRulesDialog can build the dialog again, and restores the menu's touch
             * and the lock.
             */
            class ResetRulesAction implements Runnable {
                final QuitClickAction action;

                ResetRulesAction(QuitClickAction action) {
                    this.action = action;
                }

                @Override
                public void run() {
                    action.listener.screen.rulesGroup.clear();
                    action.listener.screen.rulesGroup = null;
                    action.listener.screen.menuGroup.setTouchable(Touchable.childrenOnly);
                    action.listener.screen.inputLocked = false;
                }
            }
        }
    }
}
