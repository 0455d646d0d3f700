package syvotix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.i_2;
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

import anim.Easing;

import assets.AssetLoader;

import app.twentyeight.GameApp;
import core.Platform;

import engine.AppServices;
import engine.BaseScreen2;
import engine.InputChain;
import engine.InputHandler;

import app.ui.ActorFactory;
import app.ui.Card;
import app.ui.CardPad;

/**
 * Screen for one deal of a four-seat trick game: deal, bidding, trump choice, tricks and the
 * result. Seat 0 is the human. Seats 0 and 2 score into teamPoints[0], seats 1 and 3 into
 * teamPoints[1], always by seat % 2.
 */
public class PlayScreen extends BaseScreen2 implements InputHandler {
    /**
     * Every constructor call overwrites this, so it always points at the most recently built
     * screen, which may not be the one being shown yet.
     */
    public static PlayScreen current;
    private Label[] teamScoreLabels;
    byte dealSeat;
    byte dealIndex;
    float cardOffset;
    int dealtCardId;
    private Image[] bidButtons;
    private Image bidOverlay;
    private Image bidDialogBackground;
    private Image passButton;
    private Label bidTitleLabel;
    private byte bidSeat;
    private byte bidChoice;
    boolean allPassed;
    float trickTargetX;
    float trickTargetY;
    Card winningCard;
    boolean paused;
    boolean dialogOpen;
    float tableTitleY;
    float buttonRowY;
    int teamATotal;
    int teamBTotal;
    Group resultGroup;
    Group bidGroup;
    Group trumpGroup;
    Group noMatchGroup;
    Group confirmGroup;
    private i_2 cardBack;
    private i_2[] cardTextures;
    private CardPad[] seats;
    private CardPad bidder;
    private Image deckImage;
    private Image bidResultBg;
    private Label bidLabel;
    private Container turnIndicator;
    Image trumpIcon;
    private int[] teamPoints;
    private int trickPoints;
    public Stage stage;
    public AssetLoader skin;
    Group tableGroup;
    Group handGroup;
    Group overlayGroup;
    private Group backgroundGroup;
    private ArrayList<Integer> deck;
    private ArrayList<Card> trickCards;
    private ArrayList<Byte> marriageSeats;

    public PlayScreen(Stage stage, AssetLoader skin) {
        this.stage = stage;
        this.skin = skin;
        current = this;
        tableGroup = new Group();
        this.stage.addActor(tableGroup);
        handGroup = new Group();
        this.stage.addActor(handGroup);
        overlayGroup = new Group();
        this.stage.addActor(overlayGroup);
        backgroundGroup = new Group();
        // This group goes on the separate background stage, which render draws before the main
        // stage, so the table image stays behind every card and dialog.
        GameApp.backgroundStage.addActor(backgroundGroup);
        deck = new ArrayList<>();
        trickCards = new ArrayList<>();
        marriageSeats = new ArrayList<>();
    }

