/*
 * Runs one deal of a four-seat trick-taking card game on a libGDX stage, with seat 0 as the human:
 * shuffle, a first deal of four cards each, an auction, the trump choice, the second deal, eight
 * tricks and a result dialog. show resets the shared static state in TwentyEightScreen and calls
 * startDeal. nextBid and showBidDialog take bids until announceBidWinner, which leads through
 * showTrumpDialog or a random trump to dealRemaining. Play then cycles through nextTurn, playCard
 * and finishTrick until showResult. Each step queues the next inside Actions.run, so the game
 * moves on only while the stage acts.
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

import java.util.ArrayList;
import java.util.Collections;

import animation.Easing;

import app.twentyeight.TwentyEightScreen;

import app.ui.ActorFactory;
import app.ui.Card;
import app.ui.CardPad;

/**
 * Acts as the Screen and also as the first processor of the InputMultiplexer set in show, so
 * keyDown sees Back and Escape before the stage does.
 */
public class PlayScreen extends InputAdapter implements Screen {
    /**
     * The constructor assigns it, so it always refers to the most recently built PlayScreen, even
     * before setScreen has shown that screen.
     */
    public static PlayScreen current;
    /**
     * Made new in show but filled only at the end of dealRemaining. Index 0 shows teamPoints[0]
     * for seats 0 and 2, and index 1 shows teamPoints[1] for seats 1 and 3.
     */
    private Label[] teamScoreLabels;
    /**
     * Deal cursor shared by the repeated runnables in startDeal and dealRemaining. It wraps 3 to
     * 0, so after 16 cards it is back at the dealer and the second pass starts with the dealer
     * again.
     */
    byte dealSeat;
    /**
     * Position in the shuffled deck of the next card to deal. It runs 0..31 across both passes and
     * reaches 32 only after the last card.
     */
    byte dealIndex;
    /**
     * Offset of the flying card from its seat's origin. It is recomputed for each card from the
     * number of cards the seat already holds.
     */
    float cardOffset;
    /**
     * Id 0..31 of the card being dealt. It also indexes cardTextures.
     */
    int dealtCardId;
    /**
     * Has 17 slots, but only indexes 0..14 are filled, for bids 14..28. The reopen loop skips the
     * null slots.
     */
    private Image[] bidButtons;
    /**
     * Full-screen backdrop of the bid dialog. It is visible only while the dialog sits on screen.
     */
    private Image bidOverlay;
    private Image bidDialogBackground;
    private Image passButton;
    private Label bidTitleLabel;
    /**
     * Seat whose turn it is to bid. startDeal picks it at random, not from the dealer.
     */
    private byte bidSeat;
    /**
     * Random draw 0..4 made by a computer bidder. Only 4 raises, so a computer raises one time in
     * five and passes otherwise.
     */
    private byte bidChoice;
    /**
     * Scratch flag that nextBid reuses for two tests: whether every seat except the bidder has
     * passed, and whether seats 1..3 have passed.
     */
    boolean allPassed;
    /**
     * Top-left target of the card being thrown into the trick. playCard sets it from the thrower's
     * seat.
     */
    float trickTargetX;
    float trickTargetY;
    /**
     * Best card of the current trick. finishTrick sets it, its delayed runnables read it, and it
     * is reset to null before the next trick is led.
     */
    Card winningCard;
    /**
     * While true, render stops acting both stages. All animation and the game flow, which moves on
     * only through actions, freeze until resume.
     */
    boolean paused;
    /**
     * Guards the Back/Escape key in keyDown. startDeal sets it and the end of dealRemaining clears
     * it, so the key is ignored during dealing and bidding. The dialogs set and clear it around
     * themselves.
     */
    boolean dialogOpen;
    /**
     * Heights used by the multi-round result layout: the header row, and the row of buttons.
     */
    float tableTitleY;
    float buttonRowY;
    /**
     * Match totals that showResult sums from TwentyEightScreen.roundScores over the rounds played
     * so far.
     */
    int teamATotal;
    int teamBTotal;
    /**
     * Dialog groups, created on demand and added to the stage after the three base groups, so they
     * draw and take touches above the table. Each stays null until its dialog is built.
     */
    Group resultGroup;
    Group bidGroup;
    Group trumpGroup;
    Group noMatchGroup;
    Group confirmGroup;
    private Sprite cardBack;
    /**
     * One sprite per card id, loaded from c0.png through c31.png in show.
     */
    private Sprite[] cardTextures;
    /**
     * Indexed by seat number 0..3 (You, Left, Top, Right). The code treats a seat's area as that
     * index: finishTrick sets turn from area and then reads seats[turn]. Even areas form team a
     * and odd areas form team b.
     */
    private CardPad[] seats;
    /**
     * Seat that holds the highest bid so far. It is null until the first bid; afterwards its area
     * decides which team has to reach bidValue.
     */
    private CardPad bidder;
    /**
     * Face-down deck sprite that the cards fly out from. It is removed from the table as the
     * thirty-second card leaves it.
     */
    private Image deckImage;
    private Image bidResultBg;
    /**
     * Starts as the text of the bid banner and then becomes the corner "Bid N" label. The marriage
     * code edits that label once and then points this field at its own banner label.
     */
    private Label bidLabel;
    /**
     * Blinking label that names the seat to play. It is created at the end of dealRemaining, and
     * nextTurn reads it, so play cannot start before that point.
     */
    private Container turnIndicator;
    Image trumpIcon;
    /**
     * Card points won in this deal, indexed by area % 2. Team a is index 0 and team b is index 1.
     */
    private int[] teamPoints;
    private int trickPoints;
    public Stage stage;
    public AssetManager assets;
    /**
     * Holds the deck, the seat pads, the back button and the score labels. The computer seats'
     * delayed moves and the trick timing also run as actions on this group.
     */
    Group tableGroup;
    /**
     * Holds every Card. Its touchability turns the human's card input on and off from turn to
     * turn.
     */
    Group handGroup;
    Group overlayGroup;
    /**
     * Lives on TwentyEightScreen.overlayStage, which render draws before stage, so the background
     * sits behind all play.
     */
    private Group backgroundGroup;
    /**
     * Card ids 0..31 in shuffled order. Both deal passes read it in sequence through dealIndex.
     */
    private ArrayList<Integer> deck;
    /**
     * Cards of the current trick in play order. Index 0 is the lead and fixes the suit that must
     * be followed.
     */
    private ArrayList<Card> trickCards;
    /**
     * Seats that have already been checked for a marriage in this deal, so each seat is checked at
     * most once.
     */
    private ArrayList<Byte> marriageSeats;

