/*
 * Checks the game's rules at the table by building a fresh PlayScreen on the menu's stage for each
 * layout, giving every seat a CardPad with chosen card codes, and writing the screen's private
 * fields through Harness.set. Steps such as nextTurn, finishTrick, nextBid, showBidDialog and
 * showResult are called directly, then the harness runs frames or waits on a condition until
 * animations and computer turns settle. Static fields of TwentyEightScreen outlive each table, so
 * table() resets the trump and marriage flags and each case sets trump suit, turn and bid itself.
 * table() must run before card(), held() or trick(), since they read p and seats.
 */
package app.syvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import app.twentyeight.TwentyEightScreen;
import app.ui.ActorFactory;
import app.ui.Card;
import app.ui.CardPad;

/**
 * The rules at the table, each on hands laid out here: a PlayScreen is built on the menu's stage
 * with the seats, trick and score it reads, and its steps are called directly.
 */
class RulesTest {
    Harness h = new Harness();
    PlayScreen p;
    CardPad[] seats;

    RulesTest() {
        // Opens the menu so that h.stage() has a stage for table() to build on.
        h.menu();
    }

    /** Card codes: suit * 8 + rank, ranks J, 9, A, 10, K, Q, 8, 7. */
    void table(int[]... hands) {
        // Every call starts over with a new screen and new seats, so a test can lay out several
        // tables in turn.
        p = new PlayScreen(h.stage(), h.game.assets);
        seats = new CardPad[4];
        for (byte seat = 0; seat < 4; seat++) {
            seats[seat] = new CardPad(p.tableGroup, p.overlayGroup, "", TwentyEightScreen.tinyFont, seat,
                    TwentyEightScreen.seatNames[seat]);
            for (int code : hands[seat]) {
                // card() builds on p.handGroup, so p has to be assigned above before any card is
                // made.
                seats[seat].addCard(card(code, seats[seat]));
            }
            seats[seat].sortAndArrange();
        }
        // Runs twenty frames so the freshly arranged hands can play out before the screen's fields
        // are replaced.
        h.frames(20);
        Label.LabelStyle style = new Label.LabelStyle(TwentyEightScreen.tinyFont, Color.WHITE);
        // Replaces the screen's own seats, two-team score, score labels, bid label and turn
        // indicator with these, so the steps below read this layout.
        Harness.set(p, "seats", seats);
        Harness.set(p, "teamPoints", new int[2]);
        Harness.set(p, "teamScoreLabels", new Label[] {new Label("", style), new Label("", style)});
        Harness.set(p, "bidLabel", new Label("", style));
        Harness.set(p, "turnIndicator", new Container<>(new Label("", style)));
        // Trump and marriage state are static and would carry over from an earlier table or test.
        TwentyEightScreen.trumpOpen = false;
        TwentyEightScreen.trumpAsked = false;
        TwentyEightScreen.marriageState = null;
    }

    /**
     * Each card gets the shared back sprite and the face sprite named "c" + code + ".png", belongs
     * to the given seat, and is sized at the screen's card width and height.
     */
    Card card(int code, CardPad seat) {
        return new Card(p.handGroup, ActorFactory.loadSprite(TwentyEightScreen.assetFolder + TwentyEightScreen.cardBackName, h.game.assets),
                ActorFactory.loadSprite(TwentyEightScreen.assetFolder + "c" + code + ".png", h.game.assets), code, seat,
                0, 0, TwentyEightScreen.cardWidth, TwentyEightScreen.cardHeight, 1, Touchable.enabled);
    }

    Card held(int seat, int code) {
        for (Card card : seats[seat].cards) {
            // Matches on suit * 8 + rank, so code 12 is suit 1, rank 4 (hearts, K). A missing card
            // fails the test with the seat and code.
            if (card.suit * 8 + card.rank == code) {
                return card;
            }
        }
        throw new AssertionError("seat " + seat + " holds no " + code);
    }

