package animation;

import com.badlogic.gdx.math.Interpolation;

/**
 * Interpolations for Actions.moveTo: smooth for cards settling in a hand, slide and DIALOG for
 * dialogs moving in and out, MOVE for cards travelling across the table.
 */
public class Easing {
    public static final Interpolation smooth = Interpolation.smooth;
    public static final Interpolation slide = Interpolation.swingOut;
    public static final Interpolation DIALOG = Interpolation.swingOut;
    public static final Interpolation MOVE = Interpolation.pow2Out;
}
