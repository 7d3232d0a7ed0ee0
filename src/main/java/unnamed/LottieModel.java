/*
 * An immutable value with all four fields set once in the constructor; repeat chooses a looping
 * animation over a single play.
 */
package unnamed;

/** What a Lottie tutorial page shows: two texts and an animation, played once or in a loop. */
public class LottieModel {
    public final String primaryText;
    public final String secondaryText;
    public final int animationRes;
    public final boolean repeat;

    public LottieModel(String primaryText, String secondaryText, int animationRes, boolean repeat) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.animationRes = animationRes;
        this.repeat = repeat;
    }
}