    List<Card> trick() {
        // The screen's live list, so adding to it puts a card on the table as if it had already
        // been played.
        return Harness.get(p, "trickCards");
    }

    /** Puts the cards down as played, then settles the trick. */
    void trick(Card... cards) {
        for (Card card : cards) {
            card.pad.cards.remove(card);
            // Rebuilds the seat's suit lists after the card leaves the hand.
            card.pad.groupBySuit();
            trick().add(card);
        }
        // Settles the trick only after all the given cards are down.
        p.finishTrick();
    }

    /**
     * Ranks 0 to 3 (J, 9, A, 10) of one suit: suit * 8 plus 0 to 3.
     */
    static final int[] SPADES = {0, 1, 2, 3};
    static final int[] HEARTS = {8, 9, 10, 11};
    static final int[] CLUBS = {16, 17, 18, 19};
    static final int[] DIAMONDS = {24, 25, 26, 27};

    @Test
    void humanFollowsTheLedSuitOrIsAskedOnceToOpenTrump() {
        // Seat 0 holds spade J (0), spade 7 (7) and heart K (12), with hearts as trump. A diamond
        // lead (24) leaves it unable to follow, so it is asked about trump; "yes" opens trump,
        // marks the heart K yellow and frees the whole hand.
        table(new int[] {0, 7, 12}, HEARTS, CLUBS, DIAMONDS);
        TwentyEightScreen.trumpSuit = 1;
        trick().add(held(3, 24));
        TwentyEightScreen.turn = 0;
        p.nextTurn(false);
        assertNotNull(p.noMatchGroup);
        h.frames(20);
        h.tap(p.noMatchGroup.findActor("yes"));
        assertTrue(TwentyEightScreen.trumpOpen);
        assertEquals(Color.YELLOW, held(0, 12).getColor());
        assertNull(p.noMatchGroup);
        for (Card card : seats[0].cards) {
            assertTrue(card.isTouchable());
        }

        // trumpSuit is not reset by table(), so hearts stays trump. With heart J (8) led, only the
        // heart K may be played and the spade 7 is grayed.
        table(new int[] {0, 7, 12}, HEARTS, CLUBS, DIAMONDS);
        trick().add(held(1, 8));
        TwentyEightScreen.turn = 0;
        p.nextTurn(false);
        assertNull(p.noMatchGroup);
        assertTrue(held(0, 12).isTouchable());
        assertFalse(held(0, 0).isTouchable());
        assertEquals(Color.GRAY, held(0, 7).getColor());

        // After "no", trumpAsked is set but trump stays shut. The next turn does not ask again and
        // lets the spade J go.
        trick().set(0, held(3, 24));
        p.nextTurn(false);
        h.frames(20);
        h.tap(p.noMatchGroup.findActor("no"));
        assertTrue(TwentyEightScreen.trumpAsked);
        assertFalse(TwentyEightScreen.trumpOpen);
        p.nextTurn(false);
        assertNull(p.noMatchGroup);
        assertTrue(held(0, 0).isTouchable());

        // Dealt for real, so the hand listens; seat 0 gets clubs and diamonds and has the lead.
        table(new int[0], new int[0], new int[0], new int[0]);
        ArrayList<Integer> deck = new ArrayList<>();
        Sprite[] faces = new Sprite[32];
        for (int code = 0; code < 32; code++) {
            deck.add(code);
            faces[code] = ActorFactory.loadSprite(TwentyEightScreen.assetFolder + "c" + code + ".png", h.game.assets);
        }
        Harness.set(p, "deck", deck);
        Harness.set(p, "cardTextures", faces);
        Harness.set(p, "cardBack", faces[0]);
        Harness.set(p, "deckImage", new Image());
        // With trump unopened and no heart to follow the heart J led for seat 3, the first tap on
        // a card is held back: the trick keeps one card and the card stays in hand. Only after
        // "no" closes the question does a second tap play it.
        p.dealIndex = 16;
        p.dealSeat = 0;
        TwentyEightScreen.turn = 3;
        p.dealRemaining();
        h.until(() -> p.handGroup.getListeners().size > 0);
        trick().add(card(8, seats[3]));
        p.nextTurn(false);
        h.frames(20);
        Card tapped = seats[0].cards.get(0);
        h.tap(tapped);
        assertEquals(1, trick().size());
        assertTrue(seats[0].cards.contains(tapped));
        h.tap(p.noMatchGroup.findActor("no"));
        h.until(() -> p.noMatchGroup == null);
        h.tap(tapped);
        assertTrue(trick().contains(tapped));
    }

