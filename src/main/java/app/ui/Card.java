/*
 * An Image that shows its back sprite until reveal() swaps in the face; the constructor places it,
 * centres its origin and adds it to the given group. The code is split into a suit and one of
 * eight ranks, and the rank sets a point value.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class Card extends Image {
    private Sprite back;
    private Sprite face;
    public CardPad pad;
    public Group group;

    public byte suit;
    public int rank;
    public byte value;// point value of the rank

    public Card(Group group, Sprite back, Sprite face, int code, CardPad pad, float posX, float posY, float width, float height, float scale, Touchable touchable) {
        super(back);
        this.back = back;
        this.face = face;
        this.pad = pad;
        this.group = group;
        setPosition(posX, posY);
        setSize(width, height);
        setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
        setScale(scale);
        setVisible(true);
        group.addActor(this);
        // For example code 19 gives suit 2 (Club) and rank 3 (10), worth 1 point.
        suit = (byte) (code / 8);
        rank = code % 8;

        if(rank == 0) {//J
            value = 3;
        } else if(rank == 1) {//9
            value = 2;
        } else if(rank == 2 || rank == 3) {//A or 10
            value = 1;
        } else {
            value = 0;
        }



        // Only cards in a pad of area 0 take touch; a null pad disables it.
        if (pad != null && pad.area == 0) {
            this.setTouchable(Touchable.enabled);
        } else {
            this.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Any index outside 0 to 7 gives "no card".
     */
    public String rankName(int i) {
        return i == 0 ? "J" :
        i == 1 ? "9" :
        i == 2 ? "A" :
               i == 3 ? "10" :
               i == 4 ? "K" :
               i == 5 ? "Q" :
               i == 6 ? "8" :
               i == 7 ? "7" :
               "no card";
    }

    /**
     * Any value other than 0, 1 or 2 reads as Diamond.
     */
    public String suitName(byte s) {

        return s == 0 ? "Spade" :
        s == 1 ? "Heart" :
        s == 2 ? "Club" :
        "Diamond";
    }

    public void reveal() {
        setDrawable(new SpriteDrawable(face));
    }


	@Override
	public String toString() {
		return suitName(this.suit)+"-"+rankName(this.rank)+"-"+this.rank;
	}
	

}
