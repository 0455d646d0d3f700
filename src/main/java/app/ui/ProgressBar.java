package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A loading bar. Its width stays the full bar width; only the filled part, from the left edge to
 * fillWidth, is drawn.
 */
public class ProgressBar extends Actor {
    private final Texture texture;
    private float fillWidth;

    public ProgressBar(Group group, Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        setBounds(x, y, width, height);
        group.addActor(this);
    }

    public void updateProgress(float fillWidth, float y) {
        this.fillWidth = fillWidth;
        setY(y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), fillWidth, getHeight(), 0, 1, fillWidth / getWidth(), 0);
    }
}