    @Override
    public void hide() {
        // Reset and back build a new PlayScreen on the same Stage. dispose must strip this
        // screen's groups from it, or their actors and listeners would stay live under the new
        // screen.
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

    @Override
    public void show() {
        // Shared static round state is reset on every show. bidValue 0 means nobody has bid yet.
        // highestBid 13 leaves bid buttons 14..28 all enabled for a human who opens. trumpSuit -1
        // means no trump yet, which announceBidWinner checks before it asks for one.
        GameApp.bidValue = 0;
        GameApp.highestBid = 13;
        bidder = null;
        GameApp.trumpOpen = false;
        teamPoints = new int[]{0, 0};
        GameApp.trumpAsked = false;
        GameApp.trumpSuit = -1;
        GameApp.marriageState = null;
        marriageSeats.clear();
        teamScoreLabels = new Label[2];
        Platform platform = GameApp.instance.platform;
        if (platform != null) {
            platform.setBannerVisible(false, false);
        }
        ActorFactory.addImage(backgroundGroup, GameApp.assetPath + GameApp.backgroundFile, 0.0F, 0.0F, GameApp.width,
                GameApp.height, 1.0F, 1.0F, true, Touchable.disabled, skin);
        cardBack = ActorFactory.loadRegion(GameApp.assetPath + GameApp.cardBackFile, skin);
        // Card ids are 0..31 and index this array, so the art must exist as "c0.png" to "c31.png"
        // with the same ids the deck holds.
        cardTextures = new i_2[32];
        for (byte i = 0; i < cardTextures.length; i++) {
            cardTextures[i] = ActorFactory.loadRegion(GameApp.assetPath + "c" + i + ".png", skin);
        }
        deckImage = ActorFactory.addRegionImage(tableGroup, cardBack, 0.0F, 0.0F, GameApp.cardWidth, GameApp.cardHeight,
                1.0F, 1.0F, true, Touchable.disabled);
        seats = new CardPad[4];
        for (byte i = 0; i < seats.length; i++) {
            // These seat names are compared in showResult ("you", "top", "left", "right", ignoring
            // case) to pick the winning text and sound, so renaming a seat changes the results
            // screen.
            seats[i] = new CardPad(tableGroup, overlayGroup, GameApp.seatLayouts[i], GameApp.seatStyle, i,
                    i == 0 ? "You" : i == 1 ? "Left" : i == 2 ? "Top" : "Right");
        }
        float width = GameApp.width;
        Actor backButton = ActorFactory.addNamedImage(tableGroup, GameApp.assetPath + "button.png", width * 0.02F,
                0.74F * GameApp.height, width * 0.06F, width * 0.04F, 1.0F, true, Touchable.enabled, "back", skin);
        backButton.setUserObject(ActorFactory.addLabelContainer(tableGroup, "Back", GameApp.scoreFont,
                GameApp.buttonTextColor, backButton.getX() + backButton.getWidth() * 0.38F,
                backButton.getY() + backButton.getHeight() * 0.41F, 0.015F * width, true, Touchable.disabled, false, 2,
                ""));
        tableGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger counts, so a second touch cannot press a button while
                // another press is animating.
                if (pointer == 0) {
                    Actor hit = tableGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        // The table is made untouchable for the length of the press animation so a
                        // double tap cannot open two dialogs. Only the "No" path of the exit
                        // dialog turns it back on.
                        tableGroup.setTouchable(Touchable.disabled);
                        if (!GameApp.muted) {
                            GameApp.clickSound.play();
                        }
                        // The user object of every named button must be a Container or null. Any
                        // other type makes this cast throw.
                        Actor buttonLabel = (Container) hit.getUserObject();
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
                                            GameApp.instance.setScreen(new PlayScreen(stage, skin));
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
                // Returning false leaves the event unhandled and takes no touch focus, so no
                // touchUp or drag reaches this listener.
                return false;
            }
        });
        overlayGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return false;
            }
        });
        // startDeal reads deckImage, seats and the card textures, so it must run after they are
        // built above.
        startDeal();
        AppServices.input.setInputProcessor(new InputChain(this, stage));
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().p(width, height);
        stage.getCamera().a.c = 640.0F;
        stage.getCamera().a.d = 360.0F;
        stage.getCamera().c();
    }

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
     * Asks the human, who holds no card of the led suit, whether to open trump. Whatever the
     * answer, trumpAsked becomes true, so this appears at most once per deal (show resets it). The
     * group starts offscreen to the right and slides to 0 over 0.5 s.
     */
    public void showNoMatchDialog() {
        noMatchGroup = new Group();
        stage.addActor(noMatchGroup);
        float width = GameApp.width;
        noMatchGroup.setPosition(GameApp.offscreenFactor * width, 0.0F);
        dialogOpen = true;
        float height = GameApp.height;
        float extent = GameApp.offscreenFactor;
        // The backdrop reaches offscreenFactor screens past every edge, so it still covers the
        // whole view while the group slides. It stays hidden until the slide ends.
        final Image backdrop = ActorFactory.addNamedImage(noMatchGroup, GameApp.assetPath + "transparent.png",
                -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                Touchable.disabled, null, skin);
        ActorFactory.addTintedImage(noMatchGroup, GameApp.assetPath + "dialog.png", Color.WHITE, width * 0.3F,
                height * 0.32F, width * 0.4F, width * 0.175F, 1.0F, true, Touchable.disabled, null, skin);
        ActorFactory.addLabel(noMatchGroup, "you have no matching card", GameApp.buttonFont, Color.WHITE,
                width * 0.4925F, height * 0.56F, width * 0.015F, 1, true, Touchable.disabled);
        ActorFactory.addLabel(noMatchGroup, "do you open trump suit ?", GameApp.buttonFont, Color.WHITE,
                width * 0.4925F, height * 0.5F, width * 0.015F, 1, true, Touchable.disabled);
        String[] options = {"Yes", "No"};
        for (byte i = 0; i < 2; i++) {
            Actor optionButton = ActorFactory.addNamedImage(noMatchGroup, GameApp.assetPath + GameApp.buttonFile,
                    width * 0.35F + i * (0.21F * width), height * 0.35F, width * 0.09F, width * 0.06F, 1.0F, true,
                    Touchable.enabled, options[i].toLowerCase(), skin);
            optionButton.setUserObject(ActorFactory.addLabelContainer(noMatchGroup, options[i], GameApp.buttonFont,
                    GameApp.buttonTextColor, optionButton.getX() + optionButton.getWidth() * 0.42F,
                    optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true, Touchable.disabled,
                    false, 2, ""));
        }
        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                backdrop.setVisible(true);
                // The listener is attached only when the slide ends, so taps during the animation
                // do nothing.
                noMatchGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        final Actor hit = noMatchGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // Disabled on the first hit so one dialog cannot deliver two answers.
                            // The group is dropped afterwards, so it is never turned back on.
                            noMatchGroup.setTouchable(Touchable.disabled);
                            if (!GameApp.muted) {
                                GameApp.clickSound.play();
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
                                    if ("yes".equals(hit.getName())) {
                                        GameApp.trumpOpen = true;
                                        GameApp.trumpAsked = true;
                                        backdrop.setVisible(false);
                                        if (!GameApp.muted) {
                                            GameApp.trumpSound.play();
                                        }
                                        // Only seat 0's hand is tinted here. Other seats' trump
                                        // cards are tinted only when played (see playCard).
                                        for (byte i = 0; i < seats.length; i++) {
                                            CardPad seat = seats[i];
                                            if (seat != null && seat.seat == 0) {
                                                for (byte j = 0; j < seat.cards.size(); j++) {
                                                    Card card = seat.cards.get(j);
                                                    if (card != null && card.suit == GameApp.trumpSuit) {
                                                        card.setColor(Color.YELLOW);
                                                    }
                                                }
                                            }
                                        }
                                        for (byte i = 0; i < trickCards.size(); i++) {
                                            Card card = trickCards.get(i);
                                            if (card != null && GameApp.trumpOpen && card.suit == GameApp.trumpSuit) {
                                                card.setColor(Color.YELLOW);
                                            }
                                        }
                                        // Both answers call nextTurn(false) after the slide. The
                                        // turn stays with the human and is evaluated again, and
                                        // because trumpAsked is now true every card in the hand is
                                        // playable.
                                        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(
                                                GameApp.width * GameApp.offscreenFactor, 0.0F, 0.5F, Easing.MOVE),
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
                                        GameApp.trumpOpen = false;
                                        GameApp.trumpAsked = true;
                                        noMatchGroup.addAction(Actions.sequence(Actions.moveTo(
                                                GameApp.width * GameApp.offscreenFactor, 0.0F, 0.5F, Easing.MOVE),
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
                        // Returns true even when nothing named was hit, so every touch on this
                        // dialog counts as handled.
                        return true;
                    }
                });
            }
        })));
    }

    /**
     * Deals the second 16 cards after trump is set: 4 more per seat, taking each hand from 4 to 8.
     * dealIndex carries on from 16 and dealSeat from where the first pass stopped. Because 16 is a
     * multiple of 4, the dealer is again dealt first.
     */
    public void dealRemaining() {
        Actor icon = trumpIcon;
        // A chosen suit's icon glides to the corner now. The seventh-card choice (10) has no suit
        // until the deal ends, so its icon is made at the end of this method.
        if (icon != null && GameApp.trumpSuit != 10) {
            icon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(GameApp.width * 0.835F,
                    GameApp.height * 0.72F, 0.5F, Easing.MOVE)), Actions.run(new Runnable() {
                @Override
                public void run() {}
            })));
        }
        tableGroup.addAction(Actions.sequence(Actions.delay(0.75F),
                Actions.repeat(16, Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                final CardPad seat = seats[dealSeat];
                // The card's slot in the fan comes from how many cards the seat already holds.
                // With 3 cards and cardSpacing s, seat 0's next card lands at seat.x + 3s.
                cardOffset = seat.cards.size() * GameApp.cardSpacing;
                dealtCardId = deck.get(dealIndex);
                final Card card = new Card(handGroup, cardBack, cardTextures[dealtCardId], dealtCardId, seat,
                        deckImage.getX(), deckImage.getY(), GameApp.cardWidth, GameApp.cardHeight, 1.0F,
                        Touchable.enabled);
                seat.addCard(card);
                byte nextSeat = ++dealSeat;
                byte nextIndex = ++dealIndex;
                if (nextSeat > 3) {
                    dealSeat = 0;
                }
                // dealIndex reaches 32 after the last card, and the deck image is then taken off
                // the table.
                if (nextIndex > 31) {
                    deckImage.remove();
                }
                byte seatIndex = seat.seat;
                // Even seats fan sideways along x and odd seats fan along y at half the spacing.
                // With cardOffset 30, seat 0 gets x + 30 and seat 1 gets y + 15.
                card.addAction(Actions.sequence(Actions.moveTo(seatIndex % 2 == 0 ? seat.x + cardOffset : seat.x,
                        seatIndex % 2 == 0 ? seat.y : seat.y + cardOffset / 2.0F, GameApp.dealDuration, Easing.MOVE),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        seat.arrange();
                        // Only the human's cards are turned face up. Shrinking to 0, calling
                        // reveal, then growing back to 1 gives a flip look over 0.2 s.
                        if (card.owner.seat == 0) {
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
        }), Actions.delay(GameApp.dealDuration))), Actions.delay(0.0F), Actions.run(new Runnable() {
            @Override
            public void run() {
                float width = GameApp.width;
                float height = GameApp.height;
                CardPad you = seats[0];
                // Trump value 10: the suit of the human's seventh card becomes trump.
                if (you != null && you.cards.size() > 7 && GameApp.trumpSuit == 10) {
                    // Index 6 is read before sortCards runs below, so it is the seventh card in
                    // the order the seat's list holds after dealing. size() > 7 makes sure the
                    // full 8-card hand has arrived.
                    Card seventh = you.cards.get(6);
                    if (seventh != null) {
                        GameApp.trumpSuit = seventh.suit;
                    }
                    int suit = GameApp.trumpSuit;
                    // An icon is only built for a real suit 0..3. It starts at the bidder's
                    // position, so bidder must be set by now.
                    if (suit >= 0 && suit < 4) {
                        trumpIcon = ActorFactory.addTintedImage(overlayGroup,
                                GameApp.assetPath + "s" + GameApp.trumpSuit + ".png", Color.WHITE, bidder.x, bidder.y,
                                width * 0.05F, width * 0.05F, 1.0F, true, Touchable.disabled, null, skin);
                        trumpIcon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(0.835F * width,
                                GameApp.height * 0.72F, 0.5F, Easing.MOVE)), Actions.run(new Runnable() {
                            @Override
                            public void run() {}
                        })));
                    }
                }
                ActorFactory.addLabel(tableGroup, "Team a -->", GameApp.scoreFont, Color.WHITE, width * 0.1125F,
                        height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(tableGroup, "Team b -->", GameApp.scoreFont, Color.WHITE, width * 0.1125F,
                        height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                teamScoreLabels[0] = ActorFactory.addLabel(tableGroup, "00", GameApp.scoreFont, Color.WHITE,
                        width * 0.17F, height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                teamScoreLabels[1] = ActorFactory.addLabel(tableGroup, "00", GameApp.scoreFont, Color.WHITE,
                        width * 0.17F, height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                if (GameApp.rounds > 1) {
                    ActorFactory.addLabel(tableGroup, "Round", GameApp.scoreFont, Color.WHITE, width * 0.23F,
                            height * 0.76F, width * 0.05F, 1, true, Touchable.disabled);
                    // The leading "0" pads one-digit round numbers, e.g. roundIndex 2 shows "03".
                    ActorFactory.addLabel(tableGroup, "0" + (GameApp.roundIndex + 1), GameApp.scoreFont, Color.WHITE,
                            width * 0.23F, height * 0.71F, width * 0.05F, 1, true, Touchable.disabled);
                }
                for (byte i = 0; i < seats.length; i++) {
                    CardPad seat = seats[i];
                    seat.sortCards();
                    seat.setLabelText(seat.label, "");
                }
                // nextTurn reads turnIndicator without a null check when it adds the blink, so the
                // indicator must exist before the first nextTurn just below.
                turnIndicator = ActorFactory.addLabelContainer(overlayGroup, "", GameApp.scoreFont, Color.YELLOW,
                        0.0F, 0.0F, GameApp.width * 0.025F, false, Touchable.disabled, false, 2, "");
                dialogOpen = false;
                // Passing true advances from the dealer, so the seat after the dealer leads the
                // first trick.
                nextTurn(true);
                handGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer == 0) {
                            Actor hit = handGroup.hit(x, y, true);
                            if (hit != null && hit instanceof Card) {
                                // The hand is locked after one tap so only one card goes per turn.
                                // nextTurn unlocks it the next time the turn reaches seat 0.
                                handGroup.setTouchable(Touchable.disabled);
                                Card card = (Card) hit;
                                playCard(card);
                                // GameApp.turn still points at seat 0 here, because playCard
                                // advances the turn only when its animation ends. This loop clears
                                // the gray follow-suit marks on the cards left, while the locked
                                // hand group keeps them from being played.
                                CardPad seat = seats[GameApp.turn];
                                for (byte i = 0; i < seat.cards.size(); i++) {
                                    Card handCard = seat.cards.get(i);
                                    if (GameApp.trumpOpen && handCard.suit == GameApp.trumpSuit) {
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
     * when all four seats have passed, or when seats 1..3 have passed and some bid exists. Passed
     * seats are skipped by calling again.
     */
    public void nextBid(boolean advance) {
        allPassed = true;
        for (byte i = 0; i < seats.length; i++) {
            if (!seats[i].passed) {
                allPassed = false;
            }
        }
        // bidder is never null here. Computer seats always open at 16 when bidValue is 0, and the
        // human cannot pass before a bid exists because the pass button is hidden then.
        if (allPassed) {
            announceBidWinner();
        } else {
            if (advance) {
                bidSeat++;
            }
            if (bidSeat > 3) {
                bidSeat = 0;
            }
            // With every other seat passed and a bid standing, the standing bid wins even on the
            // human's turn. The human, if not yet passed, then gets the dialog.
            if (isHuman(bidSeat)) {
                allPassed = true;
                for (byte i = 1; i < seats.length; i++) {
                    if (!seats[i].passed) {
                        allPassed = false;
                    }
                }
                if (allPassed && GameApp.bidValue > 0) {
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
            final CardPad seat = seats[bidSeat];
            if (seat != null && seat.passed) {
                nextBid(true);
            } else {
                seat.setLabelText(seat.label, "Thinking");
                // "Thinking" blinks 5 times at 0.2 s each, so each computer decision takes about 1
                // s.
                seat.label.addAction(Actions.sequence(Actions.repeat(5,
                        Actions.sequence(Actions.delay(0.1F), Actions.fadeOut(0.05F), Actions.fadeIn(0.05F))),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        seat.setLabelText(seat.label, "");
                        // Draws 0..4. A 4 raises the bid, so a computer seat raises with 1 chance
                        // in 5 and passes otherwise, except when it opens.
                        bidChoice = (byte) GameApp.random.nextInt(5);
                        if (GameApp.bidValue == 0) {
                            // The first computer seat to act with no bid yet always opens at
                            // exactly 16.
                            GameApp.highestBid = 16;
                            GameApp.bidValue = 16;
                            bidder = seat;
                            seat.setLabelText(seat.label, "" + (int) GameApp.bidValue);
                        } else if (bidChoice == 4) {
                            // The raise is highestBid plus 0, 1 or 2, capped at 28. With
                            // highestBid 27, a draw of 2 gives 29, which is cut to 28.
                            if ((GameApp.bidValue = (byte) (GameApp.highestBid + GameApp.random.nextInt(3))) > 28) {
                                GameApp.bidValue = 28;
                            }
                            GameApp.highestBid = GameApp.bidValue;
                            seat.setLabelText(seat.label, "" + (int) GameApp.bidValue);
                            bidder = seat;
                        } else {
                            seat.passed = true;
                            seat.setLabelText(seat.label, "pass".toUpperCase());
                        }
                        // Only seats 1..3 are checked. If they have all passed with a bid
                        // standing, the auction closes without asking the human again.
                        allPassed = true;
                        for (byte i = 1; i < seats.length; i++) {
                            if (!seats[i].passed) {
                                allPassed = false;
                            }
                        }
                        if (allPassed && GameApp.bidValue > 0) {
                            announceBidWinner();
                        } else {
                            nextBid(true);
                        }
                    }
                })));
            }
        }
    }

    public void showBidDialog() {
        // The first call builds the dialog. Later calls reuse the same group, slide it back in and
        // gray any buttons the bid has since passed. announceBidWinner drops the group, so it is
        // rebuilt only in a new screen.
        Group group = bidGroup;
        if (group == null) {
            bidGroup = new Group();
            stage.addActor(bidGroup);
            float height = GameApp.height;
            // Starts offscreen below and slides up to 0. On close it leaves to the left, so later
            // openings slide in from the left.
            bidGroup.setPosition(0.0F, -height * GameApp.offscreenFactor);
            bidButtons = new Image[17];
            float width = GameApp.width;
            float extent = GameApp.offscreenFactor;
            bidOverlay = ActorFactory.addNamedImage(bidGroup, GameApp.assetPath + "transparent.png", -width * extent,
                    -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false, Touchable.disabled,
                    null, skin);
            bidDialogBackground = ActorFactory.addTintedImage(bidGroup, GameApp.assetPath + "dialog.png", Color.WHITE,
                    width * 0.175F, height * 0.05F, width * 0.65F, height * 0.8F, 1.0F, true, Touchable.disabled, null,
                    skin);
            bidTitleLabel = ActorFactory.addLabel(bidGroup, "Choose  Your  Bid".toUpperCase(), GameApp.titleFont,
                    Color.WHITE, width * 0.47F, height * 0.73F, width * 0.05F, 1, true, Touchable.disabled);
            // Bid buttons 14..28 in rows of six; each button is named after its bid value.
            for (byte row = 0; row < 3; row++) {
                for (byte column = 0; column < 6; column++) {
                    // 3 rows of 6 slots hold bids 14..28. The check below skips slots 15..17,
                    // which would be 29..31. Each button's index is bid - 14 and its name is the
                    // bid itself, which the click handler parses back.
                    int rowStart = row * 6;
                    int bid = column + 14 + rowStart;
                    if (bid < 29) {
                        int index = rowStart + column;
                        bidButtons[index] = ActorFactory.addNamedImage(bidGroup, GameApp.assetPath + GameApp.buttonFile,
                                0.215F * width + column * (width * 0.1F), GameApp.height * 0.55F - 0.1F * width * row,
                                0.06F * width, 0.07F * width, 1.0F, true, Touchable.enabled, "" + (index + 14), skin);
                        // row * 5 + column is never more than index, so it always points at a
                        // button built already. It is used only to read a button size, and every
                        // button has the same size. For row 2, column 2, index is 14 and sizeIndex
                        // is 12.
                        int sizeIndex = row * 5 + column;
                        bidButtons[index].setUserObject(ActorFactory.addLabelContainer(bidGroup, "" + bid,
                                GameApp.textFont, GameApp.buttonTextColor,
                                bidButtons[sizeIndex].getWidth() * 0.08F + bidButtons[index].getX(),
                                bidButtons[sizeIndex].getHeight() * 0.21F + bidButtons[index].getY(), width * 0.05F,
                                true, Touchable.disabled, false, 2, ""));
                        // Values at or below the current high bid are grayed and made untouchable.
                        // After a computer opening at 16, buttons 14, 15 and 16 are locked.
                        if (bid <= GameApp.highestBid) {
                            bidButtons[index].setColor(Color.GRAY);
                            bidButtons[index].setTouchable(Touchable.disabled);
                            ((Container) bidButtons[index].getUserObject()).getActor().setColor(Color.GRAY);
                        }
                    }
                }
            }
            // The pass button is hidden while bidValue is 0, so a human who acts first must bid.
            // Any later opening has a bid standing, which is why the reopen path below shows it
            // without a check.
            passButton = ActorFactory.addNamedImage(bidGroup, GameApp.assetPath + GameApp.buttonFile, width * 0.6F,
                    GameApp.height * 0.19F, width * 0.11F, width * 0.075F, 1.0F, GameApp.bidValue > 0,
                    Touchable.enabled, "pass", skin);
            passButton.setUserObject(ActorFactory.addLabelContainer(bidGroup, "pass".toUpperCase(), GameApp.textFont,
                    GameApp.buttonTextColor, passButton.getWidth() * 0.28F + passButton.getX(),
                    passButton.getHeight() * 0.235F + passButton.getY(), width * 0.05F, GameApp.bidValue > 0,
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
                                    // The whole dialog is locked after one press. The reopen path
                                    // sets it back to childrenOnly.
                                    bidGroup.setTouchable(Touchable.disabled);
                                    Actor buttonLabel = (Container) hit.getUserObject();
                                    if (buttonLabel != null) {
                                        buttonLabel.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                                Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                    }
                                    if (!GameApp.muted) {
                                        GameApp.clickSound.play();
                                    }
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            bidOverlay.setVisible(false);
                                            if (hit.getName().equalsIgnoreCase("pass")) {
                                                seats[0].passed = true;
                                                seats[0].setLabelText(seats[0].label, "PASS");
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
                                                // The button name is the bid value, e.g. "21" sets
                                                // both bidValue and highestBid to 21.
                                                GameApp.highestBid = GameApp.bidValue =
                                                        (byte) Integer.parseInt(hit.getName());
                                                bidder = seats[0];
                                                seats[0].setLabelText(seats[0].label, "" + (int) GameApp.bidValue);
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
                                            // bidding.
                                            bidGroup.addAction(Actions.sequence(Actions.moveTo(
                                                    -GameApp.width * GameApp.offscreenFactor, 0.0F, 0.5F,
                                                    Easing.DIALOG)));
                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        } else if (group != null) {
            group.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.5F, Easing.DIALOG),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    bidOverlay.setVisible(true);
                    bidGroup.setTouchable(Touchable.childrenOnly);
                    if (passButton != null) {
                        passButton.setVisible(true);
                        ((Actor) passButton.getUserObject()).setVisible(true);
                    }
                    for (byte i = 0; i < bidButtons.length; i++) {
                        Actor bidButton = bidButtons[i];
                        // Button names are bid values, so parsing them finds the ones the new
                        // highestBid has passed.
                        if (bidButton != null && Integer.parseInt(bidButton.getName()) <= GameApp.highestBid) {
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
     * Sets up the turn of GameApp.turn. advance moves to the next seat, wrapping 3 to 0. The human
     * gets playable cards marked: a last card is played automatically, a lead allows every card,
     * and a follow allows only cards of the led suit. With none of the led suit, the trump dialog
     * comes first (once), then every card. Computer seats play after 0.6 s.
     */
    public void nextTurn(boolean advance) {
        if (advance) {
            GameApp.turn++;
        }
        byte turn = GameApp.turn;
        if (turn > 3) {
            GameApp.turn = 0;
        }
        // The hand stays locked for computer turns. It is opened only below, when the turn is seat
        // 0's.
        handGroup.setTouchable(Touchable.disabled);
        if (turnIndicator != null) {
            turnIndicator.setVisible(false);
        }
        if (turnIndicator.getActions().d == 0) {
            turnIndicator.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.fadeOut(0.2F))));
        }
        if (isHuman(GameApp.turn)) {
            handGroup.setTouchable(Touchable.childrenOnly);
            CardPad seat = seats[GameApp.turn];
            if (turnIndicator != null) {
                turnIndicator.setVisible(true);
                turnIndicator.setPosition(GameApp.width * 0.46F, GameApp.height * 0.2F);
                turnIndicator.setRotation(0.0F);
                ((Label) turnIndicator.getActor()).setText("Your Turn".toUpperCase());
            }
            // A single remaining card is played automatically, and the hand is locked first so a
            // tap cannot play it twice.
            if (seat.cards.size() == 1) {
                handGroup.setTouchable(Touchable.disabled);
                ArrayList<Card> cards = seat.cards;
                playCard(cards.get(GameApp.random.nextInt(cards.size())));
            } else if (trickCards.size() == 0) {
                for (byte i = 0; i < seat.cards.size(); i++) {
                    Card card = seat.cards.get(i);
                    if (GameApp.trumpOpen && card.suit == GameApp.trumpSuit) {
                        card.setColor(Color.YELLOW);
                        card.setTouchable(Touchable.enabled);
                    } else {
                        card.setColor(Color.WHITE);
                        card.setTouchable(Touchable.enabled);
                    }
                }
            } else if (trickCards.size() > 0) {
                // The first card in the trick sets the led suit. Suits 0..3 map to the seat's four
                // per-suit lists, and anything else falls to the suit-3 list.
                byte ledSuit = trickCards.get(0).suit;
                ArrayList<Card> suitCards;
                if (ledSuit == 0) {
                    suitCards = seat.suit0Cards;
                } else if (ledSuit == 1) {
                    suitCards = seat.suit1Cards;
                } else if (ledSuit == 2) {
                    suitCards = seat.suit2Cards;
                } else {
                    suitCards = seat.suit3Cards;
                }
                if (suitCards != null && suitCards.size() > 0) {
                    for (byte i = 0; i < seat.cards.size(); i++) {
                        Card card = seat.cards.get(i);
                        // Cards outside the led suit are grayed and disabled, which is how
                        // following suit is enforced for the human.
                        if (!suitCards.contains(card)) {
                            card.setColor(Color.GRAY);
                            card.setTouchable(Touchable.disabled);
                        } else if (GameApp.trumpOpen && card.suit == GameApp.trumpSuit) {
                            card.setColor(Color.YELLOW);
                            card.setTouchable(Touchable.enabled);
                        } else {
                            card.setColor(Color.WHITE);
                            card.setTouchable(Touchable.enabled);
                        }
                    }
                } else if (suitCards != null && suitCards.size() == 0) {
                    // trumpAsked is set by either dialog answer, and by a computer seat opening
                    // trump, so the question is asked at most once per deal.
                    if (!GameApp.trumpAsked) {
                        showNoMatchDialog();
                    } else {
                        for (byte i = 0; i < seat.cards.size(); i++) {
                            Card card = seat.cards.get(i);
                            if (GameApp.trumpOpen && card.suit == GameApp.trumpSuit) {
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
            Container indicator = turnIndicator;
            if (indicator != null && GameApp.turn == 2) {
                indicator.setVisible(true);
                turnIndicator.setPosition(GameApp.width * 0.48F, GameApp.height * 0.615F);
                turnIndicator.setRotation(180.0F);
                ((Label) turnIndicator.getActor()).setText("Top Turn".toUpperCase());
            } else if (indicator != null && GameApp.turn == 1) {
                indicator.setVisible(true);
                turnIndicator.setPosition(GameApp.width * 0.1F, GameApp.height * 0.48F);
                turnIndicator.setRotation(270.0F);
                ((Label) turnIndicator.getActor()).setText("Left Turn".toUpperCase());
            } else if (indicator != null && GameApp.turn == 3) {
                indicator.setVisible(true);
                turnIndicator.setPosition(GameApp.width * 0.84F, GameApp.height * 0.48F);
                turnIndicator.setRotation(90.0F);
                ((Label) turnIndicator.getActor()).setText("Right Turn".toUpperCase());
            }
            // The 0.6 s delay lets the previous card's move finish before the computer seat plays.
            tableGroup.addAction(Actions.sequence(Actions.delay(0.6F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    CardPad seat = seats[GameApp.turn];
                    if (trickCards.size() == 0) {
                        ArrayList<Card> cards = seat.cards;
                        playCard(cards.get(GameApp.random.nextInt(cards.size())));
                    } else if (trickCards.size() > 0) {
                        CardPad player = seats[GameApp.turn];
                        Card leadCard = trickCards.get(0);
                        byte ledSuit = leadCard.suit;
                        ArrayList<Card> suitCards;
                        if (ledSuit == 0) {
                            suitCards = player.suit0Cards;
                        } else if (ledSuit == 1) {
                            suitCards = player.suit1Cards;
                        } else if (ledSuit == 2) {
                            suitCards = player.suit2Cards;
                        } else {
                            suitCards = player.suit3Cards;
                        }
                        if (suitCards != null && suitCards.size() > 0) {
                            // In this game a lower rank value is stronger (finishTrick picks the
                            // lowest rank). This finds the strongest card of the led suit already
                            // in the trick.
                            for (byte i = 0; i < trickCards.size(); i++) {
                                Card played = trickCards.get(i);
                                if (played != null && played.suit == leadCard.suit && played.rank < leadCard.rank) {
                                    leadCard = played;
                                }
                            }
                            // lowerCard is set when the seat holds a led-suit card that beats that
                            // one. The seat then plays the first card of its suit list, otherwise
                            // the last. Which cards those are depends on the order CardPad keeps
                            // in the lists.
                            Card lowerCard = null;
                            for (byte i = 0; i < suitCards.size(); i++) {
                                Card candidate = suitCards.get(i);
                                if (candidate != null && leadCard != null && candidate.suit == leadCard.suit
                                        && candidate.rank < leadCard.rank) {
                                    lowerCard = candidate;
                                }
                            }
                            if (lowerCard != null) {
                                playCard(suitCards.get(0));
                            } else {
                                playCard(suitCards.get(suitCards.size() - 1));
                            }
                        } else if (suitCards != null && suitCards.size() == 0 && !GameApp.trumpOpen) {
                            GameApp.trumpAsked = true;
                            GameApp.trumpOpen = true;
                            if (!GameApp.muted) {
                                GameApp.trumpSound.play();
                            }
                            for (byte i = 0; i < trickCards.size(); i++) {
                                Card played = trickCards.get(i);
                                if (played != null && GameApp.trumpOpen && played.suit == GameApp.trumpSuit) {
                                    played.setColor(Color.YELLOW);
                                }
                            }
                            int trump = GameApp.trumpSuit;
                            ArrayList<Card> trumpCards;
                            if (trump == 0) {
                                trumpCards = player.suit0Cards;
                            } else if (trump == 1) {
                                trumpCards = player.suit1Cards;
                            } else if (trump == 2) {
                                trumpCards = player.suit2Cards;
                            } else {
                                trumpCards = player.suit3Cards;
                            }
                            // Plays the last card of its trump list if it has any trumps,
                            // otherwise a random card.
                            if (trumpCards != null && trumpCards.size() > 0) {
                                playCard(trumpCards.get(trumpCards.size() - 1));
                            } else if (player.cards.size() > 0) {
                                ArrayList<Card> cards = seat.cards;
                                playCard(cards.get(GameApp.random.nextInt(cards.size())));
                            }
                        } else if (player.cards.size() > 0) {
                            ArrayList<Card> cards = seat.cards;
                            playCard(cards.get(GameApp.random.nextInt(cards.size())));
                        }
                    }
                }
            })));
        }
    }

    @Override
    public void render(float delta) {
        AppServices.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        AppServices.gl.glClear(16384);
        // While paused the stages do not act, so animations and queued game steps freeze, but the
        // last frame is still drawn.
        if (!paused) {
            GameApp.backgroundStage.act();
            stage.act();
        }
        GameApp.backgroundStage.draw();
        stage.draw();
    }

    /**
     * Settles the trick once four cards are down. A lower rank value wins. With trump open, the
     * strongest trump wins. Otherwise the strongest card of the led suit (the first card played)
     * wins, and off-suit cards never win.
     */
    public void finishTrick() {
        winningCard = null;
        if (GameApp.trumpOpen) {
            for (byte i = 0; i < trickCards.size(); i++) {
                Card card = trickCards.get(i);
                if (card != null && card.suit == GameApp.trumpSuit && winningCard == null) {
                    winningCard = card;
                } else if (card != null && card.suit == GameApp.trumpSuit) {
                    Card best = winningCard;
                    if (best != null && best.rank > card.rank) {
                        winningCard = card;
                    }
                }
            }
        }
        if (winningCard == null) {
            for (byte i = 0; i < trickCards.size(); i++) {
                Card card = trickCards.get(i);
                // The led card is the starting best, so a trick with no trumps always has a
                // winner.
                if (i == 0) {
                    winningCard = card;
                }
                Card best = winningCard;
                if (card.suit == best.suit && best.rank > card.rank) {
                    winningCard = card;
                }
            }
        }
        Actor winner = winningCard;
        if (winner != null) {
            // The winning card flashes white and green 5 times, 0.2 s each, before points are
            // counted.
            winner.addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.run(new Runnable() {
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
                    if (!GameApp.muted) {
                        GameApp.trickSound.play();
                    }
                    // Trick points are the sum of the four cards' points, credited both to the
                    // team (seat % 2) and to the winning seat's own total.
                    trickPoints = 0;
                    for (byte i = 0; i < trickCards.size(); i++) {
                        trickPoints = trickPoints + trickCards.get(i).points;
                    }
                    teamPoints[winningCard.owner.seat % 2] += trickPoints;
                    winningCard.owner.points += trickPoints;
                    if (trickPoints > 0) {
                        float width = GameApp.width;
                        Actor pointsLabel = ActorFactory.addLabel(overlayGroup, "+" + trickPoints, GameApp.pointsFont,
                                Color.YELLOW, width * 0.47F, GameApp.height * 0.47F, width * 0.05F, 1, true,
                                Touchable.disabled);
                        CardPad owner = winningCard.owner;
                        pointsLabel.addAction(Actions.sequence(Actions.delay(0.4F),
                                Actions.parallel(Actions.fadeOut(0.45F),
                                        Actions.moveTo(owner.x, owner.y, 0.5F, Easing.DIALOG)),
                                Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                CardPad owner = winningCard.owner;
                                byte points = owner.points;
                                // Scores below 10 get a leading zero, e.g. 5 shows "05".
                                owner.setLabelText(owner.label, (points < 10 ? "0" : "") + (int) points);
                                Label label = teamScoreLabels[winningCard.owner.seat % 2];
                                label.setText((teamPoints[winningCard.owner.seat % 2] >= 10 ? "" : "0")
                                        + teamPoints[winningCard.owner.seat % 2]);
                            }
                        })));
                    }
                    for (byte i = 0; i < trickCards.size(); i++) {
                        Actor card = trickCards.get(i);
                        CardPad owner = winningCard.owner;
                        card.addAction(Actions.parallel(Actions.scaleTo(0.0F, 0.0F, 0.5F),
                                Actions.moveTo(owner.x, owner.y, 0.6F, Easing.MOVE)));
                    }
                    // The 1.3 s delay outlasts the 0.6 s collect animation. An empty hand for the
                    // winner means all 8 tricks are done.
                    tableGroup.addAction(Actions.sequence(Actions.delay(1.3F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (winningCard.owner.cards.size() > 0) {
                                // The trick winner leads next, so the following nextTurn(false)
                                // keeps the turn with that seat and does not advance.
                                GameApp.turn = winningCard.owner.seat;
                                winningCard = null;
                                trickCards.clear();
                                // After trump is open, the trick winner is checked once for a marriage in trump.
                                if (GameApp.trumpOpen && GameApp.marriageState == null
                                        && !marriageSeats.contains(GameApp.turn) && marriageSeats.size() < 4) {
                                    // Once trump is open and no marriage has been found, each seat
                                    // is checked at most once, at the first trick it wins. The
                                    // seat is recorded before the check, so a seat without the
                                    // pair is never checked again.
                                    marriageSeats.add(Byte.valueOf(GameApp.turn));
                                    CardPad seat = seats[GameApp.turn];
                                    if (seat != null) {
                                        boolean hasRankFour = false;
                                        boolean hasRankFive = false;
                                        for (byte i = 0; i < seat.cards.size(); i++) {
                                            Card card = seat.cards.get(i);
                                            if (card != null && card.suit == GameApp.trumpSuit && card.rank == 4) {
                                                hasRankFour = true;
                                            } else if (card != null && card.suit == GameApp.trumpSuit
                                                    && card.rank == 5) {
                                                hasRankFive = true;
                                            }
                                        }
                                        // A marriage here means holding both trump ranks 4 and 5
                                        // in the remaining hand. It changes the bid only when the
                                        // holder sits on the bidder's team: odd seats raise it by
                                        // 4, even seats lower it by 4. Any other seat changes
                                        // nothing. Either change sets marriageState, which ends
                                        // all further checks.
                                        if (hasRankFour && hasRankFive) {
                                            byte seatIndex = seat.seat;
                                            if (seatIndex != 0 && seatIndex != 2 || bidder == null
                                                    || bidder.seat != 0 && bidder.seat != 2) {
                                                byte holderSeat = seat.seat;
                                                if ((holderSeat == 1 || holderSeat == 3) && bidder != null
                                                        && (bidder.seat == 1 || bidder.seat == 3)) {
                                                    // The corner "Bid N" label is rewritten first. The
                                                    // bidLabel field is then repointed at the banner
                                                    // text, so later updates no longer reach the corner
                                                    // label.
                                                    bidLabel.setText("Bid " + (int) GameApp.bidValue + "+4");
                                                    GameApp.bidValue += 4;
                                                    GameApp.marriageState = "found";
                                                    float width = GameApp.width;
                                                    Actor banner = ActorFactory.addImage(overlayGroup,
                                                            GameApp.assetPath + "transparent.png", width * 0.2F,
                                                            GameApp.height * 0.45F, width * 0.6F, width * 0.06F, 1.0F,
                                                            1.0F, true, Touchable.disabled, skin);
                                                    bidLabel = ActorFactory.addLabel(overlayGroup,
                                                            "you got marriage +4 in bid".toUpperCase(),
                                                            GameApp.textFont, Color.YELLOW,
                                                            banner.getX() + 0.28F * width,
                                                            banner.getY() + 0.023F * width, width * 0.015F, 1, true,
                                                            Touchable.disabled);
                                                    banner.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                            Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                            Actions.fadeOut(0.31F)));
                                                    bidLabel.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                            Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                            Actions.fadeOut(0.31F)));
                                                }
                                            } else {
                                                bidLabel.setText("Bid " + (int) GameApp.bidValue + "-4");
                                                GameApp.bidValue -= 4;
                                                GameApp.marriageState = "found";
                                                float width = GameApp.width;
                                                Actor banner = ActorFactory.addImage(overlayGroup,
                                                        GameApp.assetPath + "transparent.png", width * 0.2F,
                                                        GameApp.height * 0.45F, width * 0.6F, width * 0.06F, 1.0F,
                                                        1.0F, true, Touchable.disabled, skin);
                                                bidLabel = ActorFactory.addLabel(overlayGroup,
                                                        "you got marriage -4 in bid".toUpperCase(), GameApp.textFont,
                                                        Color.YELLOW, banner.getX() + 0.28F * width,
                                                        banner.getY() + 0.023F * width, width * 0.015F, 1, true,
                                                        Touchable.disabled);
                                                banner.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                        Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                        Actions.fadeOut(0.31F)));
                                                bidLabel.addAction(Actions.sequence(Actions.fadeOut(0.0F),
                                                        Actions.fadeIn(0.5F), Actions.delay(0.75F),
                                                        Actions.fadeOut(0.31F)));
                                            }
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

    @Override
    public boolean keyDown(int keycode) {
        // Android back key or escape
        if ((keycode == 4 || keycode == 111) && !dialogOpen) {
            dialogOpen = true;
            showExitDialog();
        }
        return false;
    }

    public void announceBidWinner() {
        // The bid dialog is thrown away for good here, so bidding cannot reopen in this screen.
        if (bidGroup != null) {
            bidGroup.clear();
            bidGroup.remove();
            bidGroup = null;
        }
        float width = GameApp.width;
        float height = GameApp.height;
        bidResultBg = ActorFactory.addImage(overlayGroup, GameApp.assetPath + "transparent.png", 0.2F * width,
                0.45F * height, 0.6F * width, 0.07F * width, 1.0F, 1.0F, true, Touchable.disabled, skin);
        // bidder must be non-null here (see nextBid). The banner shows for 0.25 s after its 0.5 s
        // scale-in, then shrinks and comes back as the small "Bid N" summary in the corner.
        bidLabel = ActorFactory.addLabel(overlayGroup,
                (bidder.name + " win the  bid  with  " + (int) GameApp.bidValue).toUpperCase(), GameApp.textFont,
                Color.WHITE, width * 0.49F, height * 0.497F, width * 0.015F, 1, true, Touchable.disabled);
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
                bidResultBg.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.35F, Easing.DIALOG),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        float width = GameApp.width;
                        float height = GameApp.height;
                        bidResultBg.setPosition(0.885F * width, 0.71F * height);
                        bidResultBg.setSize(0.115F * width, 0.06F * width);
                        bidResultBg.setScale(1.0F);
                        bidLabel.setText("Bid " + (int) GameApp.bidValue);
                        bidLabel.setPosition(0.925F * width, 0.775F * height);
                        bidLabel.setVisible(true);
                        ActorFactory.addLabel(overlayGroup, bidder.name.toUpperCase(), GameApp.scoreFont, Color.WHITE,
                                width * 0.943F, height * 0.69F, width * 0.05F, 1, true, Touchable.disabled);
                    }
                })));
                // Trump is chosen only if none is set. The human bidder gets the dialog. A
                // computer bidder takes a random suit 0..3 and the second half is dealt at once.
                if (GameApp.trumpSuit == -1) {
                    tableGroup.addAction(Actions.sequence(Actions.delay(1.25F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (bidder != null && bidder.seat == 0) {
                                showTrumpDialog();
                            } else {
                                GameApp.trumpSuit = GameApp.random.nextInt(4);
                                float width = GameApp.width;
                                trumpIcon = ActorFactory.addTintedImage(overlayGroup,
                                        GameApp.assetPath + "s" + GameApp.trumpSuit + ".png", Color.WHITE, bidder.x,
                                        bidder.y, width * 0.05F, 0.05F * width, 1.0F, true, Touchable.disabled, null,
                                        skin);
                                dealRemaining();
                            }
                        }
                    })));
                }
            }
        })));
    }

    public void showExitDialog() {
        // Only one exit dialog can exist, and the field is cleared on every way out. dialogOpen is
        // set here too, because the back button opens this without going through keyDown.
        if (confirmGroup == null) {
            dialogOpen = true;
            confirmGroup = new Group();
            stage.addActor(confirmGroup);
            float width = GameApp.width;
            confirmGroup.setPosition(GameApp.offscreenFactor * width, 0.0F);
            float height = GameApp.height;
            float extent = GameApp.offscreenFactor;
            // The backdrop is touchable and covers the screen around the dialog, so once visible
            // it takes taps that would reach the table or hand.
            final Image backdrop = ActorFactory.addImage(confirmGroup, GameApp.assetPath + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, 1.0F,
                    false, Touchable.enabled, skin);
            ActorFactory.addTintedImage(confirmGroup, GameApp.assetPath + "dialog.png", Color.WHITE, width * 0.3F,
                    height * 0.32F, width * 0.4F, width * 0.175F, 1.0F, true, Touchable.disabled, null, skin);
            ActorFactory.addLabel(confirmGroup, "Lose Current Game ?", GameApp.buttonFont, Color.WHITE,
                    width * 0.4925F, height * 0.54F, width * 0.015F, 1, true, Touchable.disabled);
            String[] options = {"Yes", "Reset", "No"};
            for (byte i = 0; i < 3; i++) {
                Actor optionButton = ActorFactory.addNamedImage(confirmGroup, GameApp.assetPath + GameApp.buttonFile,
                        0.314F * width + i * (0.14F * width), height * 0.35F, 0.09F * width, 0.06F * width, 1.0F, true,
                        Touchable.enabled, options[i].toLowerCase(), skin);
                optionButton.setUserObject(ActorFactory.addLabelContainer(confirmGroup, options[i], GameApp.buttonFont,
                        GameApp.buttonTextColor, optionButton.getX() + optionButton.getWidth() * 0.42F,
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
                                                        GameApp.instance.setScreen(new MenuScreen(stage, skin));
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
                                                        GameApp.instance.setScreen(new PlayScreen(stage, skin));
                                                    }
                                                }), Actions.fadeIn(0.5F)));
                                            } else if ("no".equalsIgnoreCase(hit.getName())) {
                                                if (backdrop != null) {
                                                    backdrop.setVisible(false);
                                                }
                                                Actor dialog = confirmGroup;
                                                if (dialog != null) {
                                                    dialog.addAction(Actions.sequence(Actions.moveTo(
                                                            -GameApp.width * GameApp.offscreenFactor, 0.0F, 0.51F,
                                                            Easing.DIALOG), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (confirmGroup != null) {
                                                                confirmGroup.clear();
                                                                confirmGroup.remove();
                                                                confirmGroup = null;
                                                            }
                                                            dialogOpen = false;
                                                            // "No" is the path that re-enables the table group,
                                                            // which the back button locked when pressed.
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
     * Starts the deal. GameApp.dealer is static, so each new screen moves the dealer one seat on,
     * wrapping 3 to 0. The dealer is dealt the first card, and dealSeat and turn start there.
     */
    public void startDeal() {
        dialogOpen = true;
        byte dealer = ++GameApp.dealer;
        if (dealer > 3) {
            GameApp.dealer = 0;
        }
        GameApp.turn = dealSeat = GameApp.dealer;
        dealIndex = 0;
        cardOffset = GameApp.cardWidth * 0.25F;
        // deck belongs to this screen and starts empty, so it holds exactly the ids 0..31 once,
        // shuffled.
        for (int i = 0; i < 32; i++) {
            deck.add(Integer.valueOf(i));
        }
        Collections.shuffle(deck);
        deckImage.addAction(Actions.sequence(Actions.moveTo(GameApp.width * 0.5F - GameApp.cardWidth / 2.0F,
                GameApp.height * 0.415F - GameApp.cardHeight / 2.0F, 0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                float width = GameApp.width;
                if (GameApp.dealer % 2 == 0) {
                    ActorFactory.addLabel(overlayGroup, "D".toUpperCase(), GameApp.titleFont, Color.YELLOW,
                            seats[GameApp.dealer].x + 0.085F * width, seats[GameApp.dealer].y + 0.02F * width,
                            width * 0.01F, 1, true, Touchable.disabled);
                } else {
                    ActorFactory.addLabel(overlayGroup, "D".toUpperCase(), GameApp.titleFont, Color.YELLOW,
                            seats[GameApp.dealer].x + 0.085F * width, seats[GameApp.dealer].y + 0.02F * width,
                            width * 0.01F, 1, true, Touchable.disabled);
                }
                // The first pass deals 16 cards, 4 per seat. The rest waits in dealRemaining until
                // trump is known.
                deckImage.addAction(Actions.sequence(Actions.repeat(16, Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        final CardPad seat = seats[dealSeat];
                        cardOffset = seat.cards.size() * GameApp.cardSpacing;
                        dealtCardId = deck.get(dealIndex);
                        final Card card = new Card(handGroup, cardBack, cardTextures[dealtCardId], dealtCardId, seat,
                                deckImage.getX(), deckImage.getY(), GameApp.cardWidth, GameApp.cardHeight, 1.0F,
                                Touchable.enabled);
                        seat.addCard(card);
                        byte nextSeat = ++dealSeat;
                        dealIndex++;
                        if (nextSeat > 3) {
                            dealSeat = 0;
                        }
                        byte seatIndex = seat.seat;
                        float targetX = seatIndex % 2 == 0 ? seat.x + cardOffset : seat.x;
                        float targetY;
                        if (seatIndex % 2 == 0) {
                            targetY = seat.y;
                        } else {
                            targetY = cardOffset / 2.0F + seat.y;
                        }
                        card.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, GameApp.dealDuration,
                                Easing.MOVE), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                seat.arrange();
                                if (card.owner.seat == 0) {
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
                }), Actions.delay(GameApp.dealDuration))), Actions.delay(0.0F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Any seat can open the bidding. A start at seat 0 opens the dialog
                        // directly with bidValue 0, so the human must bid.
                        bidSeat = (byte) GameApp.random.nextInt(4);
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

    public void showResult() {
        // Built at most once per screen. The group slides in from the left after 0.25 s and stays
        // untouchable until that slide ends.
        if (resultGroup == null) {
            resultGroup = new Group();
            stage.addActor(resultGroup);
            tableGroup.setTouchable(Touchable.disabled);
            handGroup.setTouchable(Touchable.disabled);
            resultGroup.setTouchable(Touchable.disabled);
            float width = GameApp.width;
            resultGroup.setPosition(-width * GameApp.offscreenFactor, 0.0F);
            dialogOpen = true;
            float height = GameApp.height;
            float extent = GameApp.offscreenFactor;
            final Image backdrop = ActorFactory.addNamedImage(resultGroup, GameApp.assetPath + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                    Touchable.disabled, null, skin);
            int rounds = GameApp.rounds;
            // Single-round game: counts the game, and counts a win only when seat 0 or 2 bid and
            // team A reached the bid.
            if (rounds <= 1) {
                GameApp.gamesPlayed++;
                CardPad bidTeam = bidder;
                if (bidTeam != null && (bidTeam.name.equalsIgnoreCase("you") || bidder.name.equalsIgnoreCase("top"))
                        && teamPoints[0] >= GameApp.bidValue) {
                    GameApp.gamesWon++;
                }
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "dialog.png", Color.WHITE, width * 0.3F,
                        height * 0.2F, width * 0.4F, width * 0.25F, 1.0F, true, Touchable.disabled, null, skin);
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "ribbon.png", Color.WHITE, width * 0.2F,
                        height * 0.51F, width * 0.6F, width * 0.14F, 1.0F, true, Touchable.disabled, null, skin);
                if (bidder != null && bidder.name.equalsIgnoreCase("you")) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[0] >= GameApp.bidValue ? " You  win " : " You  Lose ").toUpperCase(),
                            GameApp.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[0] >= GameApp.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                } else if (bidder != null && bidder.name.equalsIgnoreCase("top")) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[0] >= GameApp.bidValue ? " Team a  win " : " Team b Lose ").toUpperCase(),
                            GameApp.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[0] >= GameApp.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                } else if (bidder != null && (bidder.name.equalsIgnoreCase("left")
                        || bidder.name.equalsIgnoreCase("right"))) {
                    Actor title = ActorFactory.addLabel(resultGroup,
                            (teamPoints[1] >= GameApp.bidValue ? " Team b  wins " : " Team b  Lose ").toUpperCase(),
                            GameApp.titleFont, Color.YELLOW, width * 0.47F, height * 0.645F, width * 0.05F, 1, true,
                            Touchable.disabled);
                    if (teamPoints[1] >= GameApp.bidValue) {
                        title.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                                Actions.fadeOut(0.2F))));
                    }
                }
                ActorFactory.addLabel(resultGroup, "Your Team ".toUpperCase(), GameApp.textFont, Color.WHITE,
                        width * 0.435F, height * 0.45F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Opponent Team ".toUpperCase(), GameApp.textFont, Color.WHITE,
                        width * 0.435F, height * 0.36F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamPoints[0], GameApp.textFont, Color.WHITE, width * 0.58F,
                        height * 0.45F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamPoints[1], GameApp.textFont, Color.WHITE, width * 0.58F,
                        height * 0.36F, width * 0.05F, 1, true, Touchable.disabled);
                buttonRowY = height * 0.2F;
                String[] options = {"Home", "Rematch"};
                for (byte i = 0; i < 2; i++) {
                    Actor optionButton = ActorFactory.addNamedImage(resultGroup, GameApp.assetPath + GameApp.buttonFile,
                            0.301F * width + i * (0.27F * width), buttonRowY, width * 0.125F, width * 0.065F, 1.0F,
                            true, Touchable.enabled, options[i].toLowerCase(), skin);
                    optionButton.setUserObject(ActorFactory.addLabelContainer(resultGroup, options[i],
                            GameApp.buttonFont, GameApp.buttonTextColor,
                            optionButton.getX() + optionButton.getWidth() * 0.44F,
                            optionButton.getY() + optionButton.getHeight() * 0.45F, width * 0.015F, true,
                            Touchable.disabled, false, 2, ""));
                }
            } else if (rounds <= 5) {
                CardPad bidTeam = bidder;
                if (bidTeam != null && bidTeam.seat % 2 == 0 && teamPoints[0] >= GameApp.bidValue) {
                    GameApp.roundScores[GameApp.roundIndex][0] = (byte) teamPoints[0];
                } else if (bidTeam != null && bidTeam.seat % 2 != 0) {
                    GameApp.roundScores[GameApp.roundIndex][0] = (byte) teamPoints[0];
                } else {
                    GameApp.roundScores[GameApp.roundIndex][0] = 0;
                }
                if (bidTeam != null && (bidTeam.seat == 1 || bidTeam.seat == 3) && teamPoints[1] >= GameApp.bidValue) {
                    GameApp.roundScores[GameApp.roundIndex][1] = (byte) teamPoints[1];
                } else if (bidTeam != null && (bidTeam.seat == 1 || bidTeam.seat == 3)
                        && teamPoints[1] < GameApp.bidValue) {
                    GameApp.roundScores[GameApp.roundIndex][1] = 0;
                } else {
                    GameApp.roundScores[GameApp.roundIndex][1] = (byte) teamPoints[1];
                }
                // The index moves on before the table is drawn, so the round just played is
                // listed. When it equals GameApp.rounds the match is over.
                GameApp.roundIndex++;
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "ribbon.png", Color.WHITE, width * 0.2F,
                        height * 0.6F, width * 0.6F, width * 0.14F, 1.0F, true, Touchable.disabled, null, skin);
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "dialog.png", Color.WHITE, width * 0.225F,
                        height * 0.04F, width * 0.55F, width * 0.4F, 1.0F, true, Touchable.disabled, null, skin);
                buttonRowY = height * 0.005F;
                tableTitleY = height * 0.64F;
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "rect.png", Color.WHITE, width * 0.385F,
                        height * 0.08F, width * 0.0045F, width * 0.36F, 1.0F, true, Touchable.disabled, null, skin);
                ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "rect.png", Color.WHITE, width * 0.59F,
                        height * 0.08F, width * 0.0045F, width * 0.36F, 1.0F, true, Touchable.disabled, null, skin);
                ActorFactory.addLabel(resultGroup, "Round".toUpperCase(), GameApp.textFont, Color.WHITE, width * 0.28F,
                        tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Team A".toUpperCase(), GameApp.textFont, Color.WHITE, width * 0.46F,
                        tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "Team B".toUpperCase(), GameApp.textFont, Color.WHITE,
                        width * 0.655F, tableTitleY, width * 0.05F, 1, true, Touchable.disabled);
                // Rows are 0.095 of the height apart. Row 6 holds the totals, which leaves rows
                // 1..5 for up to five rounds.
                for (byte i = 0; i < 7; i++) {
                    ActorFactory.addTintedImage(resultGroup, GameApp.assetPath + "rect.png", Color.WHITE,
                            width * 0.232F, 0.65F * height - i * (height * 0.095F), width * 0.536F, width * 0.003F,
                            1.0F, true, Touchable.disabled, null, skin);
                }
                for (byte round = 0; round < GameApp.roundIndex; round++) {
                    int number = round + 1;
                    float rowOffset = number;
                    ActorFactory.addLabel(resultGroup, "" + number, GameApp.textFont, Color.WHITE, width * 0.28F,
                            tableTitleY - height * 0.095F * rowOffset, width * 0.05F, 1, true, Touchable.disabled);
                    ActorFactory.addLabel(resultGroup, "" + (int) GameApp.roundScores[round][0], GameApp.textFont,
                            Color.WHITE, width * 0.46F, tableTitleY - height * 0.095F * rowOffset, width * 0.05F, 1,
                            true, Touchable.disabled);
                    ActorFactory.addLabel(resultGroup, "" + (int) GameApp.roundScores[round][1], GameApp.textFont,
                            Color.WHITE, width * 0.655F, tableTitleY - rowOffset * (height * 0.095F), width * 0.05F, 1,
                            true, Touchable.disabled);
                }
                teamATotal = 0;
                teamBTotal = 0;
                for (byte round = 0; round < GameApp.roundIndex; round++) {
                    teamATotal += GameApp.roundScores[round][0];
                }
                for (byte round = 0; round < GameApp.roundIndex; round++) {
                    teamBTotal += GameApp.roundScores[round][1];
                }
                ActorFactory.addLabel(resultGroup, "Total", GameApp.textFont, Color.WHITE, width * 0.28F,
                        tableTitleY - height * 0.095F * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamATotal, GameApp.textFont,
                        teamATotal > teamBTotal ? Color.YELLOW : Color.WHITE, width * 0.46F,
                        tableTitleY - height * 0.095F * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                ActorFactory.addLabel(resultGroup, "" + teamBTotal, GameApp.textFont,
                        teamBTotal > teamATotal ? Color.YELLOW : Color.WHITE, width * 0.655F,
                        tableTitleY - 0.095F * height * 6.0F, width * 0.05F, 1, true, Touchable.disabled);
                if (GameApp.roundIndex == GameApp.rounds) {
                    ActorFactory.addLabel(resultGroup,
                            (teamATotal > teamBTotal ? " Team A  wins " : " Team B wins ").toUpperCase(),
                            GameApp.headlineFont, Color.GREEN, width * 0.47F, height * 0.74F, width * 0.05F, 1, true,
                            Touchable.disabled)
                            .addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.2F), Actions.delay(0.1F),
                            Actions.fadeOut(0.2F))));
                } else {
                    ActorFactory.addLabel(resultGroup,
                            (teamATotal > teamBTotal ? " Team A  leading " : " Team B leading ").toUpperCase(),
                            GameApp.headlineFont, Color.WHITE, width * 0.47F, height * 0.74F, width * 0.05F, 1, true,
                            Touchable.disabled);
                }
                String[] options = {"Home", GameApp.roundIndex == GameApp.rounds ? "Rematch" : "Continue"};
                for (byte i = 0; i < 2; i++) {
                    Actor optionButton = ActorFactory.addNamedImage(resultGroup, GameApp.assetPath + GameApp.buttonFile,
                            0.13F * width + i * (0.615F * width), buttonRowY, width * 0.125F, width * 0.065F, 1.0F,
                            true, Touchable.enabled, options[i].toLowerCase(), skin);
                    optionButton.setUserObject(ActorFactory.addLabelContainer(resultGroup, options[i],
                            GameApp.buttonFont, GameApp.buttonTextColor,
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
                            resultGroup.setTouchable(Touchable.disabled);
                            if (!GameApp.muted) {
                                GameApp.clickSound.play();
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
                                    // moved on and roundIndex kept.
                                    if (!"continue".equalsIgnoreCase(hit.getName())
                                            && !"rematch".equalsIgnoreCase(hit.getName())) {
                                        if (GameApp.instance.platform != null && "rate".equals(hit.getName())) {
                                            AppServices.net.openUri(GameApp.instance.platform.rateUrl());
                                        }
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35F),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                GameApp.instance.setScreen(new MenuScreen(stage, skin));
                                            }
                                        }), Actions.fadeIn(0.35F)));
                                    } else {
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.25F),
                                                Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogOpen = false;
                                                GameApp.instance.setScreen(new PlayScreen(stage, skin));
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
            resultGroup.addAction(Actions.sequence(Actions.delay(0.25F),
                    Actions.moveTo(0.0F, 0.0F, 0.51F, Easing.DIALOG), Actions.run(new Runnable() {
                @Override
                public void run() {
                    backdrop.setVisible(true);
                    resultGroup.setTouchable(Touchable.childrenOnly);
                    if (bidder != null && (bidder.name.equalsIgnoreCase("you") || bidder.name.equalsIgnoreCase("top"))) {
                        if (teamPoints[0] >= GameApp.bidValue) {
                            if (!GameApp.muted) {
                                GameApp.winSound.play();
                            }
                        } else if (!GameApp.muted) {
                            GameApp.loseSound.play();
                        }
                    } else if (bidder != null && (bidder.name.equalsIgnoreCase("left")
                            || bidder.name.equalsIgnoreCase("right"))) {
                        if (teamPoints[1] >= GameApp.bidValue) {
                            if (!GameApp.muted) {
                                GameApp.winSound.play();
                            }
                        } else if (!GameApp.muted) {
                            GameApp.loseSound.play();
                        }
                    }
                    // An interstitial is asked for about half the time, only when a platform
                    // object exists.
                    if (GameApp.instance.platform != null && GameApp.random.nextInt(2) == 1) {
                        GameApp.instance.platform.showInterstitial();
                    }
                }
            })));
        }
    }

    /**
     * Plays a card for any seat. card must not be null, since it is used below without a check. It
     * is taken out of the hand and the suit lists are rebuilt before it joins the trick, so
     * follow-suit checks see the current hand.
     */
    public void playCard(Card card) {
        if (card != null && card.owner.seat == 0) {
            trickTargetX = GameApp.width * 0.5F - GameApp.cardWidth / 2.0F;
            trickTargetY = GameApp.height * 0.2575F;
        } else if (card != null && card.owner.seat == 1) {
            trickTargetX = GameApp.width * 0.39F;
            trickTargetY = GameApp.height * 0.42F - GameApp.cardHeight / 2.0F;
        } else if (card != null && card.owner.seat == 2) {
            trickTargetX = GameApp.width * 0.5F - GameApp.cardWidth / 2.0F;
            trickTargetY = GameApp.height * 0.415F;
        } else if (card != null && card.owner.seat == 3) {
            trickTargetX = GameApp.width * 0.55F;
            trickTargetY = GameApp.height * 0.42F - GameApp.cardHeight / 2.0F;
        }
        if (turnIndicator != null) {
            turnIndicator.setVisible(false);
        }
        // reveal turns computer cards face up as they are played.
        card.reveal();
        card.owner.cards.remove(card);
        card.owner.updateSuits();
        card.owner.arrange();
        trickCards.add(card);
        if (card.owner.seat != 0 && GameApp.trumpOpen && card.suit == GameApp.trumpSuit) {
            card.setColor(Color.YELLOW);
        }
        if (!GameApp.muted) {
            GameApp.cardSound.play();
        }
        // Cards from odd (side) seats are turned 90 degrees. When the move ends, the next seat
        // plays, or the trick is settled once four cards are down.
        card.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(card.owner.seat % 2 != 0 ? 90.0F : 0.0F,
                0.25F), Actions.moveTo(trickTargetX, trickTargetY, 0.35F, Easing.MOVE)), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (trickCards.size() < 4) {
                    nextTurn(true);
                } else {
                    finishTrick();
                }
            }
        })));
    }

    /**
     * Trump dialog for a human bidder. Options s0..s3 name a suit. "s4" picks the seventh-card
     * rule, stored as trumpSuit 10 and resolved when dealRemaining finishes.
     */
    public void showTrumpDialog() {
        if (trumpGroup == null) {
            trumpGroup = new Group();
            stage.addActor(trumpGroup);
            float width = GameApp.width;
            trumpGroup.setPosition(GameApp.offscreenFactor * width, 0.0F);
            float height = GameApp.height;
            float extent = GameApp.offscreenFactor;
            final Image backdrop = ActorFactory.addNamedImage(trumpGroup, GameApp.assetPath + "transparent.png",
                    -width * extent, -height * extent, extent * 2.0F * width, height * (extent * 2.0F), 1.0F, false,
                    Touchable.disabled, null, skin);
            ActorFactory.addTintedImage(trumpGroup, GameApp.assetPath + "dialog.png", Color.WHITE, width * 0.225F,
                    height * 0.325F, width * 0.55F, width * 0.22F, 1.0F, true, Touchable.disabled, null, skin);
            bidTitleLabel = ActorFactory.addLabel(trumpGroup, "Choose Trump Suit".toUpperCase(), GameApp.titleFont,
                    Color.WHITE, width * 0.45F, height * 0.6F, width * 0.05F, 1, true, Touchable.disabled);
            for (byte i = 0; i < 5; i++) {
                Actor option = ActorFactory.addTintedImage(trumpGroup,
                        GameApp.assetPath + (i == 4 ? "rrect" : "s" + i) + ".png", Color.WHITE,
                        0.255F * width + 0.1F * width * i, GameApp.height * 0.4F, width * 0.09F, width * 0.09F, 1.0F,
                        true, Touchable.enabled, "s" + i, skin);
                if (i == 4) {
                    option.setUserObject(ActorFactory.addLabelContainer(trumpGroup, "7th", GameApp.titleFont,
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
                                // Only named Images count, so a tap on the "7th" caption does not
                                // choose.
                                if (hit != null && hit instanceof Image && hit.getName() != null) {
                                    trumpGroup.setTouchable(Touchable.disabled);
                                    hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
                                            Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                                    if (hit.getName().startsWith("s")) {
                                        if ("s0".equalsIgnoreCase(hit.getName())) {
                                            GameApp.trumpSuit = 0;
                                        } else if ("s1".equalsIgnoreCase(hit.getName())) {
                                            GameApp.trumpSuit = 1;
                                        } else if ("s2".equalsIgnoreCase(hit.getName())) {
                                            GameApp.trumpSuit = 2;
                                        } else if ("s3".equalsIgnoreCase(hit.getName())) {
                                            GameApp.trumpSuit = 3;
                                        } else if ("s4".equalsIgnoreCase(hit.getName())) {
                                            // Trump will be the suit of the seventh card.
                                            GameApp.trumpSuit = 10;
                                        }
                                        if ("s4".equalsIgnoreCase(hit.getName())) {
                                            backdrop.setVisible(false);
                                            trumpGroup.addAction(Actions.sequence(Actions.moveTo(
                                                    -GameApp.width * GameApp.offscreenFactor, 0.0F, 0.5F,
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
                                            float width = GameApp.width;
                                            // The icon starts just below the chosen option.
                                            // dealRemaining then moves it to the corner, because
                                            // trumpSuit is no longer 10.
                                            trumpIcon = ActorFactory.addTintedImage(tableGroup,
                                                    GameApp.assetPath + "s" + GameApp.trumpSuit + ".png", Color.WHITE,
                                                    hit.getX(), hit.getY() - GameApp.height * 0.15F, width * 0.05F,
                                                    width * 0.05F, 1.0F, true, Touchable.disabled, null, skin);
                                            backdrop.setVisible(false);
                                            trumpGroup.addAction(Actions.sequence(Actions.moveTo(
                                                    -width * GameApp.offscreenFactor, 0.0F, 0.5F, Easing.DIALOG),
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