    @Test
    void computerBeatsWithItsBestCardElseThrowsItsLeastOrOpensTrump() {
        // Clubs (suit 2) are trump and seat 0 leads heart 9 (9). Seat 1 beats it with heart J (8).
        // Seat 2 cannot beat the J and throws heart 7 (15). Seat 3 has no hearts, opens trump and
        // plays club A (18). All three answers are checked by code.
        table(new int[] {9, 0, 1}, new int[] {8, 14, 16}, new int[] {13, 15, 24}, new int[] {17, 18, 25});
        TwentyEightScreen.trumpSuit = 2;
        trick().add(held(0, 9));
        TwentyEightScreen.turn = 1;
        p.nextTurn(false);
        h.until(() -> trick().size() == 4);
        assertTrue(TwentyEightScreen.trumpOpen);
        assertTrue(TwentyEightScreen.trumpAsked);
        assertEquals(8, trick().get(1).suit * 8 + trick().get(1).rank);
        assertEquals(15, trick().get(2).suit * 8 + trick().get(2).rank);
        assertEquals(18, trick().get(3).suit * 8 + trick().get(3).rank);
    }

    @Test
    void trickGoesToTheBestTrumpOnceOpenElseToTheBestOfTheLedSuit() {
        // Leads are heart 10 (1 point) and heart J (3 points), with club 7 and diamond 7 (0 each)
        // and diamonds as trump. While trump is shut, seat 1's heart J wins the 4 points. Once it
        // is open, seat 3's diamond 7 wins them. Both seats are on team index 1.
        table(new int[] {11, 0, 4}, new int[] {8, 1, 5}, new int[] {23, 2, 6}, new int[] {31, 3, 7});
        TwentyEightScreen.trumpSuit = 3;
        trick(held(0, 11), held(1, 8), held(2, 23), held(3, 31));
        assertSame(seats[1], p.winningCard.pad);
        // Ninety frames let the trick be collected and scored before the points are read. The
        // score shows as two digits, "04".
        h.frames(90);
        assertEquals(4, ((int[]) Harness.get(p, "teamPoints"))[1]);
        assertEquals(4, seats[1].points);
        assertEquals("04", PlayTest.text(seats[1].valueContainer));

        table(new int[] {11, 0, 4}, new int[] {8, 1, 5}, new int[] {23, 2, 6}, new int[] {31, 3, 7});
        TwentyEightScreen.trumpSuit = 3;
        TwentyEightScreen.trumpOpen = true;
        trick(held(0, 11), held(1, 8), held(2, 23), held(3, 31));
        assertSame(seats[3], p.winningCard.pad);
        h.frames(90);
        assertEquals(4, ((int[]) Harness.get(p, "teamPoints"))[1]);
        assertEquals(4, seats[3].points);
    }

