/*
 * Contract for a presenter driven by its view's lifecycle: readiness with saved state, stop,
 * destruction, and saving state; the default onViewReady only logs under the presenter's tag.
 */
package net.pellania.androidclient.newdesign;

import android.os.Bundle;

import androidx.annotation.Nullable;

import net.pellania.androidclient.common._L;

public interface LifecycleDependentPresenter extends Taggable {
    default void onViewReady(@Nullable Bundle savedInstanceState) {
        _L.d(getTag(), "onViewReady, not showing");
    }
    void onViewStopped();
    void onViewBeingDestroyed(boolean alsoRemoveRetainedAccountScopedFragment);

    void saveState(Bundle out);
}
