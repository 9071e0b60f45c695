/*
 * Holds integer view resource ids for a logo image and two text views.
 */
package resourceids;

// View resource ids
public abstract class ViewIds {

    public static final int imageView_logo = 2131296713;

    public static final int textView_open_app = 2131297157;

    public static final int textView_waiting_confirmation = 2131297172;

}
