/*
 * Static helpers that build scene2d images and labels, size and place them, add them to a group
 * and return them. Textures come either from an AssetManager passed in or from
 * TwentyEightScreen.instance.assets, and they are read with get() rather than queued, so each must
 * already be loaded. Each image helper sets the size before the origin, which puts the pivot for
 * scale and rotation at the centre; the overloads differ in texture source, uniform or per-axis
 * scale, and whether a name or tint is added.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.twentyeight.TwentyEightScreen;

/**
 * Static Methods for Creating a libGDX Actor
 */
public class ActorFactory {

    /**
     * name must already be loaded in assets. Linear min and mag filtering is set on the texture,
     * not on the Sprite, so it applies wherever that Texture instance is drawn.
     */
    public static Sprite loadSprite(String name, AssetManager assets) {
        Texture img = assets.get(name, Texture.class);
        img.setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        return new Sprite(img);
    }

    /**
     * Reads from TwentyEightScreen.instance.assets, not from a passed loader, so that instance and
     * its assets must be set before this is called.
     */
    public static Texture loadTexture(String file) {
        Texture texture = TwentyEightScreen.instance.assets.get(file, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Same lookup as loadSprite but returns the Texture itself; get() throws if fileSrc is not
     * loaded yet, and the filter change affects every user of that texture.
     */
    public static Texture loadTexture(String fileSrc, AssetManager assets) {
        Texture img = assets.get(fileSrc, Texture.class);
        img.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return img;
    }

    /**
     * Reads the font straight from an internal file on each call, so each call makes a new font
     * the caller must dispose; size is a scale factor on the font data, so 0.5 halves every glyph
     * for every label sharing this font.
     */
    public static BitmapFont createFont(String file, float size) {
        BitmapFont font = new BitmapFont(Gdx.files.internal(file));
        font.getData().setScale(size, size);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    /**
     * Wraps the sprite as the image's drawable; no texture lookup or filter change happens here.
     */
    public static Image addImage(Group group, Sprite img, float x, float y, float width, float height, float scaleX, float scaleY, boolean visible, Touchable touchable) {

        Image image = new Image(img);
        image.setPosition(x, y);
        image.setSize(width, height);
        // The origin must follow setSize because it reads the current size; a 200 by 100 image
        // gets origin (100, 50). Scale does not change the stored size, so x and y stay the
        // unscaled lower-left corner.
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scaleX, scaleY);

        image.setVisible(visible);
        image.setTouchable(touchable);

        group.addActor(image);
        return image;
    }

    /**
     * Uses the instance-backed loadTexture(String), unlike the overloads that take an AssetManager.
     */
    public static Image addImage(Group group, String fileSrc, float x, float y, float width, float height, float scaleX, float scaleY, boolean visible, Touchable touchable) {

        Image image = new Image(loadTexture(fileSrc));
        image.setPosition(x, y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scaleX, scaleY);

        image.setVisible(visible);
        image.setTouchable(touchable);

        group.addActor(image);
        return image;
    }

    /**
     * Per-axis scale, with the texture taken from the given manager.
     */
    public static Image addImage(Group group, String fileSrc, float x, float y, float width, float height, float scaleX, float scaleY, boolean visible, Touchable touchable, AssetManager assets) {

        Image image = new Image(loadTexture(fileSrc, assets));
        image.setPosition(x, y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scaleX, scaleY);

        image.setVisible(visible);
        image.setTouchable(touchable);

        group.addActor(image);
        return image;
    }

    /**
     * The name lets callers find the image later with Group.findActor.
     */
    public static Image addNamedImage(Group group, String fileSrc, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {

        Image image = new Image(loadTexture(fileSrc, assets));
        image.setPosition(x, y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(visible);
        image.setTouchable(touchable);
        image.setName(name);

        group.addActor(image);
        return image;
    }

    /**
     * Uniform scale on both axes; LoadingScreen's backdrop uses this overload with 1.0.
     */
    public static Image addImage(Group group, String fileSrc, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, AssetManager assets) {

        Image image = new Image(loadTexture(fileSrc, assets));
        image.setPosition(x, y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);

        image.setVisible(visible);
        image.setTouchable(touchable);

        group.addActor(image);
        return image;
    }

    /**
     * The tint is multiplied into the texture colours when drawn, so Color.WHITE leaves the image
     * unchanged.
     */
    public static Image addTintedImage(Group group, String fileSrc, Color tint, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {

        Image image = new Image(loadTexture(fileSrc, assets));
        image.setPosition(x, y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth() / 2.0f, image.getHeight() / 2.0f);
        image.setScale(scale, scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        image.setColor(tint);
        image.setName(name);

        group.addActor(image);
        return image;
    }

    /**
     * Width and height are set separately; with wrap on, the label breaks lines at that width.
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width, float height, boolean visible, Touchable touchable, boolean wrap, int alignment) {

        Label label = new Label(text, new Label.LabelStyle(font, color));

        label.setPosition(x, y);
        label.setSize(width, height);
        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(visible);
        label.setTouchable(touchable);
        label.setWrap(wrap);
        label.setAlignment(alignment);

        group.addActor(label);
        return label;
    }

    /**
     * Square box of side size and no wrap setting; alignment comes before visible in this
     * signature, unlike the other label helpers.
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float size, int alignment, boolean visible, Touchable touchable) {

        Label label = new Label(text, new Label.LabelStyle(font, color));

        label.setPosition(x, y);
        label.setSize(size, size);
        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(visible);
        label.setTouchable(touchable);
        label.setAlignment(alignment);

        group.addActor(label);
        return label;
    }

    /**
     * Square box of side size with wrap; LoadingScreen uses this one for its progress text.
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float size, boolean visible, Touchable touchable, boolean wrap, int alignment) {

        Label label = new Label(text, new Label.LabelStyle(font, color));

        label.setPosition(x, y);
        label.setSize(size, size);
        label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);

        label.setVisible(visible);
        label.setTouchable(touchable);
        label.setWrap(wrap);
        label.setAlignment(alignment);

        group.addActor(label);
        return label;
    }

    /**
     * Wraps the label in a Container and returns the container; the name goes on the label, not
     * the container, so a findActor lookup by that name returns the label.
     */
    public static Container<Label> addLabelInContainer(Group group, String text, BitmapFont font, Color color, float x, float y, float size, boolean visible, Touchable touchable, boolean wrap, int alignment, String name) {

        Label label = new Label(text, new Label.LabelStyle(font, color));
        Container container = new Container(label);
        // Container draws without transforms by default; enabling it lets scale and rotation on
        // the container reach the label, at the cost of flushing the batch.
        container.setTransform(true);
        container.setPosition(x, y);
        container.setSize(size, size);
        container.setOrigin(container.getWidth() / 2.0f, container.getHeight() / 2.0f);

        container.setVisible(visible);
        container.setTouchable(touchable);
        label.setWrap(wrap);
        label.setAlignment(alignment);
        label.setName(name);

        group.addActor(container);
        return container;
    }
	
}
