/*
 * Base for RecyclerView adapters that need account-scoped services. The constructor takes the
 * account key and seven helpers once, keeps them in final fields and exposes them to subclasses
 * and callers. It holds no item list and implements none of the adapter callbacks, so counting,
 * creating and binding are left to subclasses.
 */
package net.pellania.androidclient.newdesign.adapters;

import androidx.recyclerview.widget.RecyclerView;

import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.DownloadHelper;
import net.pellania.androidclient.helpers.ImageProvider;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.common.core.account.AccountKey;

public abstract class AdapterWithCacheNd<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Five helpers are protected so subclasses use them directly, while the account key, image
     * provider and calculator factory are private and reached through getters.
     */
    protected final CacheController cc;
    protected final AccountController ac;
    protected final AvatarLoader avatarLoader;
    protected final Broadcaster broadcaster;
    /**
     * Has no public getter, so only subclasses and classes in this package reach it.
     */
    protected final DownloadHelper downloadHelper;
    private final AccountKey accountKey;
    private final ImageProvider imageProvider;
    private final FormDataCalculatorFactory formDataCalculatorFactory;

    /**
     * Stores each argument as given, without null checks.
     */
    protected AdapterWithCacheNd(AccountKey accountKey,
                                 CacheController cacheController,
                                 AccountController accountController,
                                 ImageProvider imageProvider,
                                 AvatarLoader avatarLoader,
                                 FormDataCalculatorFactory formDataCalculatorFactory,
                                 Broadcaster broadcaster,
                                 DownloadHelper downloadHelper) {

        this.cc = cacheController;
        this.accountKey = accountKey;
        this.ac = accountController;
        this.imageProvider = imageProvider;
        this.avatarLoader = avatarLoader;
        this.formDataCalculatorFactory = formDataCalculatorFactory;
        this.broadcaster = broadcaster;
        this.downloadHelper = downloadHelper;
    }

    public CacheController cc() {
        return cc;
    }

    public AccountKey getAccountKey() { return accountKey; }

    public AccountController ac() {
        return ac;
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public AvatarLoader getAvatarLoader() {
        return avatarLoader;
    }

    public FormDataCalculatorFactory formDataCalculatorFactory() {
        return formDataCalculatorFactory;
    }

    public Broadcaster broadcaster() { return broadcaster; }
}
