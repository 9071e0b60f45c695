package resourceids;

// Layout resource ids
public abstract class AwaitViewIds {

    /**
     * Must match the generated layout id, or inflating it fails.
     */
    public static final int await_view = 2131492920;

}
