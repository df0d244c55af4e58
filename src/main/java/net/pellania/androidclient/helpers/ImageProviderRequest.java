/*
 * Holds one image load request, whose package-private fields GlideImageProvider reads directly. A
 * request starts with one of the four imageSource factories, which fixes the single image source,
 * then takes chained Builder settings and is finished with build. Nothing is validated at build
 * time: conflicting scaling flags or corner options are resolved later by the provider. A request
 * without a target cannot be loaded, because the provider needs the view.
 */
package net.pellania.androidclient.helpers;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.pellania.androidclient.utils.ViewUtils;

public class ImageProviderRequest {
        /**
         * Exactly one of the four source fields is set; the others are null or 0.
         */
        final Uri imageUri;
        final String imagePath;
        final int imageResId;
        final Drawable imageDrawable;

        final ImageView target;
        final ImageProvider.Callback callback;

        /**
         * A value of 0 for both means no explicit size.
         */
        final int targetWidth;
        final int targetHeight;

        /**
         * More than one may be true; the provider uses the first of centerCrop, centerInside and
         * fit.
         */
        final boolean centerCrop;
        final boolean centerInside;
        final boolean fit;

        final int errorResId;
        /**
         * A positive value rounds the corners and overrides cropCircle; 0 or a negative value
         * leaves the corners square.
         */
        final int cornerRadius;
        final RoundedCornersTransformation.CornerType cornerType;
        final Drawable placeholder;
        final int blurRadius;
        final boolean cropCircle;

        private ImageProviderRequest(Builder builder) {
            imageUri = builder.imageUri;
            imagePath = builder.imagePath;
            imageResId = builder.imageResId;
            imageDrawable = builder.imageDrawable;
            target = builder.target;
            callback = builder.callback;
            targetWidth = builder.targetWidth;
            targetHeight = builder.targetHeight;
            centerCrop = builder.centerCrop;
            centerInside = builder.centerInside;
            fit = builder.fit;
            errorResId = builder.errorResId;
            // The builder field cornedRadius supplies cornerRadius.
            cornerRadius = builder.cornedRadius;
            cornerType = builder.cornerType;
            placeholder = builder.placeholder;
            blurRadius = builder.blurRadius;
            cropCircle = builder.cropCircle;
        }

        public static Builder imageSource(final Uri imageUri) {
            return new Builder(imageUri);
        }

        public static Builder imageSource(final String path) {
            return new Builder(path);
        }

        public static Builder imageSource(final int imageResId) {
            return new Builder(imageResId);
        }

        public static Builder imageSource(final Drawable drawable) {
            return new Builder(drawable);
        }

        /**
         * Mutable accumulator whose setters return this for chaining. A later call overwrites an
         * earlier one, e.g. resize(100, 100).resize(50, 0) leaves 50 by 0.
         */
        public static class Builder {
            private final Uri imageUri;
            private final String imagePath;
            private final int imageResId;
            private final Drawable imageDrawable;
            private ImageView target;
            private ImageProvider.Callback callback;
            private int targetWidth;
            private int targetHeight;
            private boolean centerCrop;
            private boolean centerInside;
            private boolean fit;
            private int errorResId;
            private int cornedRadius;
            private RoundedCornersTransformation.CornerType cornerType;
            private Drawable placeholder;
            private int blurRadius;
            private boolean cropCircle;

            /**
             * Each private constructor sets one source and clears the others, so the source cannot
             * change after imageSource.
             */
            private Builder(final Uri imageUri) {
                this.imageUri = imageUri;
                imagePath = null;
                imageResId = 0;
                imageDrawable = null;
            }

            private Builder(final String imagePath) {
                this.imagePath = imagePath;
                imageUri = null;
                imageResId = 0;
                imageDrawable = null;
            }

            /**
             * A resource id of 0 leaves the request without a usable source.
             */
            private Builder(int imageResId) {
                this.imageResId = imageResId;
                imagePath = null;
                imageUri = null;
                imageDrawable = null;
            }

            private Builder(Drawable drawable) {
                this.imageDrawable = drawable;
                imageResId = 0;
                imagePath = null;
                imageUri = null;
            }

            /**
             * Calls ViewUtils.setForceDarkThemeAllowed(target, false) immediately, which changes
             * the view even if the request is never built or loaded.
             */
            public Builder into(final ImageView target) {
                this.target = target;
                ViewUtils.setForceDarkThemeAllowed(target, false);
                return this;
            }

            /**
             * Optional. Without a callback, the provider loads straight into the view with no
             * listener.
             */
            public Builder setCallback(final ImageProvider.Callback callback) {
                this.callback = callback;
                return this;
            }

            public Builder resize(final int width, final int height) {
                this.targetWidth = width;
                this.targetHeight = height;
                return this;
            }

            /**
             * Scaling flags can only be turned on; the builder has no way to clear them.
             */
            public Builder centerCrop() {
                this.centerCrop = true;
                return this;
            }

            public Builder centerInside() {
                this.centerInside = true;
                return this;
            }

            public Builder fit() {
                this.fit = true;
                return this;
            }

            /**
             * A value of 0 means no error image.
             */
            public Builder error(final int errorResId) {
                this.errorResId = errorResId;
                return this;
            }

            public Builder cornerRadius(final int cornedRadius) {
                this.cornedRadius = cornedRadius;
                return this;
            }

            /**
             * Used only together with a positive corner radius.
             */
            public Builder cornerType(final RoundedCornersTransformation.CornerType cornerType) {
                this.cornerType = cornerType;
                return this;
            }

            public Builder placeholder(final Drawable placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            /**
             * Only values above 0 add a blur.
             */
            public Builder blur(final int blurRadius) {
                this.blurRadius = blurRadius;
                return this;
            }

            /**
             * Ignored when a positive corner radius is also set.
             */
            public Builder cropCircle() {
                this.cropCircle = true;
                return this;
            }

            /**
             * Copies the builder's current state into a new request. Later changes to the builder
             * do not affect requests already built.
             */
            public ImageProviderRequest build() {
                return new ImageProviderRequest(this);
            }
        }
    }