    @Test
    void marriageInTrumpLowersTheBidOnlyOnTheBiddersTeam() {
        // Each case is {holder, bidder seat, bid change}. The holder gets spade J, spade 9, heart
        // K and heart Q, with hearts as trump. When the bidder sits on the holder's side (0 and 2,
        // or 1 and 3), a bid of 20 falls to 16 and marriageState becomes "found". Otherwise the
        // bid stays 20 and the state stays null.
        int[][] cases = {{0, 0, -4}, {2, 0, -4}, {1, 3, -4}, {3, 1, -4}, {0, 1, 0}, {1, 2, 0}};
        for (int[] at : cases) {
            int holder = at[0];
            int[][] hands = {{16, 17, 18}, {19, 20, 21}, {24, 25, 26}, {27, 28, 29}};
            hands[holder] = new int[] {0, 1, 12, 13};
            table(hands);
            TwentyEightScreen.trumpSuit = 1;
            TwentyEightScreen.trumpOpen = true;
            TwentyEightScreen.bidValue = 20;
            Harness.set(p, "bidder", seats[at[1]]);
            Card lead = held(holder, 0);
            List<Card> others = new ArrayList<>();
            for (int seat = 0; seat < 4; seat++) {
                if (seat != holder) {
                    // The other seats each play their last card, so the holder's spade J leads.
                    others.add(seats[seat].cards.get(seats[seat].cards.size() - 1));
                }
            }
            trick(lead, others.get(0), others.get(1), others.get(2));
            // The marriage is judged once the trick has been cleared away.
            h.until(() -> trick().isEmpty());
            assertEquals(20 + at[2], TwentyEightScreen.bidValue, "holder " + holder + ", bidder " + at[1]);
            assertEquals(at[2] == 0 ? null : "found", TwentyEightScreen.marriageState);
            if (at[2] != 0) {
                assertEquals((seats[holder].label + " got marriage -4 in bid").toUpperCase(),
                        ((Label) Harness.get(p, "bidLabel")).getText().toString());
            }
        }
    }

    @Test
    void computerOpensAtSixteenAndNeverBidsPastTwentyEight() {
        table(SPADES, HEARTS, CLUBS, DIAMONDS);
        TwentyEightScreen.trumpSuit = 0;
        TwentyEightScreen.bidValue = 0;
        // With no bid yet and seat 0 already passed, the computer at seat 1 opens at 16. That
        // raises both the standing bid and the highest bid from 13.
        TwentyEightScreen.highestBid = 13;
        Harness.set(p, "bidSeat", (byte) 1);
        seats[0].passed = true;
        p.nextBid(false);
        h.until(() -> !"Thinking".equals(PlayTest.text(seats[1].valueContainer)));
        assertEquals(16, TwentyEightScreen.bidValue);
        assertEquals(16, TwentyEightScreen.highestBid);
        assertEquals("16", PlayTest.text(seats[1].valueContainer));
        // Seat 3 is left alone against a bid of 27 by seat 1, and the round is repeated up to 60
        // times until seat 3 takes the bid. It must then stand at 28, not above.
        for (int i = 0; Harness.get(p, "bidder") != seats[3]; i++) {
            assertTrue(i < 60, "no raise in 60 turns");
            // Clears actions still pending from the last try so they cannot fire into the next
            // one.
            p.tableGroup.clearActions();
            for (CardPad seat : seats) {
                seat.valueContainer.clearActions();
                seat.passed = seat != seats[3];
            }
            TwentyEightScreen.bidValue = 27;
            TwentyEightScreen.highestBid = 27;
            Harness.set(p, "bidder", seats[1]);
            Harness.set(p, "bidSeat", (byte) 3);
            p.nextBid(false);
            // Waits until seat 3 shows a number or PASS, not "Thinking".
            h.until(() -> PlayTest.text(seats[3].valueContainer).matches("\\d+|PASS"));
        }
        assertEquals(28, TwentyEightScreen.bidValue);
    }

