/*
 * Tracks a pending follow change for a task. The Presenter holds the task's stored follow value
 * and a local change, pushes both to a View after each update, and saves the local value in a
 * Bundle under one key.
 */
package net.pellania.androidclient.ui.view;

import android.os.Bundle;

public class FollowingContract {

    public static class Presenter {
        private static final String FOLLOWING_INT_KEY = "FOLLOWING_INT_KEY";
        private View mView;
        private int mTaskFollowInt;
        private int mFollowInt = 0;

        public void setView(View view) {
            mView = view;
        }

        public void toggle() {
            // A task value of -1 or 0 toggles the local value between 0 and 1, and a task value of
            // 1 toggles it between 0 and -1. Other task values leave it unchanged, though the view
            // is still refreshed.
            if (mTaskFollowInt == -1 || mTaskFollowInt == 0) {
                if (mFollowInt == 1) {
                    mFollowInt = 0;
                } else {
                    mFollowInt = 1;
                }
            } else if (mTaskFollowInt == 1) {
                if (mFollowInt == -1) {
                    mFollowInt = 0;
                } else {
                    mFollowInt = -1;
                }
            }

            if (mView != null) {
                mView.updateFollowingView(mTaskFollowInt, mFollowInt);
            }
        }

        public int getFollowInt() {
            return mFollowInt;
        }

        public void setTaskFollowInt(int taskFollowInt) {
            mTaskFollowInt = taskFollowInt;
            if (mView != null) {
                mView.updateFollowingView(taskFollowInt, mFollowInt);
            }
        }

        public void clearFollowInt() {
            mFollowInt = 0;
        }

        /**
         * Any non-zero local value counts as a change.
         */
        public boolean followingChanged() {
            return getFollowInt() != 0;
        }

        public void onViewReady(Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                return;
            }

            // A missing key reads as 0, meaning no change.
            int followInt = savedInstanceState.getInt(FOLLOWING_INT_KEY);
            mFollowInt = followInt;

            if (mView != null) {
                mView.updateFollowingView(mTaskFollowInt, followInt);
            }
        }

        public void saveState(Bundle outState) {
            outState.putInt(FOLLOWING_INT_KEY, mFollowInt);
        }
    }

    interface View {
        void updateFollowingView(int taskFollowInt, int followInt);
    }
}
