package net.pellania.androidclient.newdesign;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of suggestions (for one, the private lists of the tablet side pane), shown in
 * full inside the scrolling pane around it.
 */
public class SuggestionListNd extends RecyclerView
{
    public SuggestionListNd(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public SuggestionListNd(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SuggestionListNd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
    }
}