    @Test
    void biddingClosesOnceEverySeatButTheBidderHasPassed() {
        table(SPADES, HEARTS, CLUBS, DIAMONDS);
        TwentyEightScreen.trumpSuit = 0;
        // Every draw is the highest, so a seat that got a turn would raise.
        TwentyEightScreen.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        TwentyEightScreen.bidValue = 16;
        TwentyEightScreen.highestBid = 16;
        Harness.set(p, "bidder", seats[1]);
        Harness.set(p, "bidSeat", (byte) 0);
        // Seats 2 and 3 have passed and seat 1 holds 16, so the human's pass at seat 0 should
        // close the bidding without another seat raising.
        seats[2].passed = true;
        seats[3].passed = true;
        p.showBidDialog();
        h.until(() -> PlayTest.ready(p.bidGroup));
        h.tap(p.bidGroup.findActor("pass"));
        h.until(() -> PlayTest.labels(p.overlayGroup).contains("LEFT WIN THE  BID  WITH  16"));
        assertEquals(16, TwentyEightScreen.bidValue);
    }

    @Test
    void oneRoundResultTitleFollowsTheBiddersTeam() {
        TwentyEightScreen.roundNumber = 1;
        // Each case is {bidder seat, bid, title, added wins}, with team points {16, 12}. Seats 0
        // and 2 win with 16 against a bid of 16 and lose against 17. Seat 1 makes 12, and seat 3
        // falls short of 13. youWinCount rises only when seats 0 and 2 make their bid.
        Object[][] cases = {{0, 16, " YOU  WIN ", 1}, {0, 17, " YOU  LOSE ", 0}, {2, 16, " TEAM A  WIN ", 1}, {2, 17, " TEAM A  LOSE ", 0},
                {1, 12, " TEAM B  WINS ", 0}, {3, 13, " TEAM B  LOSE ", 0}};
        for (Object[] at : cases) {
            table(SPADES, HEARTS, CLUBS, DIAMONDS);
            Harness.set(p, "bidder", seats[(int) at[0]]);
            Harness.set(p, "teamPoints", new int[] {16, 12});
            TwentyEightScreen.bidValue = (byte) (int) at[1];
            int won = TwentyEightScreen.youWinCount;
            p.showResult();
            assertTrue(PlayTest.labels(p.resultGroup).contains(at[2]), PlayTest.labels(p.resultGroup).toString());
            assertEquals(won + (int) at[3], TwentyEightScreen.youWinCount);
        }
    }

    @Test
    void roundScoreGoesToTheBiddersTeamOnlyWhenItMadeTheBid() {
        TwentyEightScreen.roundNumber = 5;
        TwentyEightScreen.roundScores = new byte[5][2];
        TwentyEightScreen.roundIndex = 0;
        // Each case is {bidder seat, bid, row score 0, row score 1}, with team points {16, 12}.
        // The bidding team's points are recorded only when it made the bid, and the other team
        // always keeps its own, as with {2, 17, 0, 12}. showResult advances roundIndex, so the row
        // just written is roundIndex - 1.
        int[][] cases = {{0, 16, 16, 12}, {2, 17, 0, 12}, {1, 12, 16, 12}, {3, 13, 16, 0}, {0, 16, 16, 12}};
        for (int[] at : cases) {
            table(SPADES, HEARTS, CLUBS, DIAMONDS);
            Harness.set(p, "bidder", seats[at[0]]);
            Harness.set(p, "teamPoints", new int[] {16, 12});
            TwentyEightScreen.bidValue = (byte) at[1];
            p.showResult();
            byte[] row = TwentyEightScreen.roundScores[TwentyEightScreen.roundIndex - 1];
            assertEquals(at[2], row[0]);
            assertEquals(at[3], row[1]);
        }
        List<String> shown = PlayTest.labels(p.resultGroup);
        // After the fifth round the totals are 16 + 0 + 16 + 16 + 16 = 64 and 12 + 12 + 12 + 0 +
        // 12 = 48, so TEAM A wins and a rematch is offered.
        assertEquals(List.of("Total", "64", "48", " TEAM A  WINS "), shown.subList(shown.indexOf("Total"), shown.size()));
        assertNotNull(p.resultGroup.findActor("rematch"));
    }
}
