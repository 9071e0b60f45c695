/*
 * Each lifecycle and result callback runs the framework's handling through super first, and only
 * then hands the same event to the process-wide DelegateManager, passing this activity to each
 * listener. Subclasses that override these methods must call super, or the listeners miss that
 * event.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that tells the DelegateManager's listeners of its lifecycle and of the activity and
 * permission results it receives.
 */
public abstract class DelegateActivity extends AppCompatActivity {

    /**
     * The singleton is shared by every DelegateActivity, so one registered listener hears all of
     * them; a GlobalApplicationLifecycleDelegate counting starts and stops is one such listener.
     */
    private final DelegateManager delegateManager = DelegateManager.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegateManager.dispatch(listener -> listener.onCreate(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegateManager.dispatch(listener -> listener.onStart(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegateManager.dispatch(listener -> listener.onResume(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegateManager.dispatch(listener -> listener.onPause(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegateManager.dispatch(listener -> listener.onStop(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners hear onDestroy after super has run, so the activity they receive is already
        // destroyed.
        delegateManager.dispatch(listener -> listener.onDestroy(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every listener gets the result whatever its requestCode and must match the code itself.
        delegateManager.dispatch(listener -> listener.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegateManager.dispatch(listener -> listener.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }
}