    /**
     * Builds only the empty groups; the actors come later in show. The three stage groups are
     * added in the order table, hand, overlay, which is also their draw order, so cards cover the
     * table and labels cover the cards.
     */
    public PlayScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        current = this;
        tableGroup = new Group();
        this.stage.addActor(tableGroup);
        handGroup = new Group();
        this.stage.addActor(handGroup);
        overlayGroup = new Group();
        this.stage.addActor(overlayGroup);
        backgroundGroup = new Group();
        TwentyEightScreen.overlayStage.addActor(backgroundGroup);
        deck = new ArrayList<>();
        trickCards = new ArrayList<>();
        marriageSeats = new ArrayList<>();
    }

    /**
     * Hiding also disposes the screen, which removes all its groups from both stages, so the
     * shared stage carries none of this deal's actors into the next screen.
     */
    @Override
    public void hide() {
        onHide();
        dialogOpen = false;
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

    /**
     * Resets the static deal state first, because those TwentyEightScreen fields outlive any one
     * screen. highestBid 13 leaves bid 14 as the lowest open button, and trumpSuit -1 is the value
     * announceBidWinner needs before it starts the trump choice.
     */
    @Override
    public void show() {
        TwentyEightScreen.bidValue = 0;
        TwentyEightScreen.highestBid = 13;
        bidder = null;
        TwentyEightScreen.trumpOpen = false;
        teamPoints = new int[]{0, 0};
        TwentyEightScreen.trumpAsked = false;
        TwentyEightScreen.trumpSuit = -1;
        TwentyEightScreen.marriageState = null;
        marriageSeats.clear();
        teamScoreLabels = new Label[2];
        // The platform hook is optional. When it is present, the banner is hidden for the length
        // of the game.
        if (TwentyEightScreen.instance.platform != null) {
            TwentyEightScreen.instance.platform.setBannerVisible(false, false);
        }
        ActorFactory.addImage(backgroundGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.backgroundName, 0.0F, 0.0F, TwentyEightScreen.designWidth,
                TwentyEightScreen.designHeight, 1.0F, 1.0F, true, Touchable.disabled, assets);
        cardBack = ActorFactory.loadSprite(TwentyEightScreen.assetFolder + TwentyEightScreen.cardBackName, assets);
        // Card id i uses the texture file c<i>.png, so a card's id doubles as its texture index.
        cardTextures = new Sprite[32];
        for (byte i = 0; i < cardTextures.length; i++) {
            cardTextures[i] = ActorFactory.loadSprite(TwentyEightScreen.assetFolder + "c" + i + ".png", assets);
        }
        // The deck starts at the origin and is slid to the table centre by startDeal.
        deckImage = ActorFactory.addImage(tableGroup, cardBack, 0.0F, 0.0F, TwentyEightScreen.cardWidth, TwentyEightScreen.cardHeight,
                1.0F, 1.0F, true, Touchable.disabled);
        // Seat i gets name i from TwentyEightScreen.seatNames and a fixed label. showResult later
        // compares these labels (you, top, left, right) without regard to case.
        seats = new CardPad[4];
        for (byte i = 0; i < seats.length; i++) {
            seats[i] = new CardPad(tableGroup, overlayGroup, TwentyEightScreen.seatNames[i], TwentyEightScreen.tinyFont, i,
                    i == 0 ? "You" : i == 1 ? "Left" : i == 2 ? "Top" : "Right");
        }
        float width = TwentyEightScreen.designWidth;
        // The button is named "back", the name the table listener matches. Its label container is
        // stored as the user object so that a press can shrink the label along with the button.
        Actor backButton = ActorFactory.addNamedImage(tableGroup, TwentyEightScreen.assetFolder + "button.png", width * 0.02F,
                0.74F * TwentyEightScreen.designHeight, width * 0.06F, width * 0.04F, 1.0F, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(ActorFactory.addLabelInContainer(tableGroup, "Back", TwentyEightScreen.scoreFont,
                TwentyEightScreen.buttonTextColor, backButton.getX() + backButton.getWidth() * 0.38F,
                backButton.getY() + backButton.getHeight() * 0.41F, 0.015F * width, true, Touchable.disabled, false, 2,
                ""));
        // Only the first pointer counts, and only named actors act as buttons. The whole group is
        // locked on a hit so a double tap cannot fire twice; the No path of the exit dialog sets
        // it back to childrenOnly.
        tableGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor hit = tableGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        tableGroup.setTouchable(Touchable.disabled);
                        if (!TwentyEightScreen.muted) {
                            TwentyEightScreen.clickSound.play();
                        }
                        Actor buttonLabel = (Container) hit.getUserObject();
                        // A button named reset restarts the deal. After the press animation, the
                        // stage fades out, a new PlayScreen replaces this one, and the stage fades
                        // back in.
                        if ("reset".equals(hit.getName())) {
                            if (buttonLabel != null) {
                                buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                        Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                    Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.05F),
                                            Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogOpen = false;
                                            TwentyEightScreen.instance.setScreen(new PlayScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.05F)));
                                }
                            })));
                        } else if ("back".equalsIgnoreCase(hit.getName())) {
                            if (buttonLabel != null) {
                                buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                        Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                    Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    showExitDialog();
                                }
                            })));
                        }
                    }
                }
                return false;
            }
        });
        overlayGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return false;
            }
        });
        // startDeal only queues actions, which first run on the next act. This screen is placed
        // ahead of the stage in the multiplexer, so keyDown gets keys first.
        startDeal();
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
    }

    /**
     * The viewport update does not centre the camera, so the camera is moved to the middle of the
     * design area by hand. Design coordinates therefore land in the same place on screen at any
     * window size.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = TwentyEightScreen.designWidth / 2;
        stage.getCamera().position.y = TwentyEightScreen.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * Group.clear drops each group's children, actions and listeners before the group leaves its
     * stage. The fields still point at the removed groups afterwards.
     */
    public void dispose() {
        if (tableGroup != null) {
            tableGroup.clear();
            tableGroup.remove();
        }
        if (resultGroup != null) {
            resultGroup.clear();
            resultGroup.remove();
        }
        if (handGroup != null) {
            handGroup.clear();
            handGroup.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }
        if (bidGroup != null) {
            bidGroup.clear();
            bidGroup.remove();
        }
        if (trumpGroup != null) {
            trumpGroup.clear();
            trumpGroup.remove();
        }
        if (noMatchGroup != null) {
            noMatchGroup.clear();
            noMatchGroup.remove();
        }
        if (confirmGroup != null) {
            confirmGroup.clear();
            confirmGroup.remove();
        }
    }

    /**
     * Asks the human, who holds no card of the led suit, whether to open trump. nextTurn calls it
     * only while trumpAsked is false, and both answers set trumpAsked, so it appears at most once
     * per deal.
     */
    public void showNoMatchDialog() {
        noMatchGroup = new Group();
        stage.addActor(noMatchGroup);
        float width = TwentyEightScreen.designWidth;
        // The group starts offscreenFactor design widths to the right and slides to 0 in 0.5 s.
        noMatchGroup.setPosition(TwentyEightScreen.offscreenFactor * width, 0.0F);
        dialogOpen = true;
        float height = TwentyEightScreen.designHeight;
        float extent = TwentyEightScreen.offscreenFactor;
        // The backdrop spans 2 × offscreenFactor design widths and heights centred on the group's
        // origin. It is created hidden and is shown only once the group has arrived.
        final Image backdrop = ActorFactory.addNamedImage(noMatchGroup, TwentyEightScreen.assetFolder + "transparent.png",
                -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                Touchable.disabled, null, assets);
        ActorFactory.addTintedImage(noMatchGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE, width * 0.3F,
                height * 0.32F, width * 0.4F, width * 0.175F, 1.0F, true, Touchable.disabled, null, assets);
        ActorFactory.addLabel(noMatchGroup, "you have no matching card", TwentyEightScreen.labelFont, Color.WHITE,
                width * 0.4925F, height * 0.56F, width * 0.015F, 1, true, Touchable.disabled);
        ActorFactory.addLabel(noMatchGroup, "do you open trump suit ?", TwentyEightScreen.labelFont, Color.WHITE,
                width * 0.4925F, height * 0.5F, width * 0.015F, 1, true, Touchable.disabled);
        String[] options = {"Yes", "No"};
        // The buttons are named after the lowercase option text, yes and no, which the listener
        // below compares.
        for (byte i = 0; i < 2; i++) {
            Actor optionButton = ActorFactory.addNamedImage(noMatchGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                    width * 0.35F + i * (0.21F * width), height * 0.35F, width * 0.09F, width * 0.06F, 1.0F, true,
                    Touchable.enabled, options[i].toLowerCase(), assets);
            optionButton.setUserObject(ActorFactory.addLabelInContainer(noMatchGroup, options[i], TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor, optionButton.getX() + optionButton.getWidth() * 0.42F,
                    optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true, Touchable.disabled,
                    false, 2, ""));
        }
        // The listener is attached only after the slide ends, so taps during the motion do
        // nothing.
        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                backdrop.setVisible(true);
                noMatchGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        final Actor hit = noMatchGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // The group is locked on the first named hit, so only one answer is
                            // taken; the group is removed afterwards anyway.
                            noMatchGroup.setTouchable(Touchable.disabled);
                            if (!TwentyEightScreen.muted) {
                                TwentyEightScreen.clickSound.play();
                            }
                            Actor buttonLabel = (Container) hit.getUserObject();
                            if (buttonLabel != null) {
                                buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                        Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                    Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Yes opens trump. Trump cards in the human's hand and in the
                                    // trick turn yellow, then the dialog slides out and
                                    // nextTurn(false) sets up the same seat again. With trumpAsked
                                    // now true, nextTurn opens every card instead of reopening
                                    // this dialog.
                                    if ("yes".equals(hit.getName())) {
                                        TwentyEightScreen.trumpOpen = true;
                                        TwentyEightScreen.trumpAsked = true;
                                        backdrop.setVisible(false);
                                        if (!TwentyEightScreen.muted) {
                                            TwentyEightScreen.trumpSound.play();
                                        }
                                        // Only the seat with area 0 is recoloured here. Computer
                                        // cards get their tint in playCard when they are thrown.
                                        for (byte i = 0; i < seats.length; i++) {
                                            CardPad seat = seats[i];
                                            if (seat != null && seat.area == 0) {
                                                for (byte j = 0; j < seat.cards.size(); j++) {
                                                    Card card = seat.cards.get(j);
                                                    if (card != null && card.suit == TwentyEightScreen.trumpSuit) {
                                                        card.setColor(Color.YELLOW);
                                                    }
                                                }
                                            }
                                        }
                                        for (byte i = 0; i < trickCards.size(); i++) {
                                            Card card = trickCards.get(i);
                                            if (card != null && TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit) {
                                                card.setColor(Color.YELLOW);
                                            }
                                        }
                                        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(
                                                TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0.0F, 0.5F, Easing.MOVE),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                nextTurn(false);
                                                if (noMatchGroup != null) {
                                                    noMatchGroup.clear();
                                                    noMatchGroup.remove();
                                                    noMatchGroup = null;
                                                }
                                            }
                                        })));
                                    } else {
                                        // No leaves trump closed but still sets trumpAsked, so the
                                        // human may play any card now and is not asked again this
                                        // deal. A computer seat can still open trump later,
                                        // because its check reads only trumpOpen.
                                        TwentyEightScreen.trumpOpen = false;
                                        TwentyEightScreen.trumpAsked = true;
                                        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(
                                                TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0.0F, 0.5F, Easing.MOVE),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                nextTurn(false);
                                                if (noMatchGroup != null) {
                                                    noMatchGroup.clear();
                                                    noMatchGroup.remove();
                                                    noMatchGroup = null;
                                                }
                                            }
                                        })));
                                    }
                                }
                            })));
                        }
                        // Unlike the other dialog listeners, this one returns true, so the touch
                        // counts as handled by this dialog.
                        return true;
                    }
                });
            }
        })));
    }

    /**
     * Second deal pass, run once the trump choice is made. Sixteen more cards bring every hand to
     * eight; then the scoreboard is built, the hands are sorted, the turn indicator is made, and
     * play starts.
     */
    public void dealRemaining() {
        // When a suit was named, the icon made at the bidder's seat or at the dialog glides to the
        // scoreboard corner now. For the seventh-card choice (10) the icon does not exist yet and
        // is made after the deal.
        if (trumpIcon != null && TwentyEightScreen.trumpSuit != 10) {
            trumpIcon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(TwentyEightScreen.designWidth * 0.835F,
                    TwentyEightScreen.designHeight * 0.72F, 0.5F, Easing.MOVE)), Actions.run(new Runnable() {
                @Override
                public void run() {}
            })));
        }
        // Each repeat deals one card and then waits dealDuration, the same time a card's flight
        // takes, so the cards leave the deck one after another.
        tableGroup.addAction(Actions.sequence(Actions.delay(0.75F),
                Actions.repeat(16, Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                final CardPad seat = seats[dealSeat];
                // The offset is taken from the count before the card is added. With cardSpacing s,
                // a seat holding five cards places its sixth card 5s from its origin.
                cardOffset = seat.cards.size() * TwentyEightScreen.cardSpacing;
                dealtCardId = deck.get(dealIndex);
                final Card card = new Card(handGroup, cardBack, cardTextures[dealtCardId], dealtCardId, seat,
                        deckImage.getX(), deckImage.getY(), TwentyEightScreen.cardWidth, TwentyEightScreen.cardHeight, 1.0F,
                        Touchable.enabled);
                seat.addCard(card);
                dealSeat++;
                dealIndex++;
                if (dealSeat > 3) {
                    dealSeat = 0;
                }
                // dealIndex passes 31 only after the thirty-second card, so the deck image
                // disappears as the last card leaves it.
                if (dealIndex > 31) {
                    deckImage.remove();
                }
                byte seatIndex = seat.area;
                // Seats with even area (0 and 2) spread cards along x. Odd seats (1 and 3) stack
                // them along y at half the offset.
                card.addAction(Actions.sequence(Actions.moveTo(seatIndex % 2 == 0 ? seat.x + cardOffset : seat.x,
                        seatIndex % 2 == 0 ? seat.y : seat.y + cardOffset / 2.0F, TwentyEightScreen.dealDuration, Easing.MOVE),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        seat.layoutCards();
                        // Only the human's cards are turned face up. The card scales to 0, reveal
                        // runs while it is invisible, and it scales back to 1, which reads as a
                        // flip.
                        if (card.pad.area == 0) {
                            card.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.1F),
                                    Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    card.reveal();
                                }
                            }), Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                        }
                    }
                })));
            }
        }), Actions.delay(TwentyEightScreen.dealDuration))), Actions.delay(0.0F), Actions.run(new Runnable() {
            // Runs one dealDuration after the last card starts its flight, once the whole second
            // pass is queued.
            @Override
            public void run() {
                float width = TwentyEightScreen.designWidth;
                float height = TwentyEightScreen.designHeight;
                CardPad you = seats[0];
                // Trump value 10: the suit of the human's seventh card becomes trump.
                if (you != null && you.cards.size() > 7 && TwentyEightScreen.trumpSuit == 10) {
                    // Index 6 is read before sortAndArrange runs below, so it is the seventh card
                    // in the order the seat's list holds after dealing. size() > 7 makes sure the
                    // full 8-card hand has arrived.
                    Card seventh = you.cards.get(6);
                    if (seventh != null) {
                        TwentyEightScreen.trumpSuit = seventh.suit;
                    }
                    // The new icon starts at the bidder's seat and glides to the same corner used
                    // by the other trump paths. The bidder is the human here, since only the human
                    // sees the trump dialog.
                    if (TwentyEightScreen.trumpSuit >= 0 && TwentyEightScreen.trumpSuit < 4) {
                        trumpIcon = ActorFactory.addTintedImage(overlayGroup,
                                TwentyEightScreen.assetFolder + "s" + TwentyEightScreen.trumpSuit + ".png", Color.WHITE, bidder.x, bidder.y,
                                width * 0.05F, width * 0.05F, 1.0F, true, Touchable.disabled, null, assets);
                        trumpIcon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(0.835F * width,
                                TwentyEightScreen.designHeight * 0.72F, 0.5F, Easing.MOVE)), Actions.run(new Runnable() {
                            @Override
                            public void run() {}
                        })));
                    }
                }
                // Scores start as "00"; finishTrick rewrites them with zero padding below 10.
                ActorFactory.addLabel(tableGroup, "Team a -->", TwentyEightScreen.scoreFont, Color.WHITE, width * 0.1125F,
                        height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(tableGroup, "Team b -->", TwentyEightScreen.scoreFont, Color.WHITE, width * 0.1125F,
                        height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                teamScoreLabels[0] = ActorFactory.addLabel(tableGroup, "00", TwentyEightScreen.scoreFont, Color.WHITE,
                        width * 0.17F, height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                teamScoreLabels[1] = ActorFactory.addLabel(tableGroup, "00", TwentyEightScreen.scoreFont, Color.WHITE,
                        width * 0.17F, height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                // Round labels appear only in multi-round matches. roundIndex counts from 0, so
                // the first round shows 01.
                if (TwentyEightScreen.roundNumber > 1) {
                    ActorFactory.addLabel(tableGroup, "Round", TwentyEightScreen.scoreFont, Color.WHITE, width * 0.23F,
                            height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                    ActorFactory.addLabel(tableGroup, "0" + (TwentyEightScreen.roundIndex + 1), TwentyEightScreen.scoreFont, Color.WHITE,
                            width * 0.23F, height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                }
                // Sorting waits until now, after the seventh-card check has read the hand in dealt
                // order. The value label, which showed bids and PASS during the auction, is
                // cleared so it can show trick points.
                for (byte i = 0; i < seats.length; i++) {
                    CardPad seat = seats[i];
                    seat.sortAndArrange();
                    seat.setLabelText(seat.valueContainer, "");
                }
                turnIndicator = ActorFactory.addLabelInContainer(overlayGroup, "", TwentyEightScreen.scoreFont, Color.YELLOW,
                        0.0F, 0.0F, TwentyEightScreen.designWidth * 0.025F, false, Touchable.disabled, false, 2, "");
                // Clearing dialogOpen lets Back/Escape work from here on. turn still holds the
                // dealer set in startDeal, so advancing gives the first lead to the seat after the
                // dealer: with dealer 3, turn wraps to 0 and the human leads.
                dialogOpen = false;
                nextTurn(true);
                // Attached once per screen. Any touched Card is played, and the hand group is
                // locked at once so a second tap cannot play another card before the turn moves
                // on. nextTurn unlocks it on the next human turn.
                handGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0) {
                            Actor hit = handGroup.hit(x, y, true);
                            if (hit != null && hit instanceof Card) {
                                handGroup.setTouchable(Touchable.disabled);
                                Card card = (Card) hit;
                                playCard(card);
                                // TwentyEightScreen.turn still points at seat 0 here, because playCard
                                // advances the turn only when its animation ends. This loop clears
                                // the gray follow-suit marks on the cards left, while the locked
                                // hand group keeps them from being played.
                                CardPad seat = seats[TwentyEightScreen.turn];
                                for (byte i = 0; i < seat.cards.size(); i++) {
                                    Card handCard = seat.cards.get(i);
                                    if (TwentyEightScreen.trumpOpen && handCard.suit == TwentyEightScreen.trumpSuit) {
                                        handCard.setColor(Color.YELLOW);
                                        handCard.setTouchable(Touchable.enabled);
                                    } else {
                                        handCard.setColor(Color.WHITE);
                                        handCard.setTouchable(Touchable.enabled);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        })));
    }

    /**
     * One step of the bidding loop. advance moves to the next seat, wrapping 3 to 0. Bidding ends
     * when every seat but the bidder has passed, or when seats 1..3 have passed and some bid
     * exists. Passed seats are skipped by calling again.
     */
    public void nextBid(boolean advance) {
        // With bidder still null, this test needs all four seats passed. That cannot happen,
        // because the first computer seat to act while bidValue is 0 opens at 16 instead of
        // passing.
        allPassed = true;
        for (byte i = 0; i < seats.length; i++) {
            if (!seats[i].passed && seats[i] != bidder) {
                allPassed = false;
            }
        }
        if (allPassed) {
            announceBidWinner();
        } else {
            if (advance) {
                bidSeat++;
            }
            if (bidSeat > 3) {
                bidSeat = 0;
            }
            // On the human's turn, the loop first checks whether seats 1..3 have all passed behind
            // a bid and, if so, ends the auction. Otherwise a human still in gets the dialog,
            // whose listener resumes the loop; a human who passed is skipped.
            if (isHuman(bidSeat)) {
                allPassed = true;
                for (byte i = 1; i < seats.length; i++) {
                    if (!seats[i].passed) {
                        allPassed = false;
                    }
                }
                if (allPassed && TwentyEightScreen.bidValue > 0) {
                    announceBidWinner();
                    return;
                }
                if (!seats[0].passed) {
                    showBidDialog();
                    return;
                }
                nextBid(true);
                return;
            }
            // A passed computer seat is skipped by recursion. The recursion stops within one round
            // of seats, because the first test announces the winner once only the bidder is left
            // unpassed.
            final CardPad seat = seats[bidSeat];
            if (seat != null && seat.passed) {
                nextBid(true);
            } else {
                // The current bidder is not skipped. When its turn comes round it thinks again and
                // may raise its own bid.
                seat.setLabelText(seat.valueContainer, "Thinking");
                // The "Thinking" label blinks five times at 0.2 s each, so a computer answers
                // after about a second.
                seat.valueContainer.addAction(Actions.sequence(Actions.repeat(5,
                        Actions.sequence(Actions.delay(0.1F), Actions.fadeOut(0.05F), Actions.fadeIn(0.05F))),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        seat.setLabelText(seat.valueContainer, "");
                        bidChoice = (byte) TwentyEightScreen.random.nextInt(5);
                        // With no bid yet, a computer always opens at 16 and never passes.
                        if (TwentyEightScreen.bidValue == 0) {
                            TwentyEightScreen.highestBid = 16;
                            TwentyEightScreen.bidValue = 16;
                            bidder = seat;
                            seat.setLabelText(seat.valueContainer, "" + TwentyEightScreen.bidValue);
                        } else if (bidChoice == 4 && TwentyEightScreen.highestBid < 28) {
                            // The raise is highestBid plus 1 or 2, capped at 28. With
                            // highestBid 27, a draw of 2 gives 29, which is cut to 28.
                            if ((TwentyEightScreen.bidValue = (byte) (TwentyEightScreen.highestBid + 1 + TwentyEightScreen.random.nextInt(2))) > 28) {
                                TwentyEightScreen.bidValue = 28;
                            }
                            TwentyEightScreen.highestBid = TwentyEightScreen.bidValue;
                            seat.setLabelText(seat.valueContainer, "" + TwentyEightScreen.bidValue);
                            bidder = seat;
                        } else {
                            // Any other draw passes, and a seat that has passed is skipped for the
                            // rest of the auction. Once highestBid is 28, every computer draw
                            // passes.
                            seat.passed = true;
                            seat.setLabelText(seat.valueContainer, "pass".toUpperCase());
                        }
                        // The end test counts only seats 1..3 and needs a bid to exist. The
                        // human's pass state plays no part here.
                        allPassed = true;
                        for (byte i = 1; i < seats.length; i++) {
                            if (!seats[i].passed) {
                                allPassed = false;
                            }
                        }
                        if (allPassed && TwentyEightScreen.bidValue > 0) {
                            announceBidWinner();
                        } else {
                            nextBid(true);
                        }
                    }
                })));
            }
        }
    }

    /**
     * Built on first use and kept afterwards. Later calls only slide the same group back in and
     * grey out bids that are no longer above highestBid.
     */
    public void showBidDialog() {
        if (bidGroup == null) {
            bidGroup = new Group();
            stage.addActor(bidGroup);
            float height = TwentyEightScreen.designHeight;
            // The first entry slides up from offscreenFactor design heights below. Later entries
            // come in from the left, where the previous exit parked the group.
            bidGroup.setPosition(0.0F, -height * TwentyEightScreen.offscreenFactor);
            bidButtons = new Image[17];
            float width = TwentyEightScreen.designWidth;
            float extent = TwentyEightScreen.offscreenFactor;
            bidOverlay = ActorFactory.addNamedImage(bidGroup, TwentyEightScreen.assetFolder + "transparent.png", -width * extent,
                    -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false, Touchable.disabled,
                    null, assets);
            bidDialogBackground = ActorFactory.addTintedImage(bidGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE,
                    width * 0.175F, height * 0.05F, width * 0.65F, height * 0.8F, 1.0F, true, Touchable.disabled, null,
                    assets);
            bidTitleLabel = ActorFactory.addLabel(bidGroup, "Choose  Your  Bid".toUpperCase(), TwentyEightScreen.titleFont,
                    Color.WHITE, width * 0.47F, height * 0.73F, width * 0.05F, 1, true, Touchable.disabled);
            // Bid buttons 14..28 in rows of six; each button is named after its bid value.
            for (byte row = 0; row < 3; row++) {
                for (byte column = 0; column < 6; column++) {
                    int rowStart = row * 6;
                    // bid = 14 + 6·row + column, so row 2 would run from 26 to 31. The bid < 29
                    // test keeps only 26, 27 and 28, which leaves 15 buttons in indexes 0..14.
                    int bid = column + 14 + rowStart;
                    if (bid < 29) {
                        int index = rowStart + column;
                        bidButtons[index] = ActorFactory.addNamedImage(bidGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                                0.215F * width + column * (width * 0.1F), TwentyEightScreen.designHeight * 0.55F - 0.1F * width * row,
                                0.06F * width, 0.07F * width, 1.0F, true, Touchable.enabled, "" + (index + 14), assets);
                        // sizeIndex = 5·row + column never exceeds index = 6·row + column, so it
                        // always names a button already made. Example: row 2, column 1 gives bid
                        // 27, index 13 and sizeIndex 11. All buttons share one size, so the label
                        // offset comes out the same.
                        int sizeIndex = row * 5 + column;
                        bidButtons[index].setUserObject(ActorFactory.addLabelInContainer(bidGroup, "" + bid,
                                TwentyEightScreen.labelFont, TwentyEightScreen.buttonTextColor,
                                bidButtons[sizeIndex].getWidth() * 0.08F + bidButtons[index].getX(),
                                bidButtons[sizeIndex].getHeight() * 0.21F + bidButtons[index].getY(), width * 0.05F,
                                true, Touchable.disabled, false, 2, ""));
                        // Bids at or below highestBid are greyed and locked. With the starting
                        // highestBid of 13 every button is open; after a computer opens at 16, the
                        // human sees 14..16 greyed.
                        if (bid <= TwentyEightScreen.highestBid) {
                            bidButtons[index].setColor(Color.GRAY);
                            bidButtons[index].setTouchable(Touchable.disabled);
                            ((Container) bidButtons[index].getUserObject()).getActor().setColor(Color.GRAY);
                        }
                    }
                }
            }
            // The pass button and its label are created with bidValue > 0 in the flag that the
            // reopen branch later sets through setVisible(true), so a human who bids first gets no
            // pass button.
            passButton = ActorFactory.addNamedImage(bidGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage, width * 0.6F,
                    TwentyEightScreen.designHeight * 0.19F, width * 0.11F, width * 0.075F, 1.0F, TwentyEightScreen.bidValue > 0,
                    Touchable.enabled, "pass", assets);
            passButton.setUserObject(ActorFactory.addLabelInContainer(bidGroup, "pass".toUpperCase(), TwentyEightScreen.labelFont,
                    TwentyEightScreen.buttonTextColor, passButton.getWidth() * 0.28F + passButton.getX(),
                    passButton.getHeight() * 0.235F + passButton.getY(), width * 0.05F, TwentyEightScreen.bidValue > 0,
                    Touchable.disabled, false, 2, ""));
            bidGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    bidOverlay.setVisible(true);
                    bidGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor hit = bidGroup.hit(x, y, true);
                                if (hit != null && hit.getName() != null) {
                                    // The whole group is locked on the first named hit, so the
                                    // dialog takes one answer each time it opens. The reopen
                                    // branch unlocks it with childrenOnly.
                                    bidGroup.setTouchable(Touchable.disabled);
                                    Actor buttonLabel = (Container) hit.getUserObject();
                                    if (buttonLabel != null) {
                                        buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                                Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                    }
                                    if (!TwentyEightScreen.muted) {
                                        TwentyEightScreen.clickSound.play();
                                    }
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            bidOverlay.setVisible(false);
                                            // A human pass is final: seats[0].passed stays true,
                                            // and nextBid skips seat 0 from then on.
                                            if (hit.getName().equalsIgnoreCase("pass")) {
                                                seats[0].passed = true;
                                                seats[0].setLabelText(seats[0].valueContainer, "PASS");
                                                boolean othersPassed = true;
                                                for (byte i = 1; i < seats.length; i++) {
                                                    if (!seats[i].passed) {
                                                        othersPassed = false;
                                                    }
                                                }
                                                if (!othersPassed) {
                                                    nextBid(true);
                                                }
                                            } else {
                                                // The button name is the bid value. Pressing 21
                                                // makes both highestBid and bidValue 21 and the
                                                // human the bidder, so the next opening greys
                                                // 14..21.
                                                TwentyEightScreen.highestBid = TwentyEightScreen.bidValue =
                                                        (byte) Integer.parseInt(hit.getName());
                                                bidder = seats[0];
                                                seats[0].setLabelText(seats[0].valueContainer, "" + TwentyEightScreen.bidValue);
                                                boolean othersPassed = true;
                                                for (byte i = 1; i < seats.length; i++) {
                                                    if (!seats[i].passed) {
                                                        othersPassed = false;
                                                    }
                                                }
                                                if (othersPassed) {
                                                    announceBidWinner();
                                                } else {
                                                    nextBid(true);
                                                }
                                            }
                                            // The group only slides away and is not removed, so
                                            // the same buttons are kept for the next round of
                                            // bidding. A pass that closed the auction has
                                            // already dropped it.
                                            if (bidGroup != null) {
                                                bidGroup.addAction(Actions.sequence(Actions.moveTo(
                                                        -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0.0F, 0.5F,
                                                        Easing.DIALOG)));
                                            }
                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        } else {
            // Reopening greys every button up to the current highestBid. Buttons greyed earlier
            // stay grey, since highestBid only grows and nothing turns them back. The null slots
            // 15 and 16 are skipped.
            bidGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    bidOverlay.setVisible(true);
                    // childrenOnly undoes the lock set by the last press, so the buttons answer
                    // again.
                    bidGroup.setTouchable(Touchable.childrenOnly);
                    if (passButton != null) {
                        passButton.setVisible(true);
                        ((Actor) passButton.getUserObject()).setVisible(true);
                    }
                    for (byte i = 0; i < bidButtons.length; i++) {
                        Actor bidButton = bidButtons[i];
                        if (bidButton != null && Integer.parseInt(bidButton.getName()) <= TwentyEightScreen.highestBid) {
                            bidButton.setColor(Color.GRAY);
                            ((Container) bidButton.getUserObject()).getActor().setColor(Color.GRAY);
                            bidButton.setTouchable(Touchable.disabled);
                        }
                    }
                }
            })));
        }
    }

    /**
     * Sets up the turn of TwentyEightScreen.turn. advance moves to the next seat, wrapping 3 to 0. The human
     * gets playable cards marked: a last card is played automatically, a lead allows every card,
     * and a follow allows only cards of the led suit. With none of the led suit, the trump dialog
     * comes first (once), then every card. Computer seats play after 0.6 s.
     */
    public void nextTurn(boolean advance) {
        if (advance) {
            TwentyEightScreen.turn++;
        }
        if (TwentyEightScreen.turn > 3) {
            TwentyEightScreen.turn = 0;
        }
        // The hand is locked first and reopened only for the human, so taps on cards during a
        // computer turn do nothing.
        handGroup.setTouchable(Touchable.disabled);
        if (turnIndicator != null) {
            turnIndicator.setVisible(false);
        }
        // The blink action is added only once, when the indicator has no actions, and then runs
        // forever. Later calls only move the label, rotate it and change its text.
        if (turnIndicator.getActions().size == 0) {
            turnIndicator.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.fadeOut(0.2F))));
        }
        if (isHuman(TwentyEightScreen.turn)) {
            handGroup.setTouchable(Touchable.childrenOnly);
            CardPad seat = seats[TwentyEightScreen.turn];
            if (turnIndicator != null) {
                turnIndicator.setVisible(true);
                turnIndicator.setPosition(TwentyEightScreen.designWidth * 0.46F, TwentyEightScreen.designHeight * 0.2F);
                turnIndicator.setRotation(0.0F);
                ((Label) turnIndicator.getActor()).setText("Your Turn".toUpperCase());
            }
            // A single remaining card is played straight away, because a random pick from a list
            // of one always returns it.
            if (seat.cards.size() == 1) {
                handGroup.setTouchable(Touchable.disabled);
                ArrayList<Card> cards = seat.cards;
                playCard(cards.get(TwentyEightScreen.random.nextInt(cards.size())));
            } else if (trickCards.size() == 0) {
                for (byte i = 0; i < seat.cards.size(); i++) {
                    Card card = seat.cards.get(i);
                    if (TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit) {
                        card.setColor(Color.YELLOW);
                        card.setTouchable(Touchable.enabled);
                    } else {
                        card.setColor(Color.WHITE);
                        card.setTouchable(Touchable.enabled);
                    }
                }
            } else if (trickCards.size() > 0) {
                // Suit numbers map to the seat's lists as 0 spades, 1 hearts, 2 clubs and anything
                // else diamonds, the same mapping the computer branch uses.
                byte ledSuit = trickCards.get(0).suit;
                ArrayList<Card> suitCards;
                if (ledSuit == 0) {
                    suitCards = seat.spades;
                } else if (ledSuit == 1) {
                    suitCards = seat.hearts;
                } else if (ledSuit == 2) {
                    suitCards = seat.clubs;
                } else {
                    suitCards = seat.diamonds;
                }
                // Following suit: every card outside the led suit's list is greyed and locked, so
                // only led-suit cards can be tapped.
                if (suitCards != null && suitCards.size() > 0) {
                    for (byte i = 0; i < seat.cards.size(); i++) {
                        Card card = seat.cards.get(i);
                        if (!suitCards.contains(card)) {
                            card.setColor(Color.GRAY);
                            card.setTouchable(Touchable.disabled);
                        } else if (TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit) {
                            card.setColor(Color.YELLOW);
                            card.setTouchable(Touchable.enabled);
                        } else {
                            card.setColor(Color.WHITE);
                            card.setTouchable(Touchable.enabled);
                        }
                    }
                } else if (suitCards != null && suitCards.size() == 0) {
                    // Void in the led suit: the trump dialog comes up the first time in the deal.
                    // After it has been answered, or a computer has opened trump, any card may be
                    // played.
                    if (!TwentyEightScreen.trumpAsked) {
                        handGroup.setTouchable(Touchable.disabled);
                        showNoMatchDialog();
                    } else {
                        for (byte i = 0; i < seat.cards.size(); i++) {
                            Card card = seat.cards.get(i);
                            if (TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit) {
                                card.setColor(Color.YELLOW);
                                card.setTouchable(Touchable.enabled);
                            } else {
                                card.setColor(Color.WHITE);
                                card.setTouchable(Touchable.enabled);
                            }
                        }
                    }
                }
            }
        } else {
            // Each computer seat gets the label beside its side of the table, rotated 180° for
            // Top, 270° for Left and 90° for Right.
            if (turnIndicator != null && TwentyEightScreen.turn == 2) {
                turnIndicator.setVisible(true);
                turnIndicator.setPosition(TwentyEightScreen.designWidth * 0.48F, TwentyEightScreen.designHeight * 0.615F);
                turnIndicator.setRotation(180.0F);
                ((Label) turnIndicator.getActor()).setText("Top Turn".toUpperCase());
            } else if (turnIndicator != null && TwentyEightScreen.turn == 1) {
                turnIndicator.setVisible(true);
                turnIndicator.setPosition(TwentyEightScreen.designWidth * 0.1F, TwentyEightScreen.designHeight * 0.48F);
                turnIndicator.setRotation(270.0F);
                ((Label) turnIndicator.getActor()).setText("Left Turn".toUpperCase());
            } else if (turnIndicator != null && TwentyEightScreen.turn == 3) {
                turnIndicator.setVisible(true);
                turnIndicator.setPosition(TwentyEightScreen.designWidth * 0.84F, TwentyEightScreen.designHeight * 0.48F);
                turnIndicator.setRotation(90.0F);
                ((Label) turnIndicator.getActor()).setText("Right Turn".toUpperCase());
            }
            // The computer move is delayed 0.6 s as an action on tableGroup and reads its seat
            // from turn when it fires.
            tableGroup.addAction(Actions.sequence(Actions.delay(0.6F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    CardPad seat = seats[TwentyEightScreen.turn];
                    // A computer lead is a random card from its whole hand, trump included.
                    if (trickCards.size() == 0) {
                        ArrayList<Card> cards = seat.cards;
                        playCard(cards.get(TwentyEightScreen.random.nextInt(cards.size())));
                    } else if (trickCards.size() > 0) {
                        Card leadCard = trickCards.get(0);
                        byte ledSuit = leadCard.suit;
                        ArrayList<Card> suitCards;
                        if (ledSuit == 0) {
                            suitCards = seat.spades;
                        } else if (ledSuit == 1) {
                            suitCards = seat.hearts;
                        } else if (ledSuit == 2) {
                            suitCards = seat.clubs;
                        } else {
                            suitCards = seat.diamonds;
                        }
                        // Following suit, leadCard moves to the strongest led-suit card already on
                        // the table, where a lower rank number is stronger, as in finishTrick.
                        // Example: lead rank 4, then rank 2 played; leadCard becomes the rank 2
                        // card.
                        if (suitCards != null && suitCards.size() > 0) {
                            for (byte i = 0; i < trickCards.size(); i++) {
                                Card played = trickCards.get(i);
                                if (played != null && played.suit == leadCard.suit && played.rank < leadCard.rank) {
                                    leadCard = played;
                                }
                            }
                            Card lowerCard = null;
                            for (byte i = 0; i < suitCards.size(); i++) {
                                Card candidate = suitCards.get(i);
                                if (candidate != null && leadCard != null && candidate.suit == leadCard.suit
                                        && candidate.rank < leadCard.rank) {
                                    lowerCard = candidate;
                                }
                            }
                            // If any card in the seat's led-suit list beats that card, the first
                            // card of the list is played; otherwise the last one is. Which end
                            // holds the stronger card depends on how CardPad orders its suit
                            // lists.
                            if (lowerCard != null) {
                                playCard(suitCards.get(0));
                            } else {
                                playCard(suitCards.get(suitCards.size() - 1));
                            }
                        } else if (suitCards != null && suitCards.size() == 0 && !TwentyEightScreen.trumpOpen) {
                            TwentyEightScreen.trumpAsked = true;
                            TwentyEightScreen.trumpOpen = true;
                            if (!TwentyEightScreen.muted) {
                                TwentyEightScreen.trumpSound.play();
                            }
                            for (byte i = 0; i < trickCards.size(); i++) {
                                Card played = trickCards.get(i);
                                if (played != null && TwentyEightScreen.trumpOpen && played.suit == TwentyEightScreen.trumpSuit) {
                                    played.setColor(Color.YELLOW);
                                }
                            }
                            ArrayList<Card> trumpCards;
                            if (TwentyEightScreen.trumpSuit == 0) {
                                trumpCards = seat.spades;
                            } else if (TwentyEightScreen.trumpSuit == 1) {
                                trumpCards = seat.hearts;
                            } else if (TwentyEightScreen.trumpSuit == 2) {
                                trumpCards = seat.clubs;
                            } else {
                                trumpCards = seat.diamonds;
                            }
                            // It plays the last card of its trump list if it holds any trump, and
                            // a random card otherwise.
                            if (trumpCards != null && trumpCards.size() > 0) {
                                playCard(trumpCards.get(trumpCards.size() - 1));
                            } else if (seat.cards.size() > 0) {
                                ArrayList<Card> cards = seat.cards;
                                playCard(cards.get(TwentyEightScreen.random.nextInt(cards.size())));
                            }
                        } else if (seat.cards.size() > 0) {
                            ArrayList<Card> cards = seat.cards;
                            playCard(cards.get(TwentyEightScreen.random.nextInt(cards.size())));
                        }
                    }
                }
            })));
        }
    }

    @Override
    public void render(float delta) {
        // The overlay stage holding the background is drawn first and the table stage on top of
        // it. act() with no argument takes its frame time from Gdx.graphics.
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            TwentyEightScreen.overlayStage.act();
            stage.act();
        }
        TwentyEightScreen.overlayStage.draw();
        stage.draw();
    }

    /**
     * Chooses the trick winner, flashes it and scores the trick. After 1.3 s it either gives the
     * lead to the winner or, once the hands are empty, shows the result.
     */
    public void finishTrick() {
        winningCard = null;
        // Trump counts only once it is open. Among trump cards the lowest rank number wins: with
        // trump ranks 3 and 6 in the trick, rank 3 wins.
        if (TwentyEightScreen.trumpOpen) {
            for (byte i = 0; i < trickCards.size(); i++) {
                Card card = trickCards.get(i);
                if (card != null && card.suit == TwentyEightScreen.trumpSuit && winningCard == null) {
                    winningCard = card;
                } else if (card != null && card.suit == TwentyEightScreen.trumpSuit) {
                    if (winningCard != null && winningCard.rank > card.rank) {
                        winningCard = card;
                    }
                }
            }
        }
        // Without a winning trump the lead's suit decides. Only cards of that suit can replace the
        // lead, and the lowest rank number wins, so a card of another suit never takes the trick.
        if (winningCard == null) {
            for (byte i = 0; i < trickCards.size(); i++) {
                Card card = trickCards.get(i);
                if (i == 0) {
                    winningCard = card;
                }
                if (card.suit == winningCard.suit && winningCard.rank > card.rank) {
                    winningCard = card;
                }
            }
        }
        if (winningCard != null) {
            // The winner flashes white and green five times at 0.2 s per flash before scoring
            // starts.
            winningCard.addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    winningCard.setColor(Color.WHITE);
                }
            }), Actions.delay(0.1F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    winningCard.setColor(Color.GREEN);
                }
            }), Actions.delay(0.1F))), Actions.delay(0.1F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (!TwentyEightScreen.muted) {
                        TwentyEightScreen.handSound.play();
                    }
                    // The points are the sum of the four cards' values. They go to the winner's
                    // team, indexed by area % 2, and also to the winning seat's own total.
                    // Example: values 3, 0, 1 and 2 give 6, added to teamPoints[1] when seat 3
                    // wins.
                    trickPoints = 0;
                    for (byte i = 0; i < trickCards.size(); i++) {
                        trickPoints = trickPoints + trickCards.get(i).value;
                    }
                    teamPoints[winningCard.pad.area % 2] += trickPoints;
                    winningCard.pad.points += trickPoints;
                    // A trick worth 0 shows no floating label and leaves the score labels as they
                    // were.
                    if (trickPoints > 0) {
                        float width = TwentyEightScreen.designWidth;
                        Actor pointsLabel = ActorFactory.addLabel(overlayGroup, "+" + trickPoints, TwentyEightScreen.bodyFont,
                                Color.YELLOW, width * 0.47F, TwentyEightScreen.designHeight * 0.47F, width * 0.05F, 1, true,
                                Touchable.disabled);
                        CardPad owner = winningCard.pad;
                        pointsLabel.addAction(Actions.sequence(Actions.delay(0.4F),
                                Actions.parallel(Actions.fadeOut(0.45F),
                                        Actions.moveTo(owner.x, owner.y, 0.5F, Easing.DIALOG)),
                                Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                CardPad owner = winningCard.pad;
                                byte points = owner.points;
                                // Seat and team scores are zero padded to two digits, so 7 shows
                                // as 07 and 12 stays 12.
                                owner.setLabelText(owner.valueContainer, (points < 10 ? "0" : "") + points);
                                Label label = teamScoreLabels[winningCard.pad.area % 2];
                                label.setText((teamPoints[winningCard.pad.area % 2] >= 10 ? "" : "0")
                                        + teamPoints[winningCard.pad.area % 2]);
                            }
                        })));
                    }
                    for (byte i = 0; i < trickCards.size(); i++) {
                        Actor card = trickCards.get(i);
                        CardPad owner = winningCard.pad;
                        // The trick cards shrink to nothing while they fly to the winner's seat
                        // over 0.6 s.
                        card.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.5F),
                                Actions.moveTo(owner.x, owner.y, 0.6F, Easing.MOVE)));
                    }
                    // The 1.3 s wait covers the gather animation and the 0.9 s flight of the
                    // points label before the next trick is set up.
                    tableGroup.addAction(Actions.sequence(Actions.delay(1.3F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Each trick takes one card from every seat, so an empty hand at the
                            // winner means all hands are empty and the deal ends after eight
                            // tricks.
                            if (winningCard.pad.cards.size() > 0) {
                                // The winner leads next. nextTurn(false) keeps turn on the winner
                                // instead of moving past it.
                                TwentyEightScreen.turn = winningCard.pad.area;
                                winningCard = null;
                                trickCards.clear();
                                // After trump is open, the trick winner is checked once for a marriage in trump.
                                if (TwentyEightScreen.trumpOpen && TwentyEightScreen.marriageState == null
                                        && !marriageSeats.contains(TwentyEightScreen.turn) && marriageSeats.size() < 4) {
                                    marriageSeats.add(TwentyEightScreen.turn);
                                    CardPad seat = seats[TwentyEightScreen.turn];
                                    if (seat != null) {
                                        boolean hasRankFour = false;
                                        boolean hasRankFive = false;
                                        for (byte i = 0; i < seat.cards.size(); i++) {
                                            Card card = seat.cards.get(i);
                                            if (card != null && card.suit == TwentyEightScreen.trumpSuit && card.rank == 4) {
                                                hasRankFour = true;
                                            } else if (card != null && card.suit == TwentyEightScreen.trumpSuit
                                                    && card.rank == 5) {
                                                hasRankFive = true;
                                            }
                                        }
                                        // A marriage here means holding both trump ranks 4 and 5
                                        // in the remaining hand. It changes the bid only when the
                                        // holder sits on the bidder's team, and then lowers it by
                                        // 4. Any other seat changes nothing. marriageState is then
                                        // set, which ends all further checks.
                                        if (hasRankFour && hasRankFive && bidder != null
                                                && seat.area % 2 == bidder.area % 2) {
                                            // The corner label is rewritten before bidValue drops,
                                            // so a bid of 20 reads "Bid 20-4" while bidValue
                                            // becomes 16. bidLabel then points at the banner label
                                            // created below, not at the corner.
                                            bidLabel.setText("Bid " + TwentyEightScreen.bidValue + "-4");
                                            TwentyEightScreen.bidValue -= 4;
                                            TwentyEightScreen.marriageState = "found";
                                            float width = TwentyEightScreen.designWidth;
                                            Actor banner = ActorFactory.addImage(overlayGroup,
                                                    TwentyEightScreen.assetFolder + "transparent.png", width * 0.2F,
                                                    TwentyEightScreen.designHeight * 0.45F, width * 0.6F, width * 0.06F, 1.0F,
                                                    1.0F, true, Touchable.disabled, assets);
                                            bidLabel = ActorFactory.addLabel(overlayGroup,
                                                    (seat.label + " got marriage -4 in bid").toUpperCase(),
                                                    TwentyEightScreen.labelFont, Color.YELLOW,
                                                    banner.getX() + 0.28F * width,
                                                    banner.getY() + 0.023F * width, width * 0.015F, 1, true,
                                                    Touchable.disabled);
                                            // The banner and its text fade in over 0.5 s, hold for
                                            // 0.75 s and fade out; they are left on the overlay at
                                            // zero alpha.
                                            banner.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                    Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                    Actions.fadeOut(0.31F)));
                                            bidLabel.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                    Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                    Actions.fadeOut(0.31F)));
                                        }
                                    }
                                }
                                nextTurn(false);
                            } else {
                                showResult();
                            }
                        }
                    })));
                }
            })));
        }
    }

    public void onHide() {}

    /**
     * Back and Escape open the exit dialog unless dialogOpen is set. Returning false lets the
     * stage receive the key as well.
     */
    @Override
    public boolean keyDown(int keycode) {
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !dialogOpen) {
            dialogOpen = true;
            showExitDialog();
        }
        return false;
    }

    /**
     * Ends the auction. It removes the bid dialog for good, shows the winning bid as a banner,
     * shrinks that banner into a corner scoreboard and, after 1.25 s, moves on to the trump
     * choice.
     */
    public void announceBidWinner() {
        if (bidGroup != null) {
            bidGroup.clear();
            bidGroup.remove();
            bidGroup = null;
        }
        float width = TwentyEightScreen.designWidth;
        float height = TwentyEightScreen.designHeight;
        bidResultBg = ActorFactory.addImage(overlayGroup, TwentyEightScreen.assetFolder + "transparent.png", 0.2F * width,
                0.45F * height, 0.6F * width, 0.07F * width, 1.0F, 1.0F, true, Touchable.disabled, assets);
        bidLabel = ActorFactory.addLabel(overlayGroup,
                (bidder.label + " win the  bid  with  " + TwentyEightScreen.bidValue).toUpperCase(), TwentyEightScreen.labelFont,
                Color.WHITE, width * 0.49F, height * 0.497F, width * 0.015F, 1, true, Touchable.disabled);
        // The label appears after the 0.5 s scale step and hides 0.25 s later.
        bidResultBg.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.5F, Easing.DIALOG),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                bidLabel.setVisible(true);
            }
        }), Actions.delay(0.25F), Actions.run(new Runnable() {
            @Override
            public void run() {
                bidLabel.setVisible(false);
                // Once the banner has shrunk to nothing it is reused as the small corner plate:
                // moved, resized and scaled back to 1. bidLabel becomes "Bid N", and a new label
                // names the bidder.
                bidResultBg.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.35F, Easing.DIALOG),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        float width = TwentyEightScreen.designWidth;
                        float height = TwentyEightScreen.designHeight;
                        bidResultBg.setPosition(0.885F * width, 0.71F * height);
                        bidResultBg.setSize(0.115F * width, 0.06F * width);
                        bidResultBg.setScale(1.0F);
                        bidLabel.setText("Bid " + TwentyEightScreen.bidValue);
                        bidLabel.setPosition(0.925F * width, 0.775F * height);
                        bidLabel.setVisible(true);
                        ActorFactory.addLabel(overlayGroup, bidder.label.toUpperCase(), TwentyEightScreen.scoreFont, Color.WHITE,
                                width * 0.943F, height * 0.69F, width * 0.05F, 1, true, Touchable.disabled);
                    }
                })));
                // Runs alongside the shrink, not after it. The trump step starts only while
                // trumpSuit still holds -1, the value show sets.
                if (TwentyEightScreen.trumpSuit == -1) {
                    tableGroup.addAction(Actions.sequence(Actions.delay(1.25F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // A human bidder chooses in showTrumpDialog. A computer bidder gets a
                            // random suit 0..3, its icon starts at the bidder's seat, and
                            // dealRemaining glides it to the corner.
                            if (bidder != null && bidder.area == 0) {
                                showTrumpDialog();
                            } else {
                                TwentyEightScreen.trumpSuit = TwentyEightScreen.random.nextInt(4);
                                float width = TwentyEightScreen.designWidth;
                                trumpIcon = ActorFactory.addTintedImage(overlayGroup,
                                        TwentyEightScreen.assetFolder + "s" + TwentyEightScreen.trumpSuit + ".png", Color.WHITE, bidder.x,
                                        bidder.y, width * 0.05F, 0.05F * width, 1.0F, true, Touchable.disabled, null,
                                        assets);
                                dealRemaining();
                            }
                        }
                    })));
                }
            }
        })));
    }

    /**
     * Builds at most one confirm dialog; a call while one already exists does nothing.
     */
    public void showExitDialog() {
        if (confirmGroup == null) {
            dialogOpen = true;
            confirmGroup = new Group();
            stage.addActor(confirmGroup);
            float width = TwentyEightScreen.designWidth;
            confirmGroup.setPosition(TwentyEightScreen.offscreenFactor * width, 0.0F);
            float height = TwentyEightScreen.designHeight;
            float extent = TwentyEightScreen.offscreenFactor;
            // Unlike the other backdrops, this one is touchable, so once shown it receives taps
            // outside the buttons. It has no name, so the listener ignores them.
            final Image backdrop = ActorFactory.addImage(confirmGroup, TwentyEightScreen.assetFolder + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, 1.0F,
                    false, Touchable.enabled, assets);
            ActorFactory.addTintedImage(confirmGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE, width * 0.3F,
                    height * 0.32F, width * 0.4F, width * 0.175F, 1.0F, true, Touchable.disabled, null, assets);
            ActorFactory.addLabel(confirmGroup, "Lose Current Game ?", TwentyEightScreen.labelFont, Color.WHITE,
                    width * 0.4925F, height * 0.54F, width * 0.015F, 1, true, Touchable.disabled);
            String[] options = {"Yes", "Reset", "No"};
            for (byte i = 0; i < 3; i++) {
                Actor optionButton = ActorFactory.addNamedImage(confirmGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                        0.314F * width + i * (0.14F * width), height * 0.35F, 0.09F * width, 0.06F * width, 1.0F, true,
                        Touchable.enabled, options[i].toLowerCase(), assets);
                optionButton.setUserObject(ActorFactory.addLabelInContainer(confirmGroup, options[i], TwentyEightScreen.labelFont,
                        TwentyEightScreen.buttonTextColor, optionButton.getX() + optionButton.getWidth() * 0.42F,
                        optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true,
                        Touchable.disabled, false, 2, ""));
            }
            confirmGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    backdrop.setVisible(true);
                    confirmGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor hit = confirmGroup.hit(x, y, true);
                                if (hit != null && hit.getName() != null) {
                                    confirmGroup.setTouchable(Touchable.disabled);
                                    Actor buttonLabel = (Container) hit.getUserObject();
                                    if (buttonLabel != null) {
                                        buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                                Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                    }
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Yes goes to MenuScreen. The dialog group is removed
                                            // first, then the stage fades out, the screen switches
                                            // and the stage fades back in.
                                            if ("yes".equals(hit.getName())) {
                                                if (confirmGroup != null) {
                                                    confirmGroup.clear();
                                                    confirmGroup.remove();
                                                    confirmGroup = null;
                                                }
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.5F),
                                                        Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TwentyEightScreen.instance.setScreen(new MenuScreen(stage, assets));
                                                        dialogOpen = false;
                                                    }
                                                }), Actions.fadeIn(0.5F)));
                                            } else if ("reset".equalsIgnoreCase(hit.getName())) {
                                                if (confirmGroup != null) {
                                                    confirmGroup.clear();
                                                    confirmGroup.remove();
                                                    confirmGroup = null;
                                                }
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.5F),
                                                        Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialogOpen = false;
                                                        TwentyEightScreen.instance.setScreen(new PlayScreen(stage, assets));
                                                    }
                                                }), Actions.fadeIn(0.5F)));
                                            } else if ("no".equalsIgnoreCase(hit.getName())) {
                                                if (backdrop != null) {
                                                    backdrop.setVisible(false);
                                                }
                                                if (confirmGroup != null) {
                                                    confirmGroup.addAction(Actions.sequence(Actions.moveTo(
                                                            -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0.0F, 0.51F,
                                                            Easing.DIALOG), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (confirmGroup != null) {
                                                                confirmGroup.clear();
                                                                confirmGroup.remove();
                                                                confirmGroup = null;
                                                            }
                                                            dialogOpen = false;
                                                            tableGroup.setTouchable(Touchable.childrenOnly);
                                                        }
                                                    })));
                                                }
                                            }
                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        }
    }

    /**
     * Starts the deal. TwentyEightScreen.dealer is static, so each new screen moves the dealer one
     * seat on, wrapping 3 to 0. The dealer is dealt the first card, and dealSeat and turn start
     * there.
     */
    public void startDeal() {
        // dialogOpen stays set through dealing and bidding, so Back/Escape is ignored until
        // dealRemaining clears it.
        dialogOpen = true;
        TwentyEightScreen.dealer++;
        if (TwentyEightScreen.dealer > 3) {
            TwentyEightScreen.dealer = 0;
        }
        TwentyEightScreen.turn = dealSeat = TwentyEightScreen.dealer;
        dealIndex = 0;
        cardOffset = TwentyEightScreen.cardWidth * 0.25F;
        // A fresh list of ids 0..31 is shuffled with Collections.shuffle, which uses its own
        // random source rather than TwentyEightScreen.random.
        for (int i = 0; i < 32; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck);
        // The deck slides to the middle of the table in 0.5 s before any card is dealt.
        deckImage.addAction(Actions.sequence(Actions.moveTo(TwentyEightScreen.designWidth * 0.5F - TwentyEightScreen.cardWidth / 2.0F,
                TwentyEightScreen.designHeight * 0.415F - TwentyEightScreen.cardHeight / 2.0F, 0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                float width = TwentyEightScreen.designWidth;
                // A yellow D marks the dealer's seat.
                if (TwentyEightScreen.dealer % 2 == 0) {
                    ActorFactory.addLabel(overlayGroup, "D".toUpperCase(), TwentyEightScreen.titleFont, Color.YELLOW,
                            seats[TwentyEightScreen.dealer].x + 0.085F * width, seats[TwentyEightScreen.dealer].y + 0.02F * width,
                            width * 0.01F, 1, true, Touchable.disabled);
                } else {
                    ActorFactory.addLabel(overlayGroup, "D".toUpperCase(), TwentyEightScreen.titleFont, Color.YELLOW,
                            seats[TwentyEightScreen.dealer].x + 0.085F * width, seats[TwentyEightScreen.dealer].y + 0.02F * width,
                            width * 0.01F, 1, true, Touchable.disabled);
                }
                // Sixteen cards, four per seat, are dealt starting with the dealer. The other
                // sixteen stay in deck for dealRemaining.
                deckImage.addAction(Actions.sequence(Actions.repeat(16, Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        final CardPad seat = seats[dealSeat];
                        cardOffset = seat.cards.size() * TwentyEightScreen.cardSpacing;
                        dealtCardId = deck.get(dealIndex);
                        final Card card = new Card(handGroup, cardBack, cardTextures[dealtCardId], dealtCardId, seat,
                                deckImage.getX(), deckImage.getY(), TwentyEightScreen.cardWidth, TwentyEightScreen.cardHeight, 1.0F,
                                Touchable.enabled);
                        seat.addCard(card);
                        dealSeat++;
                        dealIndex++;
                        if (dealSeat > 3) {
                            dealSeat = 0;
                        }
                        byte seatIndex = seat.area;
                        float targetX = seatIndex % 2 == 0 ? seat.x + cardOffset : seat.x;
                        float targetY;
                        if (seatIndex % 2 == 0) {
                            targetY = seat.y;
                        } else {
                            targetY = cardOffset / 2.0F + seat.y;
                        }
                        card.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, TwentyEightScreen.dealDuration,
                                Easing.MOVE), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                seat.layoutCards();
                                if (card.pad.area == 0) {
                                    card.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.1F),
                                            Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            card.reveal();
                                        }
                                    }), Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                }
                            }
                        })));
                    }
                }), Actions.delay(TwentyEightScreen.dealDuration))), Actions.delay(0.0F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Bidding opens at a random seat, independent of the dealer.
                        // nextBid(false) keeps that seat instead of moving past it, and seat 0
                        // goes straight to the dialog.
                        bidSeat = (byte) TwentyEightScreen.random.nextInt(4);
                        if (bidSeat == 0) {
                            showBidDialog();
                        } else {
                            nextBid(false);
                        }
                    }
                })));
            }
        })));
    }

    // Seat 0 is the human player.
    public boolean isHuman(byte seat) {
        return seat == 0;
    }

    /**
     * Built once per screen after the last trick. It locks the table and the hand, then slides the
     * result in from the left after 0.25 s.
     */
    public void showResult() {
        if (resultGroup == null) {
            resultGroup = new Group();
            stage.addActor(resultGroup);
            tableGroup.setTouchable(Touchable.disabled);
            handGroup.setTouchable(Touchable.disabled);
            resultGroup.setTouchable(Touchable.disabled);
            float width = TwentyEightScreen.designWidth;
            resultGroup.setPosition(-width * TwentyEightScreen.offscreenFactor, 0.0F);
            dialogOpen = true;
            float height = TwentyEightScreen.designHeight;
            float extent = TwentyEightScreen.offscreenFactor;
            final Image backdrop = ActorFactory.addNamedImage(resultGroup, TwentyEightScreen.assetFolder + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                    Touchable.disabled, null, assets);
            // A roundNumber of 1 or less is a single game. Values 2..5 build a multi-round table
            // of per-round scores.
            int rounds = TwentyEightScreen.roundNumber;
            if (rounds <= 1) {
                // Every single game adds to totalGames. youWinCount grows only when the bidder is
                // You or Top and team a reached the bid.
                TwentyEightScreen.totalGames++;
                if (bidder != null && (bidder.label.equalsIgnoreCase("you") || bidder.label.equalsIgnoreCase("top"))
                        && teamPoints[0] >= TwentyEightScreen.bidValue) {
                    TwentyEightScreen.youWinCount++;
                }
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE, width * 0.3F,
                        height * 0.2F, width * 0.4F, width * 0.25F, 1.0F, true, Touchable.disabled, null, assets);
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "ribbon.png", Color.WHITE, width * 0.2F,
                        height * 0.51F, width * 0.6F, width * 0.14F, 1.0F, true, Touchable.disabled, null, assets);
                // The title follows the bidder's team. You and Top are judged on teamPoints[0],
                // Left and Right on teamPoints[1], each against bidValue, which already includes
                // any marriage reduction. A made bid blinks.
                if (bidder != null && bidder.label.equalsIgnoreCase("you")) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[0] >= TwentyEightScreen.bidValue ? " You  win " : " You  Lose ").toUpperCase(),
                            TwentyEightScreen.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[0] >= TwentyEightScreen.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                } else if (bidder != null && bidder.label.equalsIgnoreCase("top")) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[0] >= TwentyEightScreen.bidValue ? " Team a  win " : " Team a  Lose ").toUpperCase(),
                            TwentyEightScreen.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[0] >= TwentyEightScreen.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                } else if (bidder != null && (bidder.label.equalsIgnoreCase("left")
                        || bidder.label.equalsIgnoreCase("right"))) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[1] >= TwentyEightScreen.bidValue ? " Team b  wins " : " Team b  Lose ").toUpperCase(),
                            TwentyEightScreen.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[1] >= TwentyEightScreen.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                }
                ActorFactory.addLabel(resultGroup, "Your Team ".toUpperCase(), TwentyEightScreen.labelFont, Color.WHITE,
                        width * 0.435F, height * 0.45F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Opponent Team ".toUpperCase(), TwentyEightScreen.labelFont, Color.WHITE,
                        width * 0.435F, height * 0.36F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamPoints[0], TwentyEightScreen.labelFont, Color.WHITE, width * 0.58F,
                        height * 0.45F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamPoints[1], TwentyEightScreen.labelFont, Color.WHITE, width * 0.58F,
                        height * 0.36F, width * 0.05F, 1, true, Touchable.disabled);
                buttonRowY = height * 0.2F;
                String[] options = {"Home", "Rematch"};
                for (byte i = 0; i < 2; i++) {
                    Actor optionButton = ActorFactory.addNamedImage(resultGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                            0.301F * width + i * (0.27F * width), buttonRowY, width * 0.125F, width * 0.065F, 1.0F,
                            true, Touchable.enabled, options[i].toLowerCase(), assets);
                    optionButton.setUserObject(ActorFactory.addLabelInContainer(resultGroup, options[i],
                            TwentyEightScreen.labelFont, TwentyEightScreen.buttonTextColor,
                            optionButton.getX() + optionButton.getWidth() * 0.44F,
                            optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true,
                            Touchable.disabled, false, 2, ""));
                }
            } else if (rounds <= 5) {
                // Team a scores its points when it made its own bid or when it defended; if it bid
                // and missed, it scores 0. Example: seat 1 bids 18, and team b takes 15 while team
                // a takes 13; the row reads 13 for team a and 0 for team b.
                if (bidder != null && bidder.area % 2 == 0 && teamPoints[0] >= TwentyEightScreen.bidValue) {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][0] = (byte) teamPoints[0];
                } else if (bidder != null && bidder.area % 2 != 0) {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][0] = (byte) teamPoints[0];
                } else {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][0] = 0;
                }
                // Team b follows the same rule: it scores 0 only when it held the bid and fell
                // short of bidValue.
                if (bidder != null && (bidder.area == 1 || bidder.area == 3) && teamPoints[1] >= TwentyEightScreen.bidValue) {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][1] = (byte) teamPoints[1];
                } else if (bidder != null && (bidder.area == 1 || bidder.area == 3)
                        && teamPoints[1] < TwentyEightScreen.bidValue) {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][1] = 0;
                } else {
                    TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex][1] = (byte) teamPoints[1];
                }
                // The index moves on before the table is drawn, so the round just played is
                // listed. When it equals TwentyEightScreen.roundNumber the match is over.
                TwentyEightScreen.roundIndex++;
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "ribbon.png", Color.WHITE, width * 0.2F,
                        height * 0.6F, width * 0.6F, width * 0.14F, 1.0F, true, Touchable.disabled, null, assets);
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE, width * 0.225F,
                        height * 0.04F, width * 0.55F, width * 0.4F, 1.0F, true, Touchable.disabled, null, assets);
                buttonRowY = height * 0.005F;
                tableTitleY = height * 0.64F;
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "rect.png", Color.WHITE, width * 0.385F,
                        height * 0.08F, width * 0.0045F, width * 0.36F, 1.0F, true, Touchable.disabled, null, assets);
                ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "rect.png", Color.WHITE, width * 0.59F,
                        height * 0.08F, width * 0.0045F, width * 0.36F, 1.0F, true, Touchable.disabled, null, assets);
                ActorFactory.addLabel(resultGroup, "Round".toUpperCase(), TwentyEightScreen.labelFont, Color.WHITE, width * 0.28F,
                        tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Team A".toUpperCase(), TwentyEightScreen.labelFont, Color.WHITE, width * 0.46F,
                        tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Team B".toUpperCase(), TwentyEightScreen.labelFont, Color.WHITE,
                        width * 0.655F, tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                for (byte i = 0; i < 7; i++) {
                    ActorFactory.addTintedImage(resultGroup, TwentyEightScreen.assetFolder + "rect.png", Color.WHITE,
                            width * 0.232F, 0.65F * height - i * (height * 0.095F), width * 0.536F, width * 0.003F,
                            1.0F, true, Touchable.disabled, null, assets);
                }
                // One row per finished round. Row n sits n steps of 0.095 × height below the
                // header.
                for (byte round = 0; round < TwentyEightScreen.roundIndex; round++) {
                    int number = round + 1;
                    float rowOffset = number;
                    ActorFactory.addLabel(resultGroup, "" + number, TwentyEightScreen.labelFont, Color.WHITE, width * 0.28F,
                            tableTitleY - height * 0.095F * rowOffset, width * 0.05F, 1, true, Touchable.disabled);
                    ActorFactory.addLabel(resultGroup, "" + TwentyEightScreen.roundScores[round][0], TwentyEightScreen.labelFont,
                            Color.WHITE, width * 0.46F, tableTitleY - height * 0.095F * rowOffset, width * 0.05F, 1,
                            true, Touchable.disabled);
                    ActorFactory.addLabel(resultGroup, "" + TwentyEightScreen.roundScores[round][1], TwentyEightScreen.labelFont,
                            Color.WHITE, width * 0.655F, tableTitleY - rowOffset * (height * 0.095F), width * 0.05F, 1,
                            true, Touchable.disabled);
                }
                teamATotal = 0;
                teamBTotal = 0;
                for (byte round = 0; round < TwentyEightScreen.roundIndex; round++) {
                    teamATotal += TwentyEightScreen.roundScores[round][0];
                }
                for (byte round = 0; round < TwentyEightScreen.roundIndex; round++) {
                    teamBTotal += TwentyEightScreen.roundScores[round][1];
                }
                ActorFactory.addLabel(resultGroup, "Total", TwentyEightScreen.labelFont, Color.WHITE, width * 0.28F,
                        tableTitleY - height * 0.095F * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamATotal, TwentyEightScreen.labelFont,
                        teamATotal > teamBTotal ? Color.YELLOW : Color.WHITE, width * 0.46F,
                        tableTitleY - height * 0.095F * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamBTotal, TwentyEightScreen.labelFont,
                        teamBTotal > teamATotal ? Color.YELLOW : Color.WHITE, width * 0.655F,
                        tableTitleY - 0.095F * height * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                // The match is over once roundIndex reaches roundNumber: the result blinks in
                // green and the second button becomes Rematch. Otherwise the table shows who leads
                // and offers Continue.
                if (TwentyEightScreen.roundIndex == TwentyEightScreen.roundNumber) {
                    ActorFactory.addLabel(resultGroup,
                            (teamATotal > teamBTotal ? " Team A  wins " : teamATotal < teamBTotal ? " Team B wins " : " Draw ").toUpperCase(),
                            TwentyEightScreen.bodyFont, Color.GREEN, width * 0.47F, height * 0.74F, width * 0.05F, 1, true,
                            Touchable.disabled)
                            .addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                            Actions.fadeOut(0.2F))));
                } else {
                    ActorFactory.addLabel(resultGroup,
                            (teamATotal > teamBTotal ? " Team A  leading " : teamATotal < teamBTotal ? " Team B leading " : " Level ").toUpperCase(),
                            TwentyEightScreen.bodyFont, Color.WHITE, width * 0.47F, height * 0.74F, width * 0.05F, 1, true,
                            Touchable.disabled);
                }
                // The second button is named rematch or continue in lowercase, which the listener
                // below compares.
                String[] options = {"Home", TwentyEightScreen.roundIndex == TwentyEightScreen.roundNumber ? "Rematch" : "Continue"};
                for (byte i = 0; i < 2; i++) {
                    Actor optionButton = ActorFactory.addNamedImage(resultGroup, TwentyEightScreen.assetFolder + TwentyEightScreen.buttonImage,
                            0.13F * width + i * (0.615F * width), buttonRowY, width * 0.125F, width * 0.065F, 1.0F,
                            true, Touchable.enabled, options[i].toLowerCase(), assets);
                    optionButton.setUserObject(ActorFactory.addLabelInContainer(resultGroup, options[i],
                            TwentyEightScreen.labelFont, TwentyEightScreen.buttonTextColor,
                            optionButton.getX() + optionButton.getWidth() * 0.44F,
                            optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true,
                            Touchable.disabled, false, 2, ""));
                }
            }
            resultGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor hit = resultGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // The group is locked on the first named hit, so only one button press
                            // is acted on.
                            resultGroup.setTouchable(Touchable.disabled);
                            if (!TwentyEightScreen.muted) {
                                TwentyEightScreen.clickSound.play();
                            }
                            Actor buttonLabel = (Container) hit.getUserObject();
                            if (buttonLabel != null) {
                                buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                        Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                    Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    backdrop.setVisible(false);
                                    // Every button except continue and rematch leads to the menu.
                                    // Both of those start a fresh PlayScreen, with the dealer
                                    // moved on; continue keeps the round count, rematch starts
                                    // a new match at round 1.
                                    if (!"continue".equalsIgnoreCase(hit.getName())
                                            && !"rematch".equalsIgnoreCase(hit.getName())) {
                                        if (TwentyEightScreen.instance.platform != null && "rate".equals(hit.getName())) {
                                            Gdx.net.openURI(TwentyEightScreen.instance.platform.getStoreUrl());
                                        }
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35F),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                TwentyEightScreen.instance.setScreen(new MenuScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.35F)));
                                    } else {
                                        if ("rematch".equalsIgnoreCase(hit.getName())) {
                                            TwentyEightScreen.roundIndex = 0;
                                        }
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.25F),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                TwentyEightScreen.instance.setScreen(new PlayScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.25F)));
                                    }
                                }
                            })));
                        }
                    }
                    return false;
                }
            });
            // Touch opens only after the slide ends. The win or lose sound follows the bidder's
            // team and whether it reached bidValue.
            resultGroup.addAction(Actions.sequence(Actions.delay(0.25F),
                    Actions.moveTo(0.0F, 0.0F, 0.51F, Easing.DIALOG), Actions.run(new Runnable() {
                @Override
                public void run() {
                    backdrop.setVisible(true);
                    resultGroup.setTouchable(Touchable.childrenOnly);
                    if (bidder != null && (bidder.label.equalsIgnoreCase("you") || bidder.label.equalsIgnoreCase("top"))) {
                        if (teamPoints[0] >= TwentyEightScreen.bidValue) {
                            if (!TwentyEightScreen.muted) {
                                TwentyEightScreen.winSound.play();
                            }
                        } else if (!TwentyEightScreen.muted) {
                            TwentyEightScreen.loseSound.play();
                        }
                    } else if (bidder != null && (bidder.label.equalsIgnoreCase("left")
                            || bidder.label.equalsIgnoreCase("right"))) {
                        if (teamPoints[1] >= TwentyEightScreen.bidValue) {
                            if (!TwentyEightScreen.muted) {
                                TwentyEightScreen.winSound.play();
                            }
                        } else if (!TwentyEightScreen.muted) {
                            TwentyEightScreen.loseSound.play();
                        }
                    }
                    // With a platform present, an interstitial is shown after a random half of the
                    // results.
                    if (TwentyEightScreen.instance.platform != null && TwentyEightScreen.random.nextInt(2) == 1) {
                        TwentyEightScreen.instance.platform.showInterstitial();
                    }
                }
            })));
        }
    }

    /**
     * Moves one card from a seat's hand to that seat's spot in the trick and, once the throw
     * animation ends, continues with nextTurn(true) or finishTrick. It serves both the human's
     * taps and the computer moves.
     */
    public void playCard(Card card) {
        // Each seat has its own trick spot: bottom centre for 0, left of centre for 1, above
        // centre for 2 and right of centre for 3.
        if (card != null && card.pad.area == 0) {
            trickTargetX = TwentyEightScreen.designWidth * 0.5F - TwentyEightScreen.cardWidth / 2.0F;
            trickTargetY = TwentyEightScreen.designHeight * 0.2575F;
        } else if (card != null && card.pad.area == 1) {
            trickTargetX = TwentyEightScreen.designWidth * 0.39F;
            trickTargetY = TwentyEightScreen.designHeight * 0.42F - TwentyEightScreen.cardHeight / 2.0F;
        } else if (card != null && card.pad.area == 2) {
            trickTargetX = TwentyEightScreen.designWidth * 0.5F - TwentyEightScreen.cardWidth / 2.0F;
            trickTargetY = TwentyEightScreen.designHeight * 0.415F;
        } else if (card != null && card.pad.area == 3) {
            trickTargetX = TwentyEightScreen.designWidth * 0.55F;
            trickTargetY = TwentyEightScreen.designHeight * 0.42F - TwentyEightScreen.cardHeight / 2.0F;
        }
        if (turnIndicator != null) {
            turnIndicator.setVisible(false);
        }
        card.reveal();
        // The card leaves its seat's list before the hand is regrouped and laid out again, closing
        // the gap it leaves.
        card.pad.cards.remove(card);
        card.pad.groupBySuit();
        card.pad.layoutCards();
        trickCards.add(card);
        // The human's trump cards are already yellow from nextTurn; computer cards get the tint
        // here as they land face up.
        if (card.pad.area != 0 && TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit) {
            card.setColor(Color.YELLOW);
        }
        if (!TwentyEightScreen.muted) {
            TwentyEightScreen.throwSound.play();
        }
        // Cards from seats 1 and 3 rotate to 90° and those from 0 and 2 to 0°, while the card
        // moves to its spot in 0.35 s.
        card.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(card.pad.area % 2 != 0 ? 90.0F : 0.0F,
                0.25F), Actions.moveTo(trickTargetX, trickTargetY, 0.35F, Easing.MOVE)), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The trick is full once each seat has played, which hands over to finishTrick.
                // Until then the turn advances to the next seat.
                if (trickCards.size() < 4) {
                    nextTurn(true);
                } else {
                    finishTrick();
                }
            }
        })));
    }

    /**
     * Shown only to a human bidder, at most once per screen. Four suit icons named s0..s3 set
     * trumpSuit directly; the fifth, s4 with the 7th label, hands the choice to dealRemaining.
     */
    public void showTrumpDialog() {
        if (trumpGroup == null) {
            trumpGroup = new Group();
            stage.addActor(trumpGroup);
            float width = TwentyEightScreen.designWidth;
            trumpGroup.setPosition(TwentyEightScreen.offscreenFactor * width, 0.0F);
            float height = TwentyEightScreen.designHeight;
            float extent = TwentyEightScreen.offscreenFactor;
            final Image backdrop = ActorFactory.addNamedImage(trumpGroup, TwentyEightScreen.assetFolder + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                    Touchable.disabled, null, assets);
            ActorFactory.addTintedImage(trumpGroup, TwentyEightScreen.assetFolder + "dialog.png", Color.WHITE, width * 0.225F,
                    height * 0.325F, width * 0.55F, width * 0.22F, 1.0F, true, Touchable.disabled, null, assets);
            bidTitleLabel = ActorFactory.addLabel(trumpGroup, "Choose Trump Suit".toUpperCase(), TwentyEightScreen.titleFont,
                    Color.WHITE, width * 0.45F, height * 0.6F, width * 0.05F, 1, true, Touchable.disabled);
            for (byte i = 0; i < 5; i++) {
                Actor option = ActorFactory.addTintedImage(trumpGroup,
                        TwentyEightScreen.assetFolder + (i == 4 ? "rrect" : "s" + i) + ".png", Color.WHITE,
                        0.255F * width + 0.1F * width * i, TwentyEightScreen.designHeight * 0.4F, width * 0.09F, width * 0.09F, 1.0F,
                        true, Touchable.enabled, "s" + i, assets);
                if (i == 4) {
                    option.setUserObject(ActorFactory.addLabelInContainer(trumpGroup, "7th", TwentyEightScreen.titleFont,
                            Color.BLACK, option.getWidth() * 0.4F + option.getX(),
                            option.getHeight() * 0.425F + option.getY(), width * 0.015F, true, Touchable.disabled,
                            false, 2, ""));
                }
            }
            trumpGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.MOVE),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    backdrop.setVisible(true);
                    trumpGroup.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                Actor hit = trumpGroup.hit(x, y, true);
                                // Only named Images count as options. The 7th label container is
                                // not touchable, so a tap on it reaches the option image beneath.
                                if (hit != null && hit instanceof Image && hit.getName() != null) {
                                    trumpGroup.setTouchable(Touchable.disabled);
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                    if (hit.getName().startsWith("s")) {
                                        if ("s0".equalsIgnoreCase(hit.getName())) {
                                            TwentyEightScreen.trumpSuit = 0;
                                        } else if ("s1".equalsIgnoreCase(hit.getName())) {
                                            TwentyEightScreen.trumpSuit = 1;
                                        } else if ("s2".equalsIgnoreCase(hit.getName())) {
                                            TwentyEightScreen.trumpSuit = 2;
                                        } else if ("s3".equalsIgnoreCase(hit.getName())) {
                                            TwentyEightScreen.trumpSuit = 3;
                                        } else if ("s4".equalsIgnoreCase(hit.getName())) {
                                            // Trump will be the suit of the seventh card.
                                            TwentyEightScreen.trumpSuit = 10;
                                        }
                                        // For the seventh-card choice no icon is made yet;
                                        // dealRemaining creates it after the second deal.
                                        if ("s4".equalsIgnoreCase(hit.getName())) {
                                            backdrop.setVisible(false);
                                            trumpGroup.addAction(Actions.sequence(Actions.moveTo(
                                                    -TwentyEightScreen.designWidth * TwentyEightScreen.offscreenFactor, 0.0F, 0.5F,
                                                    Easing.DIALOG), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (trumpGroup != null) {
                                                        trumpGroup.clear();
                                                        trumpGroup.remove();
                                                        trumpGroup = null;
                                                    }
                                                    dealRemaining();
                                                }
                                            })));
                                        } else {
                                            // A named suit gets its icon just below the chosen
                                            // option, and dealRemaining then glides it to the
                                            // corner.
                                            float width = TwentyEightScreen.designWidth;
                                            trumpIcon = ActorFactory.addTintedImage(tableGroup,
                                                    TwentyEightScreen.assetFolder + "s" + TwentyEightScreen.trumpSuit + ".png", Color.WHITE,
                                                    hit.getX(), hit.getY() - TwentyEightScreen.designHeight * 0.15F, width * 0.05F,
                                                    width * 0.05F, 1.0F, true, Touchable.disabled, null, assets);
                                            backdrop.setVisible(false);
                                            trumpGroup.addAction(Actions.sequence(Actions.moveTo(
                                                    -width * TwentyEightScreen.offscreenFactor, 0.0F, 0.5F, Easing.DIALOG),
                                                    Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (trumpGroup != null) {
                                                        trumpGroup.clear();
                                                        trumpGroup.remove();
                                                        trumpGroup = null;
                                                    }
                                                    dealRemaining();
                                                }
                                            })));
                                        }
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        }
    }
}
