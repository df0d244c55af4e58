/*
 * Pairs a marker view type with a presenter that is told when its view is ready, when it is
 * cleared and when it is destroyed.
 */
package net.pellania.androidclient.newdesign.arch;

public interface MvpContract {

    interface View { }

    interface Presenter<T extends View> {

        void onViewReady(T view);

        void onViewCleared();

        void onDestroy();
    }
}
