/*
 * Defines the image-loading contract used by the helpers and a Glide-backed implementation of it.
 * GlideImageProvider turns an ImageProviderRequest into a Glide request: it picks the single image
 * source and adds the account's matching cookies to http(s) URLs. It then applies size, scaling,
 * corner, circle and blur options, loads into the request's ImageView, and relays the outcome to
 * an optional Callback. A second path decodes a bitmap into one view of a notification's
 * RemoteViews and re-posts the notification while it is still shown. The provider keeps only the
 * account key and cookie store given at construction; each remote URL builds its own cookie jar
 * from them.
 */
package net.pellania.androidclient.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.ImageStrategy;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.service.cookies.PersonCookieJar;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.cookie.CookieUtilsKt;
import net.pellania.common.core.account.AccountKey;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface ImageProvider {

    void load(final ImageProviderRequest request);

    void cancelRequest(final ImageView target);

    /**
     * Receives a lowercased MIME type or extension string; ImageHelper filters out null before
     * calling.
     */
    boolean canPreviewMimeType(final String mimeType);

    void loadImageIntoNotification(final Context context, final Uri imageUri, final int notificationViewId,
                                   final RemoteViews notificationRemoteViews, final Notification notification,
                                   final int notificationId, final String notificationTag);

    interface Callback {
        void onSuccess();

        void onError(Exception ex);
    }

    class GlideImageProvider implements ImageProvider {
        private static final String TAG = GlideImageProvider.class.getSimpleName();
        /**
         * These are matched by substring, so full MIME types such as "image/jpeg" and bare
         * extensions such as "png" both match.
         */
        private final String[] supportedExtensions = { "jpeg", "png", "gif", "jpg" };
        private final AccountKey accountKey;
        private final CookieStore cookieStore;

        public GlideImageProvider(AccountKey accountKey, CookieStore cookieStore) {
            this.accountKey = accountKey;
            this.cookieStore = cookieStore;
        }

        public void loadImageIntoNotification(final Context context, final Uri imageUri, final int notificationViewId,
                                              final RemoteViews notificationRemoteViews, final Notification notification,
                                              final int notificationId, final String notificationTag) {
            // URIs with a local scheme (content, file, resource and so on) are loaded as they are;
            // http(s) URIs go through getUrlWithHeaders so cookies are attached. The width is the
            // notification big-icon dimension, and the height Integer.MIN_VALUE is Glide's
            // SIZE_ORIGINAL value, so the height is unconstrained. The target keeps the
            // application context, not the caller's context.
            Glide.with(context)
                    .asBitmap()
                    .load(isLocalUri(imageUri) ? imageUri : getUrlWithHeaders(imageUri))
                    .into(new NotificationTarget(
                            ResourceUtils.dimensionPixelSize(net.pellania.resources.R.dimen.nd_notification_big_icon_width),
                            Integer.MIN_VALUE,
                            notificationViewId,
                            notificationRemoteViews,
                            notification,
                            notificationId,
                            notificationTag,
                            context.getApplicationContext()));
        }

        public void load(final ImageProviderRequest request) {
            // Glide.with(view) binds the load to the view's host lifecycle and needs a non-null
            // view, so a request must have had into() called.
            final RequestManager requestManager = Glide.with(request.target);
            final RequestBuilder<Drawable> requestBuilder = getDrawableRequestBuilder(request, requestManager);
            // The request has no usable source, so nothing is loaded and no callback fires.
            if (requestBuilder == null) {
                return;
            }

            // getRequestCreator receives this RequestBuilder and returns the result of its option
            // methods, so the cast restores the Drawable builder type.
            final RequestBuilder<Drawable> requestBuilderPrep = (RequestBuilder<Drawable>) getRequestCreator(request, requestBuilder);

            if (request.callback == null) {
                requestBuilderPrep.into(request.target);
            } else {
                // Both listener methods return false, which lets Glide still place the image or
                // the error drawable into the view. The callback is only notified.
                requestBuilderPrep.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        request.callback.onSuccess();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException ex, Object model, Target target,
                                                boolean isFirstResource) {
                        // Glide's exception is passed straight through, and Glide's API allows it
                        // to be null.
                        request.callback.onError(ex);
                        return false;
                    }
                }).into(request.target);
            }
        }

        private RequestBuilder<Drawable> getDrawableRequestBuilder(final ImageProviderRequest request, final RequestManager requestManager) {
            final RequestBuilder<Drawable> requestBuilder;
            // Sources are checked in the order URI, path, resource id, drawable. Builder sets
            // exactly one, so a null URI, null path, resource id 0 or null drawable all reach the
            // error branch.
            if (request.imageUri != null) {
                requestBuilder = requestManager.load(isLocalUri(request.imageUri) ? request.imageUri : getUrlWithHeaders(request.imageUri));
            } else if (request.imagePath != null) {
                requestBuilder = requestManager.load(request.imagePath);
            } else if (request.imageResId != 0) {
                requestBuilder = requestManager.load(request.imageResId);
            } else if (request.imageDrawable != null) {
                requestBuilder = requestManager.load(request.imageDrawable);
            } else {
                _L.e(TAG, "getDrawableRequestBuilder, Data in ImageProviderRequest is empty");
                return null;
            }
            return requestBuilder;
        }

        public boolean canPreviewMimeType(final String mimeType) {
            for (String supportedExtension : supportedExtensions) {
                // For example, "image/jpeg" matches "jpeg" and "image/svg+xml" matches nothing. A
                // null argument is not accepted.
                if (mimeType.contains(supportedExtension)) {
                    return true;
                }
            }

            return false;
        }

        private <T extends BaseRequestOptions<T>> BaseRequestOptions<T> getRequestCreator(final ImageProviderRequest request,
                                                                                          BaseRequestOptions<T> requestCreator) {
            // An override is added when either dimension is non-zero, e.g. resize(300, 0) becomes
            // override(300, 0). When both are 0, Glide sizes the image to the target view.
            if (request.targetWidth != 0 || request.targetHeight != 0) {
                requestCreator = requestCreator.apply(new RequestOptions().override(request.targetWidth, request.targetHeight));
            }

            final List<Transformation> transformationList = new ArrayList<>();
            // Only one scaling mode is used, in the priority centerCrop, then centerInside, then
            // fit. Each pairs a matching downsample strategy, wrapped in ImageStrategy, with the
            // corresponding transformation, so decoding and the final scaling use the same rule.
            if (request.centerCrop) {
                requestCreator = requestCreator.downsample(new ImageStrategy(DownsampleStrategy.CENTER_OUTSIDE));
                transformationList.add(new CenterCrop());
            } else if (request.centerInside) {
                requestCreator = requestCreator.downsample(new ImageStrategy(DownsampleStrategy.CENTER_INSIDE));
                transformationList.add(new CenterInside());
            } else if (request.fit) {
                requestCreator = requestCreator.downsample(new ImageStrategy(DownsampleStrategy.FIT_CENTER));
                transformationList.add(new FitCenter());
            }

            // A positive corner radius takes precedence over cropCircle, so requesting both gives
            // rounded corners only. The margin is 0, and without a corner type the library's
            // default corner set is used.
            if (request.cornerRadius > 0) {
                if (request.cornerType != null) {
                    transformationList.add(new RoundedCornersTransformation(request.cornerRadius, 0, request.cornerType));
                } else {
                    transformationList.add(new RoundedCornersTransformation(request.cornerRadius, 0));
                }
            } else if (request.cropCircle) {
                transformationList.add(new CircleCrop());
            }

            // Blur is added last, so it acts on the image after scaling and rounding.
            if (request.blurRadius > 0) {
                transformationList.add(new BlurTransformation(request.blurRadius));
            }

            Transformation[] transformations = new Transformation[transformationList.size()];
            for (int i = 0; i < transformationList.size(); i++) {
                transformations[i] = transformationList.get(i);
            }

            // The transformations are passed as one array in list order: scaling, then corners or
            // circle, then blur.
            requestCreator = requestCreator.transform(transformations);

            // A resource id of 0 means the request has no error drawable.
            if (request.errorResId != 0) {
                requestCreator.error(request.errorResId);
            }

            if (request.placeholder != null) {
                requestCreator.placeholder(request.placeholder);
            }

            return requestCreator;
        }

        public void cancelRequest(final ImageView target) {
        }

        /**
         * Any scheme other than exactly "http" or "https" counts as local, including a null scheme
         * and uppercase "HTTP". The URI itself must be non-null.
         */
        private Boolean isLocalUri(final Uri uri) {
            String scheme = uri.getScheme();

            return !"http".equals(scheme) && !"https".equals(scheme);
        }

        private GlideUrl getUrlWithHeaders(final Uri uri) {
            String host = uri.getHost();
            // Cookies cannot be matched to a URI without a host, so such a URI is loaded without
            // headers.
            if (host == null) {
                return new GlideUrl(uri.toString());
            }

            // Only the account's cookies that match the image URL are sent with it.
            HttpUrl url = HttpUrl.parse(uri.toString());
            // If OkHttp cannot parse the URL, the cookie list is empty and a plain request
            // follows.
            List<Cookie> cookies = url == null ? new ArrayList<>()
                    : new PersonCookieJar(this.accountKey, this.cookieStore).loadForRequest(url);
            // With no matching cookies, the request is a plain GlideUrl with no Cookie header.
            if (cookies.isEmpty()) {
                return new GlideUrl(uri.toString());
            }

            // All matching cookies are joined into a single Cookie header value.
            String cookieHeader = CookieUtilsKt.toHeaderValue(cookies);

            return new GlideUrl(uri.toString(), new LazyHeaders.Builder()
                    .addHeader("Cookie", cookieHeader)
                    .build());
        }

        /**
         * Glide target that places the decoded bitmap into one view of a RemoteViews and then
         * re-posts the notification so the change can appear.
         */
        private static class NotificationTarget extends CustomTarget<Bitmap> {
            private final int mViewId;
            private final RemoteViews mRemoteViews;
            private final Notification mNotification;
            private final int mNotificationId;
            private final String mNotificationTag;
            private final Context appContext;

            NotificationTarget(final int width, final int height,
                               final int viewId, final RemoteViews remoteViews,
                               final Notification notification, final int notificationId,
                               final String notificationTag,
                               final Context appContext) {
                super(width, height);
                this.mViewId = viewId;
                this.mRemoteViews = remoteViews;
                this.mNotification = notification;
                this.mNotificationId = notificationId;
                this.mNotificationTag = notificationTag;
                this.appContext = appContext;
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                setBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // When Glide clears the load, the bitmap in the view is reset to null and the same
                // re-post check runs.
                setBitmap(null);
            }

            private void update() {
                StatusBarNotification notification = getActiveNotification(this.mNotificationId);
                // Nothing is re-posted once the notification is no longer active, so a late image
                // does not bring back a dismissed notification.
                if (notification == null || this.mNotificationId != notification.getId()) {
                    return;
                }

                // Re-posts through NotificationHelper with the stored tag, id, Notification object
                // and application context.
                NotificationHelper.showTaskNotification(this.mNotificationTag, this.mNotificationId, mNotification, appContext);
            }

            private StatusBarNotification getActiveNotification(final int notificationId) {
                // Uses the application from P rather than appContext. Matching is by id only, so a
                // notification with the same id under another tag also counts as active.
                NotificationManager notificationManager = (NotificationManager) P.getApp()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // When the service is unavailable, the notification is treated as not shown and is
                // not re-posted.
                if (notificationManager == null) {
                    return null;
                }

                for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
                    if (notification.getId() == notificationId) {
                        return notification;
                    }
                }

                return null;
            }

            private void setBitmap(final Bitmap bitmap) {
                // The view is updated first; update() then decides whether to re-post.
                mRemoteViews.setImageViewBitmap(mViewId, bitmap);
                update();
            }
        }
    }
}
