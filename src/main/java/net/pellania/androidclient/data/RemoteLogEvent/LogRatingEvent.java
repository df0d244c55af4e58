/*
 * Analytics event named Rated_Content that carries a numeric rating and, when one is given, a
 * feedback text.
 */
package net.pellania.androidclient.data.RemoteLogEvent;

import android.os.Bundle;

public class LogRatingEvent extends LogEvent{
    private static final String RATED_CONTENT_EVENT_NAME = "Rated_Content";
    private static final String PARAMETER_RATING = "rating";
    private static final String PARAMETER_FEEDBACK = "feedback";

    private final int mRating;
    private final String mFeedBack;

    public LogRatingEvent(int rating, String feedBack) {
        super(RATED_CONTENT_EVENT_NAME);

        mRating = rating;
        mFeedBack = feedBack;
    }

    @Override
    public void fillFirebaseParams(Bundle params){
        params.putInt(PARAMETER_RATING, mRating);
        // A null feedback leaves the key out entirely, so rating 4 with no text yields a bundle
        // holding only rating=4.
        if (mFeedBack != null) {
            params.putString(PARAMETER_FEEDBACK, mFeedBack);
        }
    }
}
