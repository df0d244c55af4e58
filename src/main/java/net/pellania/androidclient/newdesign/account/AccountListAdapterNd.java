/*
 * Shows a list of accounts, one inflated item_nd_account row per Account. Each row is compared
 * with the stored current key: the matching row gets the active mark and no unread counter, and
 * every other row asks the unread-count use case for its number. Rows whose base URL lacks the
 * default server suffix get a tinted background and a decorated organization name. A clock
 * animation reflects a single file-check state, and clicks go to the supplied listener. Account is
 * a small value type that copies the name and email out of a Profile.
 */
package net.pellania.androidclient.newdesign.account;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.pellania.androidclient.R;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd;
import net.pellania.androidclient.ui.view.BaseViewHolder;
import net.pellania.androidclient.use_cases.FileCheckInteractor;
import net.pellania.androidclient.use_cases.GetInboxUnreadCountUseCase;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.ItemClickListener;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;

public class AccountListAdapterNd extends AdapterBaseNd<AccountListAdapterNd.Account> {

    /**
     * Key of the currently selected account. bind() compares each row's key against it with
     * equals().
     */
    private final AccountKey accountKey;
    private final ItemClickListener<AccountListAdapterNd.Account> accountClickListener;

    @NonNull
    private final FileCheckInteractor fileCheckInteractor;
    @NonNull
    private final GetInboxUnreadCountUseCase getInboxUnreadCountUseCase;

    public AccountListAdapterNd(
            AccountKey accountKey,
            ItemClickListener<Account> accountClickListener,
            @NonNull FileCheckInteractor fileCheckInteractor,
            @NonNull GetInboxUnreadCountUseCase getInboxUnreadCountUseCase) {
        this.accountKey = accountKey;
        this.accountClickListener = accountClickListener;
        this.fileCheckInteractor = fileCheckInteractor;
        this.getInboxUnreadCountUseCase = getInboxUnreadCountUseCase;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nd_account, parent, false);
        return new AccountViewHolder(v);
    }

    /**
     * Looks up all child views once in its constructor, so bind() only sets values on recycled
     * rows.
     */
    private class AccountViewHolder extends BaseViewHolder<Account> {
        ImageView activeMark;
        TextView organizationName;
        TextView email;
        TextView counter;
        ImageView clock;
        RelativeLayout foreground;
        TextView signedOut;

        AccountViewHolder(View v) {
            super(v);
            activeMark = v.findViewById(R.id.item_account_active);
            organizationName = v.findViewById(R.id.item_account_organization_name);
            email = v.findViewById(R.id.item_account_email);
            counter = v.findViewById(R.id.item_account_counter);
            clock = v.findViewById(R.id.item_account_clock);
            foreground = v.findViewById(R.id.item_account_foreground);
            signedOut = v.findViewById(R.id.item_account_signed_out);
        }

        @Override
        public void bind(Account account) {
            super.bind(account);
            // INVISIBLE rather than GONE keeps the mark's space, so the other row content stays in
            // the same place whether or not the mark shows.
            activeMark.setVisibility(account.accountKey.equals(accountKey) ? View.VISIBLE : View.INVISIBLE);
            String orgName = account.organizationName;
            // Accounts on a non-default server are highlighted and marked
            if (!AccountKeyExtKt.baseUrl(account.accountKey).endsWith("tasktracker.example")) {
                foreground.setBackgroundColor(ResourceUtils.getColor(net.pellania.resources.R.color.nd_external_comment_background));
                // The plain organization name is passed as a format argument into the string
                // resource, so orgName ends up holding the decorated text.
                orgName = ResourceUtils.string(net.pellania.resources.R.string.org_name_house_emoji, orgName);
            } else {
                foreground.setBackgroundColor(ResourceUtils.getColor(net.pellania.resources.R.color.transparent));
            }
            organizationName.setText(orgName);
            email.setText(account.email);

            // The current account never shows a counter. Every other row calls the use case on
            // each bind, with no caching here.
            if (account.accountKey.equals(accountKey)) {
                counter.setVisibility(View.GONE);
            } else {
                int count = getInboxUnreadCountUseCase.invoke(account.getAccountKey());
                // For example, 1500 shows the overflow-limit string, 42 shows "42", and 0 or a
                // negative count hides the counter.
                if (count > 999) {
                    counter.setText(net.pellania.resources.R.string.nd_counter_limit_overflow);
                    counter.setVisibility(View.VISIBLE);
                } else if (count > 0) {
                    counter.setText(String.valueOf(count));
                    counter.setVisibility(View.VISIBLE);
                } else {
                    counter.setVisibility(View.GONE);
                }
            }

            // hasSyncEventsOrPushNotes() takes no account argument, so every row shows the same
            // clock state. The animation is started or stopped only when the drawable implements
            // Animatable.
            if (fileCheckInteractor.hasSyncEventsOrPushNotes()) {
                Drawable icon = clock.getDrawable();
                if (icon instanceof Animatable) {
                    ((Animatable) icon).start();
                }

                clock.setVisibility(View.VISIBLE);
            } else {
                Drawable icon = clock.getDrawable();
                if (icon instanceof Animatable) {
                    ((Animatable) icon).stop();
                }

                clock.setVisibility(View.GONE);
            }

            if (account.active) {
                signedOut.setVisibility(View.GONE);
            } else {
                signedOut.setVisibility(View.VISIBLE);
            }

            // A new listener replaces the old one on every bind, so a recycled row reports the
            // account it was most recently bound to.
            itemView.setOnClickListener(v -> accountClickListener.onItemClicked(account));
        }
    }

    /**
     * Copies the organization name and email when it is built, so later Profile changes show only
     * after a new Account is created.
     */
    public static class Account {
        private final AccountKey accountKey;

        final String organizationName;
        final String email;
        final boolean active;

        /**
         * p is dereferenced immediately, so a null Profile throws here.
         */
        public Account(Profile p, AccountKey accountKey) {
            this.accountKey = accountKey;
            organizationName = p.organizationName;
            email = p.eMail;
            active = true;
        }

        public AccountKey getAccountKey() {
            return accountKey;
        }
    }
}
