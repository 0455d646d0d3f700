/*
 * Plays deals on PlayScreen through Harness and checks dealing, bidding, trump choice, trick play,
 * scoring and the result dialogs. act() answers whichever dialog or turn waits for the human,
 * steered by bidWith, trumpWith and openTrump, and playUntil calls it frame by frame until a
 * condition holds. PlayScreen's private state is read by reflection on every call, so the reads
 * follow p after a reset or rematch replaces it. Several tests redeal until random deals have
 * shown every case they need, within a fixed deal limit.
 */
package app.syvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import app.twentyeight.TwentyEightScreen;
import app.ui.Card;
import app.ui.CardPad;

class PlayTest {
    Harness h;
    PlayScreen p;
    /**
     * Bid policy for act(): low takes the lowest open bid, high the highest, and pass passes
     * whenever pass is shown, otherwise bidding lowest.
     */
    String bidWith = "low";
    String trumpWith = "s0";
    String openTrump = "yes";

    void start() {
        h = new Harness();
        h.menu();
        h.tap("play");
        p = h.screen(PlayScreen.class);
    }

    CardPad[] seats() {
        return Harness.get(p, "seats");
    }

    ArrayList<Card> trick() {
        return Harness.get(p, "trickCards");
    }

    CardPad bidder() {
        return Harness.get(p, "bidder");
    }

    int[] teamPoints() {
        return Harness.get(p, "teamPoints");
    }

    static String text(Container<?> container) {
        return ((Label) container.getActor()).getText().toString();
    }

