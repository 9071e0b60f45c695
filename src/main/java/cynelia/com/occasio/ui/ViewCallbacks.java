package cynelia.com.occasio.ui;

import android.os.Bundle;

/**
 * Something that hands its lifecycle on to the views it shows. Views that must follow the screen
 * (a camera preview, a brightness override, an auto-scroller) register a {@link ViewCallback}.
 */
public interface ViewCallbacks {

	void addViewCallback(ViewCallback callback);

	/**
	 * Lifecycle of the screen a view sits on. Every method defaults to doing nothing, so a view
	 * overrides only the steps it follows.
	 */
	interface ViewCallback {

		default void onAttach() {}

		default void onCreate(Bundle savedInstanceState) {}

		default void onStart() {}

		default void onResume() {}

		default void onPause() {}

		default void onStop() {}

		default void onSaveInstanceState(Bundle outState) {}

		default void onLowMemory() {}

		default void onDestroy() {}

		default void onDetach() {}
	}
}
