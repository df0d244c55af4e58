/*
 * Shows the selected search filter tokens. Each item pairs a filter type with a token view model,
 * and a token's click and remove click are both forwarded to one listener.
 */
package net.pellania.androidclient.newdesign.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.pellania.androidclient.data.TypedPair;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;

/**
 * The search filter adapter for displaying selected filter tokens
 *
 */
public class SearchSelectedItemsAdapterNd extends AdapterBaseNd<TypedPair<SearchFragmentNd.SearchFilterType, TokenViewModel>> {

    private OnTokenClickListener mTokenClickListener;

    void setTokenClickListener(OnTokenClickListener listener) {
        mTokenClickListener = listener;
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same token view, so the adapter has a single kind of row.
        return new TokenViewHolder(new TokenViewModel.TokenView(LayoutInflater.from(parent.getContext()), true));
    }

    class TokenViewHolder extends BaseViewHolder<TypedPair<SearchFragmentNd.SearchFilterType, TokenViewModel>> {

        private final TokenViewModel.TokenView mView;

        TokenViewHolder(TokenViewModel.TokenView tokenView) {
            super(tokenView.getView());
            mView = tokenView;
        }

        @Override
        public void bind(TypedPair<SearchFragmentNd.SearchFilterType, TokenViewModel> searchFilterTypeIntegerEntry) {
            super.bind(searchFilterTypeIntegerEntry);

            // The callbacks read mEntry at click time, so a recycled holder reports the item it is
            // bound to now. With no listener set, clicks are ignored. The last argument is true
            // only for the Responsible filter type.
            mView.applyViewModel(mEntry.arg2, v -> {
                if (mTokenClickListener != null) {
                    mTokenClickListener.onTokenRemoveClicked(mEntry);
                }
            }, v -> {
                if (mTokenClickListener != null) {
                    mTokenClickListener.onTokenClicked(mEntry);
                }
            }, mEntry.arg1 == SearchFragmentNd.SearchFilterType.Responsible);
        }
    }

    /**
     * Callbacks receive the whole pair, so the handler can tell which filter type the token
     * belongs to.
     */
    public interface OnTokenClickListener {
        void onTokenRemoveClicked(TypedPair<SearchFragmentNd.SearchFilterType, TokenViewModel> viewModel);
        void onTokenClicked(TypedPair<SearchFragmentNd.SearchFilterType, TokenViewModel> viewModel);
    }
}