    /** The texts of the group's labels. */
    static List<String> labels(Group group) {
        List<String> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) {
                found.add(((Label) actor).getText().toString());
            }
        }
        return found;
    }

    /** A dialog that has slid in and takes touches. */
    static boolean ready(Group group) {
        // A dialog counts as ready once it is on the stage, its slide actions have ended at the
        // origin and it takes touches, so a tap lands where the button will stay.
        return group != null && group.getStage() != null && !group.hasActions() && group.getX() == 0
                && group.getY() == 0 && group.getTouchable() != Touchable.disabled;
    }

    Card playable() {
        // While any human card still has actions, no card is offered; after that the first
        // touchable card is chosen, or null when there is none.
        for (Card card : seats()[0].cards) {
            if (card.hasActions()) {
                return null;
            }
        }
        for (Card card : seats()[0].cards) {
            if (card.isTouchable()) {
                return card;
            }
        }
        return null;
    }

    boolean moving() {
        for (CardPad seat : seats()) {
            for (Card card : seat.cards) {
                if (card.hasActions()) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean humanTurn() {
        // The human may play only when turn is 0, the hand group passes touches to its cards, no
        // no-match dialog is open and a card can be picked.
        return TwentyEightScreen.turn == 0 && p.handGroup.getTouchable() == Touchable.childrenOnly
                && p.noMatchGroup == null && playable() != null;
    }

    Actor bidButton() {
        Actor pass = p.bidGroup.findActor("pass");
        // Of the touchable bid buttons, low keeps the first found and high the last: with a
        // highest bid of 16, low taps 17 and high taps 28, and with none open the choice falls
        // back to pass.
        if ("pass".equals(bidWith) && pass.isVisible()) {
            return pass;
        }
        Actor chosen = null;
        for (int bid = 14; bid <= 28; bid++) {
            Actor button = p.bidGroup.findActor("" + bid);
            if (button.isTouchable() && (chosen == null || "high".equals(bidWith))) {
                chosen = button;
            }
        }
        return chosen != null ? chosen : pass;
    }

    /** Answers whichever dialog or turn waits for the human; false when none does. */
    boolean act() {
        if (ready(p.bidGroup)) {
            h.tap(bidButton());
        } else if (ready(p.trumpGroup)) {
            h.tap(p.trumpGroup.findActor(trumpWith));
        } else if (ready(p.noMatchGroup)) {
            h.tap(p.noMatchGroup.findActor(openTrump));
        } else if (humanTurn()) {
            h.tap(playable());
        } else {
            return false;
        }
        return true;
    }

    void playUntil(BooleanSupplier done) {
        h.until(() -> {
            // done is tested before acting, so nothing is tapped once the condition holds; each
            // tap inside act() also runs 40 frames of its own.
            if (done.getAsBoolean()) {
                return true;
            }
            act();
            return false;
        });
    }

    void playDeal() {
        playUntil(() -> ready(p.resultGroup));
    }

    void reset() {
        h.tap(p.tableGroup.findActor("back"));
        pressReset();
    }

    /** Taps Reset on the exit dialog once no dialog sliding in over it stands on the button, and waits for the new table. */
    void pressReset() {
        PlayScreen old = p;
        Actor button = p.confirmGroup.findActor("reset");
        Vector2 middle = Harness.middle(button);
        // Polls the stage's hit test at the button's middle until it returns the button, then
        // waits for the next screen and adopts it as p.
        h.until(() -> h.stage().hit(middle.x, middle.y, true) == button);
        h.tap(button);
        h.until(() -> h.game.getScreen() != old);
        p = (PlayScreen) h.game.getScreen();
    }

    @Test
    void dealGivesFourCardsEachMarksTheDealerAndShowsYourCards() {
        start();
        // dealIndex 16 means four cards for each of the four seats; waiting until the last seat's
        // fourth card stops moving lets the texture checks settle.
        h.until(() -> p.dealIndex == 16 && seats()[3].cards.size() == 4 && !moving());
        CardPad[] seats = seats();
        for (CardPad seat : seats) {
            assertEquals(4, seat.cards.size());
            for (Card card : seat.cards) {
                // The human's seat, area 0, shows faces named c plus suit*8+rank, so suit 2 rank 5
                // is c21.png; every other seat shows the chosen card back.
                String shown = seat.area == 0 ? "c" + (card.suit * 8 + card.rank) + ".png" : TwentyEightScreen.cardBackName;
                assertSame(MenuTest.loaded(h, shown), MenuTest.texture(card));
            }
        }
        List<Actor> marks = new ArrayList<>();
        for (Actor actor : p.overlayGroup.getChildren()) {
            if (actor instanceof Label && "D".contentEquals(((Label) actor).getText())) {
                marks.add(actor);
            }
        }
        assertEquals(1, marks.size());
        assertEquals(seats[TwentyEightScreen.dealer].x + 0.085f * TwentyEightScreen.designWidth, marks.get(0).getX(), 0.01f);
    }

    @Test
    void oneRoundResultCountsTheGameAndOffersHomeAndRematch() {
        start();
        int played = TwentyEightScreen.totalGames;
        int won = TwentyEightScreen.youWinCount;
        List<Integer> coin = new ArrayList<>();
        // Records each nextInt(2) draw; the last such draw, 0 or 1, must equal the number of
        // showInterstitial calls.
        TwentyEightScreen.random = new Random() {
            @Override
            public int nextInt(int bound) {
                int value = super.nextInt(bound);
                if (bound == 2) {
                    coin.add(value);
                }
                return value;
            }
        };
        playDeal();
        CardPad bidder = bidder();
        int[] points = teamPoints();
        assertEquals(28, points[0] + points[1]);
        // Even areas, 0 and 2, form team A; only a made bid by team A adds to youWinCount, while
        // every finished deal adds one game.
        boolean teamA = bidder.area % 2 == 0;
        boolean made = points[teamA ? 0 : 1] >= TwentyEightScreen.bidValue;
        assertEquals(played + 1, TwentyEightScreen.totalGames);
        assertEquals(won + (teamA && made ? 1 : 0), TwentyEightScreen.youWinCount);
        String title = bidder.area == 0 ? (made ? " YOU  WIN " : " YOU  LOSE ")
                : bidder.area == 2 ? (made ? " TEAM A  WIN " : " TEAM A  LOSE ")
                : (made ? " TEAM B  WINS " : " TEAM B  LOSE ");
        List<String> shown = labels(p.resultGroup);
        assertTrue(shown.containsAll(List.of(title, "" + points[0], "" + points[1])), shown.toString());
        verify(h.platform, times(coin.get(coin.size() - 1))).showInterstitial();
        assertNotNull(p.resultGroup.findActor("home"));
        PlayScreen old = p;
        h.tap(p.resultGroup.findActor("rematch"));
        h.until(() -> h.game.getScreen() != old);
        assertTrue(h.game.getScreen() instanceof PlayScreen);
    }

    @Test
    void biddingTakesABidAboveTheHighBidOrAPassOnceABidStands() {
        start();
        boolean bid = false;
        boolean passed = false;
        for (int deal = 0; !(bid && passed); deal++) {
            // Random deals decide whether pass is offered, so the loop redeals until the human has
            // both bid and passed, giving up after 12 deals.
            assertTrue(deal < 12, "no deal let the human both bid and pass");
            if (deal > 0) {
                reset();
            }
            bidWith = "low";
            h.until(() -> ready(p.bidGroup));
            for (int value = 14; value <= 28; value++) {
                Actor button = p.bidGroup.findActor("" + value);
                // Buttons at or below the highest bid are gray and untouchable; for highestBid 18,
                // buttons 14 to 18 are gray and 19 to 28 white.
                boolean low = value <= TwentyEightScreen.highestBid;
                assertEquals(!low, button.isTouchable());
                assertEquals(low ? Color.GRAY : Color.WHITE, button.getColor());
            }
            Actor pass = p.bidGroup.findActor("pass");
            assertEquals(TwentyEightScreen.bidValue > 0, pass.isVisible());
            if (pass.isVisible() && !passed) {
                h.tap(pass);
                passed = true;
                assertTrue(seats()[0].passed);
                assertEquals("PASS", text(seats()[0].valueContainer));
            } else {
                Actor lowest = bidButton();
                int value = Integer.parseInt(lowest.getName());
                h.tap(lowest);
                bid = true;
                assertEquals("" + value, text(seats()[0].valueContainer));
                assertTrue(TwentyEightScreen.highestBid >= value);
            }
            // After the human's action the policy switches to pass so the bidding can end; the
            // overlay then names the winner as the bidder's label and the bid, in capitals.
            bidWith = "pass";
            playUntil(() -> labels(p.overlayGroup).stream().anyMatch(text -> text.contains(" WIN THE ")));
            assertTrue(labels(p.overlayGroup).contains(
                    (bidder().label + " win the  bid  with  " + TwentyEightScreen.bidValue).toUpperCase()));
        }
    }

    @Test
    void trumpIsYourSuitTheSeventhCardsOrTheComputersAndThenEveryHandHoldsEight() {
        start();
        List<String> seen = new ArrayList<>();
        for (int deal = 0; seen.size() < 3; deal++) {
            assertTrue(deal < 15, "seen only " + seen);
            if (deal > 0) {
                reset();
            }
            // The three outcomes are wanted in turn: the human picks s2, the human picks s4, then
            // a computer seat picks. High bids try to win the auction for the human; passing
            // leaves it to a computer.
            String wanted = !seen.contains("s2") ? "s2" : !seen.contains("s4") ? "s4" : "computer";
            bidWith = "computer".equals(wanted) ? "pass" : "high";
            trumpWith = "computer".equals(wanted) ? "s2" : wanted;
            int[] seventh = {-1};
            h.watch = () -> {
                // While trumpSuit still holds 10, the value the loop below waits to leave, and all
                // 32 cards are out, the suit of the human's seventh card is recorded once.
                if (seventh[0] == -1 && TwentyEightScreen.trumpSuit == 10 && p.dealIndex == 32) {
                    seventh[0] = seats()[0].cards.get(6).suit;
                }
            };
            playUntil(() -> p.dealIndex == 32 && TwentyEightScreen.trumpSuit != 10);
            h.watch = () -> { };
            for (CardPad seat : seats()) {
                assertEquals(8, seat.cards.size());
            }
            // Who actually won the bid decides which case this deal showed, so deals may repeat a
            // case; the loop runs until all three are seen or 15 deals pass.
            String chosen = bidder().area == 0 ? trumpWith : "computer";
            if ("s2".equals(chosen)) {
                assertEquals(2, TwentyEightScreen.trumpSuit);
            } else if ("s4".equals(chosen)) {
                assertEquals(seventh[0], TwentyEightScreen.trumpSuit);
            } else {
                assertTrue(TwentyEightScreen.trumpSuit >= 0 && TwentyEightScreen.trumpSuit < 4);
                assertSame(MenuTest.loaded(h, "s" + TwentyEightScreen.trumpSuit + ".png"), MenuTest.texture(p.trumpIcon));
            }
            if (!seen.contains(chosen)) {
                seen.add(chosen);
            }
        }
    }

    /** The trick's winner by the rules: the best trump once trump is open, else the best of the led suit. */
    static Card winner(List<Card> trick) {
        Card best = null;
        // Lower rank beats higher. With trump suit 1 open, the trick suit0 rank3, suit1 rank6,
        // suit1 rank2, suit0 rank0 goes to suit1 rank2; with trump closed, led suit 0 wins with
        // rank 0.
        for (Card card : trick) {
            if (TwentyEightScreen.trumpOpen && card.suit == TwentyEightScreen.trumpSuit && (best == null || card.rank < best.rank)) {
                best = card;
            }
        }
        if (best == null) {
            best = trick.get(0);
            for (Card card : trick) {
                if (card.suit == best.suit && card.rank < best.rank) {
                    best = card;
                }
            }
        }
        return best;
    }

    @Test
    void tricksFollowSuitOrOpenTrumpAndTheWinnerTakesThePoints() {
        start();
        List<List<Card>> hands = new ArrayList<>();
        // state holds last frame's trick size, whether trump was open last frame, the points of
        // the last full trick, the tricks settled and the human turns checked.
        int[] state = new int[5];
        Card[] expected = new Card[1];
        int[] before = new int[2];
        h.watch = () -> {
            CardPad[] seats = seats();
            List<Card> trick = trick();
            // The first frames only snapshot the hands, since a played card is checked against the
            // hand held in the frame before.
            if (seats == null || hands.isEmpty()) {
                for (int i = 0; seats != null && i < 4; i++) {
                    hands.add(new ArrayList<>(seats[i].cards));
                }
                return;
            }
            // A lone last card is played in the frame that clears the trick, so the next trick may already hold one.
            if (state[0] == 4 && trick.size() < 4) {
                // When a full trick shrinks, the winner's team gains exactly the trick's card
                // values and the other team gains nothing.
                int team = expected[0].pad.area % 2;
                assertEquals(before[team] + state[2], teamPoints()[team]);
                assertEquals(before[1 - team], teamPoints()[1 - team]);
                state[3]++;
                state[0] = 0;
            }
            if (trick.size() > state[0]) {
                Card played = trick.get(trick.size() - 1);
                List<Card> hand = hands.get(played.pad.area);
                assertTrue(hand.contains(played));
                int led = trick.get(0).suit;
                // A seat holding the led suit must follow it; a computer seat that cannot, while
                // trump was still closed, must open trump and play it if it holds any.
                if (trick.size() > 1 && hand.stream().anyMatch(card -> card.suit == led)) {
                    assertEquals(led, played.suit);
                } else if (trick.size() > 1 && played.pad.area != 0 && state[1] == 0) {
                    assertTrue(TwentyEightScreen.trumpOpen);
                    if (hand.stream().anyMatch(card -> card.suit == TwentyEightScreen.trumpSuit)) {
                        assertEquals(TwentyEightScreen.trumpSuit, played.suit);
                    }
                }
                // On the fourth card, the expected winner, the trick's total and both teams'
                // points before the award are stored for the check made when the trick clears.
                if (trick.size() == 4) {
                    expected[0] = winner(trick);
                    state[2] = trick.stream().mapToInt(card -> card.value).sum();
                    before[0] = teamPoints()[0];
                    before[1] = teamPoints()[1];
                }
            }
            if (p.winningCard != null) {
                assertSame(expected[0], p.winningCard);
            }
            // On the human's turn with a card led, holding the led suit leaves only those cards
            // touchable and grays the rest; holding none leaves every card touchable and none
            // gray.
            if (humanTurn() && !trick.isEmpty()) {
                int led = trick.get(0).suit;
                boolean holds = seats[0].cards.stream().anyMatch(card -> card.suit == led);
                for (Card card : seats[0].cards) {
                    assertEquals(!holds || card.suit == led, card.isTouchable());
                    assertEquals(holds && card.suit != led, card.getColor().equals(Color.GRAY));
                }
                state[4]++;
            }
            state[0] = trick.size();
            state[1] = TwentyEightScreen.trumpOpen ? 1 : 0;
            for (int i = 0; i < 4; i++) {
                hands.set(i, new ArrayList<>(seats[i].cards));
            }
        };
        playDeal();
        // Seven tricks have settled by the time the result dialog is ready, and at least one human
        // turn was checked.
        assertEquals(7, state[3]);
        assertTrue(state[4] > 0);
    }

    @Test
    void roundsAddUpToTheMatchAndARematchOrANewMatchStartsAtRoundOne() {
        h = new Harness();
        h.menu();
        h.tap("setting");
        // round1 is the button's name while the count is 1; tapping it makes the match three
        // rounds, so deal 3 ends the match and deal 4 is round 1 of a rematch.
        h.tap("round1");
        h.tap("start");
        p = h.screen(PlayScreen.class);
        for (int deal = 1; deal <= 4; deal++) {
            playDeal();
            int round = deal == 4 ? 1 : deal;
            assertEquals(round, TwentyEightScreen.roundIndex);
            int[] points = teamPoints();
            CardPad bidder = bidder();
            boolean made = points[bidder.area % 2] >= TwentyEightScreen.bidValue;
            byte[] scores = TwentyEightScreen.roundScores[round - 1];
            // A bidding team that missed its bid scores 0 for the round and the other team keeps
            // its points; if team A bid 17 and took 15, the row reads 0 and 13.
            assertEquals(bidder.area % 2 == 0 && !made ? 0 : points[0], scores[0]);
            assertEquals(bidder.area % 2 == 1 && !made ? 0 : points[1], scores[1]);
            int totalA = 0;
            int totalB = 0;
            for (int i = 0; i < round; i++) {
                totalA += TwentyEightScreen.roundScores[i][0];
                totalB += TwentyEightScreen.roundScores[i][1];
            }
            List<String> shown = labels(p.resultGroup);
            // The result lists the round, Total and the running totals over the rounds so far, and
            // the table shows the round as two digits, such as 02.
            assertTrue(shown.containsAll(List.of("" + round, "Total", "" + totalA, "" + totalB)), shown.toString());
            assertTrue(labels(p.tableGroup).contains("0" + round));
            // Deal 3, the last of the match, offers rematch and the others offer continue; after
            // deal 4, home returns to the menu with roundIndex back at 0.
            String next = deal == 3 ? "rematch" : "continue";
            assertNotNull(p.resultGroup.findActor("home"));
            assertNotNull(p.resultGroup.findActor(next));
            if (deal < 4) {
                PlayScreen old = p;
                h.tap(p.resultGroup.findActor(next));
                h.until(() -> h.game.getScreen() != old);
                p = (PlayScreen) h.game.getScreen();
            }
        }
        h.tap(p.resultGroup.findActor("home"));
        h.menu();
        assertEquals(0, TwentyEightScreen.roundIndex);
    }

    @Test
    void backAsksBeforeLeavingTheGame() {
        start();
        h.tap(p.tableGroup.findActor("back"));
        assertTrue(ready(p.confirmGroup));
        h.tap(p.confirmGroup.findActor("no"));
        assertNull(p.confirmGroup);
        assertEquals(Touchable.childrenOnly, p.tableGroup.getTouchable());
        playUntil(() -> p.dealIndex == 32 && !p.dialogOpen);
        h.key(4);
        assertTrue(ready(p.confirmGroup));
        pressReset();
        h.frames(30);
        h.tap(p.tableGroup.findActor("back"));
        h.tap(p.confirmGroup.findActor("yes"));
        h.screen(MenuScreen.class);
    }
}
