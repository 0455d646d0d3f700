/*
 * Holds one seat's hand: its cards, an on-screen anchor picked by area, and a name plate with
 * team, title and value labels. Cards join through addCard() and are placed by layoutCards(),
 * which arranges them differently per area. sortAndArrange() splits the hand by suit, orders each
 * suit by rank, gathers the cards at the anchor, and after a delay rebuilds the hand in suit order
 * and lays it out again. The four suit lists are scratch space refilled by groupBySuit(). The
 * plate uses the instance-backed image helper, so TwentyEightScreen.instance and its assets must
 * be ready before construction.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import app.twentyeight.TwentyEightScreen;
import animation.Easing;

public class CardPad {
    /**
     * Group that area 2 cards are re-added to on each layout; it is the constructor's first group,
     * while the plate and labels go to parentGroup.
     */
    private Group parent;
    public boolean passed;
    public float x;
    public float y;
    public byte points;
    /**
     * Seat 0 to 3; any other value leaves x and y at 0 and is laid out as a side column.
     */
    public byte area;
    public byte focusIndex;
    public String label;
    public Color tint;
    public ArrayList<Card> cards;
    public ArrayList<Card> spades;
    public ArrayList<Card> hearts;
    public ArrayList<Card> clubs;
    public ArrayList<Card> diamonds;
    byte cardCount;
    float startOffset;
    float spacing;
    public Container titleContainer;
    public Container valueContainer;

    public CardPad(Group group, Group parentGroup, String title, BitmapFont font, byte area, String label) {
        this.area = area;
        this.label = label;
        tint = Color.WHITE;
        cards = new ArrayList<Card>();
        this.spades = new ArrayList<Card>();
        this.hearts = new ArrayList<Card>();
        this.clubs = new ArrayList<Card>();
        this.diamonds = new ArrayList<Card>();

        this.parent = group;
        focusIndex = -1;
        // Anchors: 0 bottom centre, 1 left middle, 2 near the top centre, 3 right middle, with the
        // centre seats and the right seat shifted by card size.
        if (area == 0) {
            x = TwentyEightScreen.designWidth * .5f - (TwentyEightScreen.cardWidth) / 2;
            y = TwentyEightScreen.designHeight * .095f - (TwentyEightScreen.cardHeight) / 2;
        } else if (area == 1) {
            x = TwentyEightScreen.designWidth * .02f;
            y = TwentyEightScreen.designHeight * .475f;
        } else if (area == 2) {
            x = TwentyEightScreen.designWidth * .5f - (TwentyEightScreen.cardWidth) / 2;
            y = TwentyEightScreen.designHeight * .825F - (TwentyEightScreen.cardHeight);
        } else if (area == 3) {
            x = TwentyEightScreen.designWidth * .96f - (TwentyEightScreen.cardWidth);
            y = TwentyEightScreen.designHeight * .475f;
        }

        // Plate is 10% of the design width wide and 5% of the width tall, placed at the anchor.
        Actor plate = ActorFactory.addImage(parentGroup, TwentyEightScreen.assetFolder + "rectpl.png", x, y, TwentyEightScreen.designWidth * 0.1f, TwentyEightScreen.designWidth * 0.05f, 1.0f, 1.0f, true, Touchable.disabled);
		// Even seats 0 and 2 form team A, odd seats 1 and 3 team B.
		String team=(area%2==0)?"A":"B";
         ActorFactory.addLabelInContainer(parentGroup, team, TwentyEightScreen.tinyFont, Color.YELLOW, plate.getX() + TwentyEightScreen.designWidth * 0.000f, plate.getY() + TwentyEightScreen.designWidth * 0.00f, TwentyEightScreen.designWidth * 0.025f, true, Touchable.disabled, false, 2, "");

		// Title sits 3.5% of the width right of the team label, and the value label sits 2.5% of
		// the width above the title.
		titleContainer = ActorFactory.addLabelInContainer(parentGroup, title.toUpperCase(), TwentyEightScreen.tinyFont, tint, plate.getX() + TwentyEightScreen.designWidth * 0.035f, plate.getY() + TwentyEightScreen.designWidth * 0.00f, TwentyEightScreen.designWidth * 0.025f, true, Touchable.disabled, false, 2, "");
        valueContainer = ActorFactory.addLabelInContainer(parentGroup, "", TwentyEightScreen.tinyFont, Color.YELLOW, plate.getX() + TwentyEightScreen.designWidth * 0.035f, plate.getY() + TwentyEightScreen.designWidth * 0.025f, TwentyEightScreen.designWidth * 0.025f, true, Touchable.disabled, false, 2, "");
    }

    /**
     * Skips a card already held; Card keeps Object equality, so this compares instances. It does
     * not move the card, so layoutCards() must follow.
     */
    public void addCard(Card card) {
        if (!cards.contains(card)) {
            cards.add(card);
        }
    }

    /**
     * area 0 is a centred row in cardSpacing steps, area 2 is an overlapping row, and areas 1 and 3
     * are animated columns.
     */
    public void layoutCards() {

        cardCount =  (byte) cards.size();
        if (area == 0) {

            // The row spans cardSpacing × cardCount and is centred on half the design width. For
            // example, 4 cards start two slot widths left of centre.
            if(cardCount> 1)
                startOffset = TwentyEightScreen.designWidth * .5f - (TwentyEightScreen.cardWidth * 0 + TwentyEightScreen.cardSpacing * cardCount) / 2;
            else
                startOffset = TwentyEightScreen.designWidth * .5f - TwentyEightScreen.cardWidth*.5f;

            for (byte i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                card.setPosition(startOffset + i * TwentyEightScreen.cardSpacing, card.getY());
            }
        } else if (area == 2) {
            // Overlapping row stepping a quarter card width; the start works out to half the width
            // minus 0.1875 card widths per card, so 4 cards start 0.75 card widths left of centre
            // and the last one begins at the centre.
            spacing = TwentyEightScreen.cardWidth * .25f;
            if(cardCount> 1)
                startOffset = TwentyEightScreen.designWidth * .5f - (spacing) * cardCount + (TwentyEightScreen.cardWidth * .5f) / 8 * cardCount;
            else
                startOffset = TwentyEightScreen.designWidth * .5f - TwentyEightScreen.cardWidth*.5f;
            for (byte i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                // Removing and re-adding each card in order puts later cards on top, so each
                // overlaps the one before it.
                card.remove();
                parent.addActor(card);
                card.setPosition(startOffset + i * spacing, card.getY());
            }
        } else {
            // Side columns use the same formula on the height with a quarter card height step;
            // cards keep their x and slide to their y over 0.1 s.
            spacing = TwentyEightScreen.cardHeight * .25f;
            if(cardCount> 1)
                startOffset = TwentyEightScreen.designHeight * .5f - (spacing) * cardCount + (TwentyEightScreen.cardHeight * .5f) / 8 * cardCount;
            else
                startOffset = TwentyEightScreen.designHeight * .5f - TwentyEightScreen.cardHeight*.5f;
            for (byte i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                card.addAction(Actions.sequence(Actions.moveTo(card.getX(), startOffset + i * spacing, 0.1f, Easing.smooth)));
            }
            // Re-adding from last to first leaves card 0, the lowest on screen, drawn on top;
            // cards go back to their own group, not parent, and an empty hand skips the loop
            // because the start index is -1.
            for (byte i = (byte) (cards.size() - 1); i >= 0; i--) {
                Card cd = cards.get(i);
                cd.remove();
                cd.group.addActor(cd);
            }
        }


    }

    /**
     * The container must hold a Label, such as titleContainer or valueContainer, or the cast
     * fails.
     */
    public void setLabelText(Container container, String text) {
        ((Label) container.getActor()).setText(text);
    }

    /**
     * Lists are cleared first so repeated calls do not pile up; a card whose suit is outside 0 to
     * 3 goes into none of them.
     */
    public void groupBySuit() {
        spades.clear();
        hearts.clear();
        clubs.clear();
        diamonds.clear();
        for (byte i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.suit == 0 && !spades.contains(card)) {
                spades.add(card);
            } else if (card.suit == 1 && !hearts.contains(card)) {
                hearts.add(card);
            } else if (card.suit == 2 && !clubs.contains(card)) {
                clubs.add(card);
            } else if (card.suit == 3 && !diamonds.contains(card)) {
                diamonds.add(card);
            }
        }
    }

    /**
     * Each suit is sorted by rank ascending with in-place swaps; for ranks 5, 0, 3, pass i=0 swaps
     * in 0 giving 0, 5, 3, and pass i=1 swaps in 3 giving 0, 3, 5.
     */
    public void sortAndArrange() {
        groupBySuit();

        for (byte i = 0; i < spades.size(); i++) {
            Card oc = spades.get(i);
            for (byte j = (byte) (i + 1); j < spades.size(); j++) {
                Card oc1 = spades.get(j);
                if (oc1.rank < oc.rank) {
                    spades.set(i, oc1);
                    spades.set(j, oc);
                    // Reloads the current minimum so later j values compare against the card just
                    // swapped in.
                    oc = spades.get(i);
                }
            }
        }

        for (byte i = 0; i < hearts.size(); i++) {
            Card oc = hearts.get(i);
            for (byte j = (byte) (i + 1); j < hearts.size(); j++) {
                Card oc1 = hearts.get(j);
                if (oc1.rank < oc.rank) {
                    hearts.set(i, oc1);
                    hearts.set(j, oc);
                    oc = hearts.get(i);
                }
            }
        }

        for (byte i = 0; i < clubs.size(); i++) {
            Card oc = clubs.get(i);
            for (byte j = (byte) (i + 1); j < clubs.size(); j++) {
                Card oc1 = clubs.get(j);
                if (oc1.rank < oc.rank) {
                    clubs.set(i, oc1);
                    clubs.set(j, oc);
                    oc = clubs.get(i);
                }
            }
        }

        for (byte i = 0; i < diamonds.size(); i++) {
            Card oc = diamonds.get(i);
            for (byte j = (byte) (i + 1); j < diamonds.size(); j++) {
                Card oc1 = diamonds.get(j);
                if (oc1.rank < oc.rank) {
                    diamonds.set(i, oc1);
                    diamonds.set(j, oc);
                    oc = diamonds.get(i);
                }
            }
        }
        // titleContainer's actions serve as the timer, so this runs only while that container is
        // being acted: cards start a 0.25 s slide to the anchor, and 0.5 s later the hand is
        // rebuilt.
        titleContainer.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                for (byte i = 0; i < cards.size(); i++) {
                    Card card = cards.get(i);
                    card.addAction(Actions.sequence(Actions.moveTo(x, y, 0.25f, Easing.smooth)));
                }
            }
        }), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Rebuilt in spade, heart, club, diamond order; a card whose suit is outside 0 to
                // 3 is in no list and so leaves the hand here.
                cards.clear();
                for (byte i = 0; i < spades.size(); i++) {
                    Card oc = spades.get(i);
                    cards.add(oc);
                }
                for (byte i = 0; i < hearts.size(); i++) {
                    Card oc = hearts.get(i);
                    cards.add(oc);
                }
                for (byte i = 0; i < clubs.size(); i++) {
                    Card oc = clubs.get(i);
                    cards.add(oc);
                }
                for (byte i = 0; i < diamonds.size(); i++) {
                    Card oc = diamonds.get(i);
                    cards.add(oc);
                }
                // Rows keep each card's y and columns its x, both just set to the anchor by the
                // slide.
                layoutCards();
            }
        })));
    }
	@Override
	public String toString() {
		return "padd "+area;
	}
}
