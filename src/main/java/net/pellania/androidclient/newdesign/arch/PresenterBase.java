/*
 * Presenter kept alive as a ViewModel. It holds the current view between onViewReady and
 * onViewCleared and collects Rx subscriptions. When the ViewModel is cleared, the final onCleared
 * calls onDestroy, which disposes them all.
 */
package net.pellania.androidclient.newdesign.arch;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterBase<View extends MvpContract.View> extends ViewModel implements MvpContract.Presenter<View> {

    public View mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onViewReady(View view) {

        mView = view;
    }

    @Override
    public void onViewCleared() {

        mView = null;
    }

    @Override
    public void onDestroy() {

        // Once disposed, the composite also disposes anything added to it later at once.
        mDisposables.dispose();
    }

    @Override
    protected final void onCleared() {

        onDestroy();
    }


    protected final void addDisposable(Disposable disposable) {

        mDisposables.add(disposable);
    }

}
