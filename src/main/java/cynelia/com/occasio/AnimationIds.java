package cynelia.com.occasio;

/**
 * The animation resources the code names: a modal slides in from the bottom and out to it.
 */
public final class AnimationIds {
    public static final int slide_from_bottom_to_top = R.anim.slide_from_bottom_to_top;
    public static final int slide_from_top_to_bottom = R.anim.slide_from_top_to_bottom;

    private AnimationIds() {
    }
}
