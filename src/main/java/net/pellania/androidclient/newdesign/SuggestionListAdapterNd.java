package net.pellania.androidclient.newdesign;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

/**
 * Base of the suggestion lists (persons, forms, lists, recent searches): one row per item tag, a
 * click on a row reports its tag, and a row's options button, when the subclass's holder has one,
 * shows only while an options listener is set and reports the button and the tag.
 */
public abstract class SuggestionListAdapterNd extends RecyclerView.Adapter<SuggestionListAdapterNd.ViewHolder>
{
    public interface ItemClickListener
    {
        void onItemClick(Object tag);
    }

    public interface OptionsClickListener<T>
    {
        void onOptionsClicked(View optionButton, T item);
    }

    protected final List<Object> mItemTags = new ArrayList<>();
    protected final AvatarLoader avatarLoader;

    private final AccountKey mAccountKey;
    private final CacheController mCacheController;
    private final AccountController mAccountController;
    private ItemClickListener mItemClickListener;
    private OptionsClickListener<Object> mOptionsClickListener;

    /**
     * The image provider, form calculator factory, broadcaster and download helper are taken for
     * the rows that need them; the rows of this base use the cache, the accounts and the avatars.
     */
    public SuggestionListAdapterNd(AccountKey accountKey, CacheController cacheController, AccountController accountController,
                                   ImageProvider imageProvider, @Nullable List<?> itemTags, @Nullable ItemClickListener itemClickListener,
                                   AvatarLoader avatarLoader, FormDataCalculatorFactory formDataCalculatorFactory,
                                   Broadcaster broadcaster, DownloadHelper downloadHelper)
    {
        mAccountKey = accountKey;
        mCacheController = cacheController;
        mAccountController = accountController;
        mItemClickListener = itemClickListener;
        this.avatarLoader = avatarLoader;
        if (itemTags != null)
        {
            mItemTags.addAll(itemTags);
        }
    }

    protected AccountKey getAccountKey()
    {
        return mAccountKey;
    }

    protected CacheController cc()
    {
        return mCacheController;
    }

    protected AccountController ac()
    {
        return mAccountController;
    }

    /**
     * Replaces all rows; null clears the list.
     */
    @SuppressWarnings("NotifyDataSetChanged")
    public void setItems(@Nullable List<?> items)
    {
        mItemTags.clear();
        if (items != null)
        {
            mItemTags.addAll(items);
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position)
    {
        return mItemTags.get(position);
    }

    public void setItemClickListener(@Nullable ItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void setOptionsClickListener(@Nullable OptionsClickListener<Object> listener)
    {
        mOptionsClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mItemTags.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.onBindViewHolder(mItemTags.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The row's options button; a subclass sets it when its layout has one.
         */
        protected View mOptions;

        public ViewHolder(View itemView)
        {
            super(itemView);
        }

        protected void onBindViewHolder(Object tag)
        {
            itemView.setOnClickListener(v -> onItemClick(itemView, tag));
            if (mOptions != null)
            {
                final OptionsClickListener<Object> optionsClickListener = mOptionsClickListener;
                mOptions.setVisibility(optionsClickListener != null ? View.VISIBLE : View.GONE);
                mOptions.setOnClickListener(optionsClickListener == null ? null
                        : v -> optionsClickListener.onOptionsClicked(mOptions, tag));
            }
        }

        protected void onItemClick(View itemView, Object tag)
        {
            if (mItemClickListener != null)
            {
                mItemClickListener.onItemClick(tag);
            }
        }
    }
}
