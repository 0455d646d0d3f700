/*
 * Checks what a Card derives from its code (point value, name, suit and rank) and how a CardPad
 * sorts and lays out a dealt hand in each of the four table areas.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.syvotix.Harness;
import app.twentyeight.TwentyEightScreen;

class CardTest {

    @Test
    void pointsAndNamesFollowTheCode() {
        // Each suit scores J 3, 9 2, A 1 and 10 1, which is 7 per suit and 28 across the four
        // suits.
        int[] points = {3, 2, 1, 1, 0, 0, 0, 0};
        String[] ranks = {"J", "9", "A", "10", "K", "Q", "8", "7"};
        String[] suits = {"Spade", "Heart", "Club", "Diamond"};
        int total = 0;
        for (int code = 0; code < 32; code++) {
            Card card = new Card(new Group(), new Sprite(), new Sprite(), code, null, 0, 0, 1, 1, 1, Touchable.enabled);
            assertEquals(points[code % 8], card.value);
            // For example, code 11 gives "Heart-10-3".
            assertEquals(suits[code / 8] + "-" + ranks[code % 8] + "-" + code % 8, card.toString());
            total += card.value;
        }
        assertEquals(28, total);
        Card card = new Card(new Group(), new Sprite(), new Sprite(), 0, null, 0, 0, 1, 1, 1, Touchable.enabled);
        // Asks for rank 8 and suit 7, beyond the eight ranks and four suits, to see what the name
        // lookups return.
        assertEquals("no card", card.rankName(8));
        assertEquals("Diamond", card.suitName((byte) 7));
    }

    static List<Float> positions(CardPad pad, boolean x) {
        List<Float> found = new ArrayList<>();
        for (Card card : pad.cards) {
            found.add(x ? card.getX() : card.getY());
        }
        return found;
    }

    @Test
    void handsSortBySuitThenRankAndLayOutByArea() {
        Harness h = new Harness();
        h.menu();
        Group table = new Group();
        Group hands = new Group();
        h.stage().addActor(table);
        h.stage().addActor(hands);
        Sprite sprite = ActorFactory.loadSprite(TwentyEightScreen.assetFolder + "c0.png", h.game.assets);
        // The codes are diamond 10, spade 10, heart J, spade J, heart 7, heart 9, diamond 7 and
        // spade K: three spades, three hearts, no clubs and two diamonds.
        int[] dealt = {27, 3, 8, 0, 15, 9, 31, 4};
        float cardWidth = TwentyEightScreen.cardWidth;
        float cardHeight = TwentyEightScreen.cardHeight;
        for (byte area = 0; area < 4; area++) {
            CardPad pad = new CardPad(table, table, "", TwentyEightScreen.tinyFont, area, "");
            for (int code : dealt) {
                pad.addCard(new Card(hands, sprite, sprite, code, pad, 0, 0, cardWidth, cardHeight, 1, Touchable.enabled));
            }
            // Adding a card the pad already holds leaves the hand at eight cards, as the order
            // check below shows.
            pad.addCard(pad.cards.get(0));
            // Only area 0's cards are touchable.
            assertEquals(area == 0, pad.cards.get(0).isTouchable());
            pad.sortAndArrange();
            assertEquals(List.of(3, 3, 0, 2), List.of(pad.spades.size(), pad.hearts.size(), pad.clubs.size(), pad.diamonds.size()));
            h.frames(30);
            List<Integer> order = new ArrayList<>();
            for (Card card : pad.cards) {
                order.add(card.suit * 8 + card.rank);
            }
            // Sorting by suit, then rank, puts this hand in ascending code order.
            assertEquals(List.of(0, 3, 4, 8, 9, 15, 27, 31), order);
            List<Float> xs = positions(pad, true);
            List<Float> ys = positions(pad, false);
            // Area 0 steps right by cardSpacing and area 2 by a quarter card width. Areas 1 and 3
            // stack down the pad's x by a quarter card height.
            for (int i = 1; i < 8; i++) {
                if (area == 0) {
                    assertEquals(TwentyEightScreen.cardSpacing, xs.get(i) - xs.get(i - 1), 0.01f);
                } else if (area == 2) {
                    assertEquals(cardWidth / 4, xs.get(i) - xs.get(i - 1), 0.01f);
                } else {
                    assertEquals(cardHeight / 4, ys.get(i) - ys.get(i - 1), 0.01f);
                    assertEquals(pad.x, xs.get(i), 0.01f);
                }
            }
            if (area == 0) {
                // Area 0's row is centred on half the design width.
                assertEquals(TwentyEightScreen.designWidth / 2, (xs.get(0) + xs.get(7) + cardWidth) / 2, 0.01f);
            }
            Actor top = null;
            // Area 2's cards sit in the table group and the others in the hands group. The last
            // child found is the one drawn on top: the final card for area 2, the first card for
            // areas 1 and 3.
            for (Actor actor : (area == 2 ? table : hands).getChildren()) {
                if (pad.cards.contains(actor)) {
                    top = actor;
                }
            }
            if (area > 0) {
                assertSame(pad.cards.get(area == 2 ? 7 : 0), top);
            }
        }
    }
}
