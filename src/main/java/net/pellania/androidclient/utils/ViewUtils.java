/*
 * Static helpers that Android screens call to adjust views: showing and hiding the soft keyboard,
 * reacting to taps on token spans, mapping RecyclerView adapter positions to attached child views,
 * choosing colour, drawable and string resource ids for numeric type codes, and building avatar
 * and notification images. The helpers keep no shared mutable state; they read app resources
 * through ResourceUtils and the application object from P, and a few run their work later with
 * View.post or a one-shot layout listener so that it happens after the view is attached or laid
 * out. Lookups that find no match return 0 or a default resource instead of throwing.
 */
package net.pellania.androidclient.utils;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.arch.core.util.Function;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import javax.annotation.Nullable;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.data.ExternalSource;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Profile;
import net.pellania.androidclient.helpers.ColorHelper;
import net.pellania.androidclient.helpers.MediaHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import com.amulyakhare.textdrawable.TextDrawable;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel;
import net.pellania.common.Predicate;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * All members are static, so callers use the class without an instance.
 */
public class ViewUtils
{
    private static final String TAG = "ViewUtils";

    /**
     * These four names are the property strings ObjectAnimator resolves by reflection to the View
     * setters, so they must match those setter names exactly.
     */
    public static final String VIEW_BACKGROUND_COLOR_PROPERTY_NAME = "backgroundColor";
    public static final String VIEW_ANIMATION_TRANSLATION_X_PROPERTY_NAME = "translationX";
    public static final String VIEW_ANIMATION_TRANSLATION_Y_PROPERTY_NAME = "translationY";
    public static final String VIEW_ANIMATION_TRANSLATION_ALPHA_PROPERTY_NAME = "alpha";

    /**
     * The text struck through from end to end; null stays null.
     */
    public static SpannableString toStrikeThrough(CharSequence text)
    {
        if (text == null)
        {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
        return spannable;
    }

    public static final int ARROW_NOT_ROTATED_DEGREE = 0;
    public static final int ARROW_ROTATION_DEGREE = 180;
    public static final int ARROW_ROTATION_DURATION = 300;
    public static final int SCROLL_DIRECTION_DOWN = 1;

    private static final String FONR_FAMILY_SANS_SERIF_LIGHT = "sans-serif-light";
    private static final double PARTICIPANTS_ITEM_NAME_MAX_WEIGHT = 0.80;
    private static final int ANIMATION_DOWNLOADING_VALUE_START = 0;
    /**
     * 10000 is the top of the Drawable level range, so one animation cycle sweeps the full level
     * range from 0.
     */
    private static final int ANIMATION_DOWNLOADING_VALUE_END = 10000;
    private static final long ANIMATION_DOWNLOADING_DURATION = 1000;


    /**
     * This overload and the one below go through WindowInsetsControllerCompat, which asks the
     * window to show or hide the IME inset. A null window makes it a no-op.
     */
    public static void showKeyboard(@Nullable Window window, View parentView)
    {
        if (window == null)
        {
            return;
        }

        new WindowInsetsControllerCompat(window, parentView).show(WindowInsetsCompat.Type.ime());
    }


    public static void hideKeyboard(@Nullable Window window, View parentView)
    {
        if (window == null)
        {
            return;
        }

        new WindowInsetsControllerCompat(window, parentView).hide(WindowInsetsCompat.Type.ime());
    }


    /**
     * Shared by the public showKeyboard and showKeyboardOnLayout overloads. When onLayout is true
     * the request waits for the next global layout pass, so the view is attached and measured
     * before the input method is asked to show.
     */
    private static void showKeyboard(View view, boolean onLayout)
    {
        if (view == null || view.getContext() == null)
        {
            return;
        }

        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        if (view instanceof EditText)
        {
            view.requestFocus();
        }

        final InputMethodManager imm = ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        if (imm == null)
        {
            return;
        }

        if (!onLayout)
        {
            imm.showSoftInput(view, 0);
        }
        else
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    imm.showSoftInput(view, 0);
                    // The listener removes itself after the first pass, so the keyboard is
                    // requested once and not on every later relayout.
                    CompatibilityUtils.removeOnGlobalLayoutListener(view, this);
                }
            });
    }


    public static void showKeyboard(View view)
    {
        showKeyboard(view, false);
    }


    public static void showKeyboardOnLayout(View view)
    {
        showKeyboard(view, true);
    }


    /**
     * Only a focused EditText inside the fragment's view gets the keyboard; otherwise, or when the
     * fragment has no view, nothing happens.
     */
    public static void showKeyboardOnLayout(Fragment f)
    {
        View focusView = f.getView() == null ? null : f.getView().findFocus();

        if (focusView instanceof EditText)
        {
            showKeyboardOnLayout(focusView);
        }
    }


    /**
     * Any view attached to the window works here, because the window token it supplies identifies
     * the whole window whose keyboard is hidden.
     */
    public static void hideKeyboard(View v)
    {
        if (v != null && v.getContext() != null)
        {
            InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

            if (imm != null)
            {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    public static void hideKeyboard(Fragment f)
    {
        if (f.getView() != null)
        {
            hideKeyboard(f.getView());
        }
    }


    public static View getViewForToken(Context context, TokenViewModel tokenViewModel, boolean removable)
    {
        TokenViewModel.TokenView token = new TokenViewModel.TokenView(LayoutInflater.from(context));
        // A removable token gets a non-null no-op listener and a fixed token gets null. TokenView
        // decides what the presence of a listener changes in the view.
        token.applyViewModel(tokenViewModel, removable ? (v) -> {} : null, null, false);
        return token.getView();
    }


    public static View getViewForProjectCounter(Context context)
    {
        // A white SRC_IN filter is set on the bg_token_person drawable returned by ResourceUtils
        // before the non-removable, bold counter token is inflated.
        ResourceUtils.getDrawable(R.drawable.bg_token_person).setColorFilter(ResourceUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        return ViewUtils.getViewForToken(context, new TokenViewModel().isIconZeroWidth(false).setNameColor(ResourceUtils.getColor(R.color.text_h2)).setNameTypeface(Typeface.DEFAULT_BOLD), false);
    }


    public static int getWidthConsiderPadding(View view)
    {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }


    /**
     * Returns true as soon as one TokenSpan reports a touch at (x, y), and false when the view is
     * null, has no text or has no token spans. Only the first touched span in getSpans order is
     * handled.
     */
    public static boolean handleClickOnToken(TextView tv, float x, float y)
    {
        if (tv == null)
        {
            return false;
        }

        // The text is cast to Spanned, so the view must hold spanned text when this is called.
        final Spanned spannedText = (Spanned) tv.getText();

        if (spannedText == null)
        {
            return false;
        }

        TokenSpan[] spans = spannedText.getSpans(0, spannedText.length(), TokenSpan.class);

        if (spans.length == 0)
        {
            return false;
        }

        for (TokenSpan span : spans)
        {
            int whoCalledTouch = span.calculateTouchType(tv, x, y);

            // 0 - not touched, 2 - delete area touched
            if (whoCalledTouch != 0)
            {
                if (whoCalledTouch == 2)
                {
                    span.onDeletePressed();
                }
                else
                {
                    MentionHelper.setTokenSelected(spannedText, span.getId());

                    // Appending a space and deleting it again leaves the text unchanged but still
                    // sends it through the Editable change path, so the new selection state goes
                    // through the EditText's edit handling.
                    if (tv instanceof EditText)
                    {
                        ((EditText) tv).getText().append(" ").delete(tv.length() - 1, tv.length());
                    }
                }

                return true;
            }
        }

        return false;
    }


    public static void prepareViewForParticipantsItem(
            Person person,
            ImageView avatar,
            TextView name,
            @Nullable TextView state,
            @Nullable TextView additionalInfo,
            boolean showAdditionalInfo,
            CacheController cacheController,
            AccountController accountController,
            AvatarLoader avatarLoader,
            AccountKey accountKey)
    {
        // The avatar is loaded before the profile check, so it is set even when the rest of the
        // row is left untouched.
        avatarLoader.loadPersonAvatar(avatar, person);
        
        Profile profile = accountController.getUserProfile(accountKey);
        // With no profile for the account, name, state and extra info keep whatever text they held
        // before, which on a recycled row is the previous person's.
        if (profile == null) return;

        name.setText(person.name(profile));

        if (state != null)
        {
            String statusText = person.getFullStatus();
            // An empty or null status hides the state line; the text is still assigned.
            state.setVisibility(TextUtils.isEmpty(statusText) ? View.GONE : View.VISIBLE);
            state.setText(statusText);
        }

        if (additionalInfo != null)
        {
            additionalInfo.setVisibility(showAdditionalInfo ? View.VISIBLE : View.GONE);

            // If the person belongs to the viewer's own organization the department is shown,
            // otherwise the organization name, since the org would add nothing for colleagues.
            if (person.orgName(cacheController).equals(profile.organizationName))
            {
                additionalInfo.setText(person.departmentName);
            }
            else
            {
                additionalInfo.setText(person.orgName(cacheController));
            }
        }
    }


    /**
     * The padding is subtracted for both sides. For example, a display 1080 pixels wide with a
     * padding dimension of 16 gives 1080 - 32 = 1048.
     */
    public static int screenWidthConsiderPadding(int paddingId)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) P.getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels - ResourceUtils.dimension(paddingId) * 2;
    }


    /**
     * When active is true the asterisk is appended and coloured; either way the label text itself
     * is replaced.
     */
    public static void setRequiredMarkVisibility(boolean active, String text, TextView tv)
    {
        if (tv == null)
        {
            return;
        }

        tv.setText(makeTextWithAsterisk(text, active));
    }


    public static RecyclerView.ViewHolder getViewHolderForAdapterPosition(RecyclerView recyclerView, int position)
    {
        View view = getItemViewForAdapterPosition(recyclerView, position);
        return view == null ? null : recyclerView.getChildViewHolder(view);
    }


    /**
     * Offsets from the adapter position of the first attached child. If that child is at adapter
     * position 10 and position is 13, the child at index 3 is returned. Positions that are not
     * laid out give no usable view, and callers treat null as that case.
     */
    public static View getItemViewForAdapterPosition(RecyclerView recyclerView, int position)
    {
        int firstChildPosition = recyclerView.getChildAdapterPosition(recyclerView.getLayoutManager().getChildAt(0));
        return recyclerView.getLayoutManager().getChildAt(position - firstChildPosition);
    }


    /**
     * Returns -1 when the child index is beyond the attached children or no view sits there;
     * otherwise it returns the adapter position that child is bound to.
     */
    public static int getAdapterPositionForChildPosition(RecyclerView recyclerView, int childPosition)
    {
        if (childPosition > recyclerView.getChildCount() - 1)
            return -1;

        final View view = recyclerView.getLayoutManager().getChildAt(childPosition);
        return view != null ? recyclerView.getChildAdapterPosition(view) : -1;
    }


    /**
     * Freezing the layout stops layout and scroll updates. Clickability is set only on the
     * children attached now, so views attached later keep their own setting.
     */
    public static void setRecyclerViewEnabled(RecyclerView recyclerView, boolean enable)
    {
        recyclerView.setLayoutFrozen(!enable);
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            recyclerView.getChildAt(i).setClickable(enable);
    }

    /**
     * Only a LinearLayoutManager is handled; with any other manager, or a null view, the call does
     * nothing.
     */
    public static void scrollToEndOfPosition(RecyclerView recyclerView, int position)
    {
        if (recyclerView == null)
        {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // A running fling is stopped first so it cannot move the list again after the jump.
            recyclerView.stopScroll();

            View view = getItemViewForAdapterPosition(recyclerView, position);

            if (view != null)
            {
                // An offset of minus the item's height places the item's top one full height above
                // the start edge. The item ends exactly at the edge, scrolled just past its end.
                linearLayoutManager.scrollToPositionWithOffset(position, -view.getHeight());
            }
            else
            {
                // When the item is not attached its height is unknown, so the list only scrolls
                // until the item is visible.
                linearLayoutManager.scrollToPosition(position);
            }
        }
    }


    public static int getTop(View view)
    {
        return view == null ? 0 : view.getTop();
    }


    public static void setEnabledState(@Nullable View view, boolean isEnable)
    {
        if (view == null)
        {
            return;
        }

        view.setEnabled(isEnable);
        // A disabled view is drawn at 0.3 alpha and an enabled one at full opacity, using the same
        // alpha as the file-selection state.
        view.setAlpha(getIsSelectingFilesAlpha(!isEnable));
    }


    /**
     * For example, "Name" with the asterisk becomes "Name *", and the span from 4 to 6 colours
     * only " *" with the error colour. Without the asterisk the text is wrapped without spans.
     */
    public static Spannable makeTextWithAsterisk(String text, boolean showAsterisk)
    {
        String textAsString = text + (showAsterisk ? " *" : "");

        Spannable textSpannable = new SpannableString(textAsString);

        if (showAsterisk)
        {
            textSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.error)), text.length(), textSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return textSpannable;
    }


    /**
     * x and y must be screen coordinates, since getGlobalVisibleRect fills the rect in that space.
     * The caller's rect is overwritten and reused to avoid an allocation, and only the visible
     * part of the view counts.
     */
    public static boolean isPointInsideViewRect(View view, Rect localViewRectCache, int x, int y)
    {
        view.getGlobalVisibleRect(localViewRectCache);

        return localViewRectCache.contains(x, y );
    }


    public static boolean hasSubViewSatisfyingConditions(
            final ViewGroup viewGroup,
            Predicate<View> viewPredicate,
            @Nullable Predicate<ViewGroup> viewGroupPredicate)
    {
        // The view tree is adapted to the generic search: a child converts to a group only if it
        // is a ViewGroup, and a group's children are copied into an array in index order.
        return hasSubItemSatisfyingConditions(viewGroup, view -> (view instanceof ViewGroup) ? (ViewGroup) view : null,
                group -> {
                    View[] result = new View[group.getChildCount()];
                    for (int i = 0; i < result.length; ++i) {
                        result[i] = group.getChildAt(i);
                    }
                    return result;
                },
                viewPredicate,
                viewGroupPredicate
        );
    }

    /**
     * Depth-first search. Each group, the root included, must pass groupPredicate (when given)
     * before its children are examined. Each child is tested with itemPredicate before the search
     * descends into it, and the first match ends the whole search with true. A null group or a
     * group with no children yields false.
     */
    public static <Group, Item> boolean hasSubItemSatisfyingConditions(
            Group group,
            Function<Item, Group> convertItemToView,
            Function<Group, Item[]> getChildren,
            Predicate<Item> itemPredicate,
            @Nullable Predicate<Group> groupPredicate)
    {
        if (group == null || (groupPredicate != null && !groupPredicate.test(group)))
        {
            return false;
        }
        else
        {
            Item[] views = getChildren.apply(group);
            if (Utils.Arrays.isEmpty(views))
            {
                return false;
            }

            for (Item item : views)
            {
                if (itemPredicate.test(item))
                {
                    return true;
                }

                Group viewAsGroup = convertItemToView.apply(item);
                // A null conversion marks a leaf, so the recursion stops there.
                if (viewAsGroup != null)
                {
                    if (hasSubItemSatisfyingConditions(viewAsGroup, convertItemToView, getChildren, itemPredicate, groupPredicate))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public static void assignStartAnimation(View view)
    {
        if (view == null)
        {
            return;
        }

        // The duration comes from the loading_app_animation_duration_ms integer resource.
        ObjectAnimator showAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(ResourceUtils.getInteger(R.integer.loading_app_animation_duration_ms));

        // Alpha is set to 0 at once so the view does not show at full opacity before the posted
        // animation starts.
        view.setAlpha(0f);

        view.post(showAnimation::start);
    }


    /**
     * Only trailing children are removed; a desired count at or above the current count changes
     * nothing, and no views are ever added. For example, 5 children and a desired count of 3 give
     * removeViews(3, 2).
     */
    public static void adjustChildrenCount(ViewGroup group, int desiredChildrenCount)
    {
        if (desiredChildrenCount >= group.getChildCount())
        {
            return;
        }

        int toRemove = group.getChildCount() - desiredChildrenCount;
        group.removeViews(group.getChildCount() - toRemove, toRemove);
    }


    /**
     * Returns a colour resource id; codes 1 to 4 map to green, error, text_h2 and blue as listed,
     * and any other code gives 0.
     */
    public static int getApproveTypeTextColor(int requestedType)
    {
        switch (requestedType)
        {
            case 1:
                return R.color.color_green_500;
            case 2:
                return R.color.error;
            case 4:
                return R.color.color_blue_500;
            case 3:
                return R.color.text_h2;
            default:
                return 0;
        }
    }


    public static int getApproveTypeDrawableForComment(int requestedType)
    {
        return getApproveTypeDrawable(requestedType, true, false);
    }


    public static int getApproveTypeDrawableForNotification(int requestedType, boolean addLeftPaddingToDrawable)
    {
        return getApproveTypeDrawable(requestedType, false, addLeftPaddingToDrawable);
    }


    /**
     * Code 3 has no drawable and, like unknown codes, returns 0. The big variant is chosen first;
     * otherwise the left-padded small icon is used when requested. For code 4 the non-padded small
     * icon is the filled variant.
     */
    private static int getApproveTypeDrawable(int requestedType, boolean toShowBigDrawable, boolean addLeftPaddingToDrawable)
    {
        switch (requestedType)
        {
            case 1:
                return toShowBigDrawable ? R.drawable.ic_approve_medium : addLeftPaddingToDrawable ? R.drawable.ic_approve_small_l_pad : R.drawable.ic_approve_small;
            case 2:
                return toShowBigDrawable ? R.drawable.ic_reject_medium : addLeftPaddingToDrawable ? R.drawable.ic_reject_small_l_pad : R.drawable.ic_reject_small;
            case 4:
                return toShowBigDrawable ? R.drawable.ic_acknowledge_medium : addLeftPaddingToDrawable ? R.drawable.ic_acknowledge_small_l_pad : R.drawable.ic_acknowledge_filled_small;
            default:
                return 0;
        }
    }


    /**
     * The profile is read only for code 2, where its setting picks the "disagreed" wording over
     * "rejected".
     */
    public static int getApproveTypeText(int requestedType, Profile profile)
    {
        switch (requestedType)
        {
            case 1:
                return R.string.approved;
            case 2:
                return profile.replaceRejectButtonTextWithDisagree() ? R.string.reaction_disagreed : R.string.reaction_rejected;
            case 4:
                return R.string.reaction_acknowledged;
            case 3:
                return R.string.reaction_decision_canceled;
            default:
                return 0;
        }
    }


    /**
     * The URL is checked against each storage provider in turn and the first match wins; 0 means
     * no known provider.
     */
    public static int getCloudStorageIconResId(String exampleUrl)
    {
        if (MediaHelper.isBoxFile(exampleUrl))
        {
            return R.drawable.ic_preview_box;
        }
        else if (MediaHelper.isGDriveFile(exampleUrl))
        {
            return R.drawable.ic_preview_googledrive;
        }
        else if (MediaHelper.isDropBoxFile(exampleUrl))
        {
            return R.drawable.ic_preview_dropbox;
        }
        else if (MediaHelper.isOneDriveFile(exampleUrl))
        {
            return R.drawable.ic_preview_onedrive;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Draws the upper-cased extension in the centre of a square transparent bitmap whose side is
     * the notification big-icon width.
     */
    public static Bitmap getExtensionBitmapForNotification(String extension)
    {
        int iconSize = ResourceUtils.dimensionPixelSize(R.dimen.nd_notification_big_icon_width);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(ResourceUtils.getColor(R.color.text_h2));
        paintText.setTypeface(Typeface.create(FONR_FAMILY_SANS_SERIF_LIGHT, Typeface.NORMAL));
        paintText.setTextAlign(Paint.Align.CENTER);

        Context context = P.getApp();
        paintText.setTextSize((int) context.getResources().getDimension(R.dimen.nd_notification_file_extension_text_size));
        // The baseline sits below the centre by half of (ascent + descent), and ascent is
        // negative. With a height of 100, ascent -20 and descent 5, the baseline is 50 + 7.5 =
        // 57.5, which centres the glyphs vertically. The height is halved with integer division
        // first.
        float textBaseline = (canvas.getHeight()/2) - ((paintText.descent() + paintText.ascent()) / 2);

        canvas.drawText(extension.toUpperCase(), (canvas.getWidth()/2), textBaseline, paintText);

        return bitmap;
    }


    public static int getStatusBarHeightPx(Context context)
    {
        int result = 0;
        // The platform's status_bar_height dimension is looked up by name in the android package.
        // A missing resource gives id 0, and the method then returns 0.
        final int resourcesId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourcesId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourcesId);
        }
        return result;
    }


    /**
     * The text is drawn on an avatar-sized rectangle at text_18 size in white, with a null text
     * drawn as empty. It is layered over the contour-coloured background from AvatarLoader.
     */
    private static Drawable getExternalSourceDrawable(String sourceText, Integer contourColor)
    {
        Drawable staticCharDrawable = TextDrawable.builder()
                .beginConfig()
                .width(ResourceUtils.dimensionPixelSize(R.dimen.avatar_size))
                .height(ResourceUtils.dimensionPixelSize(R.dimen.avatar_size))
                .fontSize(ResourceUtils.dimension(R.dimen.text_18))
                .textColor(ResourceUtils.getColor(R.color.white)).endConfig()
                .buildRect(sourceText == null ? "" : sourceText, 0);
        Drawable backgroundDrawable = AvatarLoader.getActivePersonBackground(contourColor);
        return mergeDrawables(backgroundDrawable, staticCharDrawable);
    }


    /**
     * LayerDrawable draws layers in array order, so the background must be first and the
     * foreground second.
     */
    private static Drawable mergeDrawables(Drawable drawableBackground, Drawable drawableForeground)
    {
        Drawable[] layers = new Drawable[2];
        layers[0] = drawableBackground;
        layers[1] = drawableForeground;

        return new LayerDrawable(layers);
    }


    /**
     * Returns the drawable itself, not a resource id. Codes 6 and 8 share the web-chat icon, and
     * every unlisted code, 2 included, gets the internal-source icon.
     */
    public static Drawable getExternalSourceColoredIconId(int dataSourceId)
    {
        switch (dataSourceId)
        {
            case 1:
                return ResourceUtils.getDrawable(R.drawable.ic_external_telegram);
            case 0:
                return ResourceUtils.getDrawable(R.drawable.ic_external_email);
            case 3:
                return ResourceUtils.getDrawable(R.drawable.ic_external_facebook);
            case 4:
                return ResourceUtils.getDrawable(R.drawable.ic_external_vk);
            case 5:
                return ResourceUtils.getDrawable(R.drawable.ic_external_viber);
            case 6:
            case 8:
                return ResourceUtils.getDrawable(R.drawable.ic_external_web_app_chat);
            case 18:
                return ResourceUtils.getDrawable(R.drawable.ic_external_whatsapp);
            case 15:
                return ResourceUtils.getDrawable(R.drawable.ic_external_instagram);
            case 16:
                return ResourceUtils.getDrawable(R.drawable.ic_external_notes);

            default:
                return ResourceUtils.getDrawable(R.drawable.ic_internal_source);
        }
    }


    /**
     * Codes 2, 6 and 8 show the source's own code string, not a fixed label; unlisted codes read
     * as an internal message.
     */
    public static CharSequence getExternalSourceText(ExternalSource source)
    {
        switch (source.dataSource)
        {
            case 1:
                return ResourceUtils.string(R.string.nd_via_telegram);
            case 0:
                return ResourceUtils.string(R.string.nd_via_email);
            case 3:
                return ResourceUtils.string(R.string.nd_via_facebook);
            case 4:
                return ResourceUtils.string(R.string.nd_via_vkontakte);
            case 5:
                return ResourceUtils.string(R.string.nd_via_viber);
            case 18:
                return ResourceUtils.string(R.string.nd_via_whats_app);
            case 15:
                return ResourceUtils.string(R.string.nd_via_instagram);
            case 16:
                return ResourceUtils.string(R.string.nd_via_notes);
            case 2:
            case 6:
            case 8:
                return source.code;

            default:
                return ResourceUtils.string(R.string.nd_internal_message);
        }
    }


    public static void showUnreadSupportReplyMark(TextView target)
    {
        if (target == null)
        {
            return;
        }

        // The mark is set as the end (right) compound drawable and replaces any other compound
        // drawables on the view.
        target.setCompoundDrawablesWithIntrinsicBounds(null, null, ServiceDeskUtils.getUnreadSupportReplyDrawable(), null);
    }


    public static void hideUnreadSupportReplyMark(TextView target)
    {
        if (target == null)
        {
            return;
        }

        target.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    /**
     * The toast is shown only after the clip is set; if the clipboard service is unavailable
     * nothing happens and no toast appears.
     */
    public static void copyToClipboard(Context context, CharSequence text, CharSequence label, int toastTextId)
    {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null)
        {
            return;
        }

        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, toastTextId, Toast.LENGTH_SHORT).show();
    }


    /**
     * The level runs from 0 to 10000 once per second with a linear interpolator and repeats
     * forever. Level-driven drawables, such as a RotateDrawable, therefore turn at a constant
     * speed.
     */
    public static void rotateDrawableInfinite(Drawable d)
    {
        ObjectAnimator animator = ObjectAnimator.ofInt(d, "level", ANIMATION_DOWNLOADING_VALUE_START, ANIMATION_DOWNLOADING_VALUE_END);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ANIMATION_DOWNLOADING_DURATION);
        animator.start();
    }


    /**
     * setForceDarkAllowed exists only from Android Q, so on earlier versions this is a no-op.
     */
    public static void setForceDarkThemeAllowed(View target, boolean mustAllow)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            target.setForceDarkAllowed(mustAllow);
        }
    }


    /**
     * Only in night mode: forced dark is turned off for this view, and its current text and hint
     * colours are replaced by ColorHelper's channel-inverted versions.
     */
    public static void assignUiThemeForTokenSpanHolder(TextView target)
    {
        if (!CompatibilityUtils.isNightModeOn(target.getContext()))
        {
            return;
        }

        setForceDarkThemeAllowed(target, false);

        target.setTextColor(ColorHelper.invertColorChannels(target.getCurrentTextColor()));
        target.setHintTextColor(ColorHelper.invertColorChannels(target.getCurrentHintTextColor()));
    }



    /**
     * Shows the avatar photo of personId from avatarUrl; while it loads, and when there is no URL
     * or the person is fired, the avatar text (initials) on the avatar colour is shown instead.
     */
    public static void applyDefaultPersonAvatarIntoView(int personId, ImageView imageView, String avatarText,
            int avatarColor, @Nullable String avatarUrl, boolean isFired)
    {
        Drawable placeholder = getExternalSourceDrawable(avatarText, avatarColor);
        if (TextUtils.isEmpty(avatarUrl) || isFired) {
            // Clearing cancels any pending Glide request for this view, so a late-finishing
            // earlier load cannot replace the placeholder.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(placeholder);
        } else {
            Glide.with(imageView).load(avatarUrl).placeholder(placeholder).into(imageView);
        }
    }

    public static void setImageViewIconColor(ImageView imageView, int color)
    {
        if (imageView.getDrawable() == null)
        {
            return;
        }

        // mutate gives this view its own drawable state, so the tint and alpha do not spread to
        // other users of the same drawable.
        Drawable d = imageView.getDrawable().mutate();
        d.setAlpha(255);
        // SRC_ATOP paints the colour only where the icon has pixels, keeping its shape; the alpha
        // is reset to 255 first, so the tinted icon is opaque.
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }



    /**
     * Focus and the keyboard request are posted to the view's message queue, so they run after the
     * current layout work. The input method manager comes from the application context.
     */
    public static void showKeyboard2(@Nullable final View field)
    {
        if (field == null)
        {
            return;
        }

        field.post(()->
        {
            field.requestFocus();
            InputMethodManager inputMgr = (InputMethodManager) field.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(field, 0);
        });
    }

    public static void hideKeyboard2(@Nullable Fragment fragment)
    {
        if (fragment == null || fragment.getView() == null)
        {
            return;
        }

        // Unlike the View overload below, this hides the keyboard at once instead of posting.
        InputMethodManager inputMgr = (InputMethodManager) fragment.getView().getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
    }

    public static void hideKeyboard2(@Nullable final View field)
    {
        if (field == null)
        {
            return;
        }

        field.post(()->
        {
            InputMethodManager inputMgr = (InputMethodManager) field.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(field.getWindowToken(), 0);
        });
    }


    public static float getIsSelectingFilesAlpha(boolean mustMakeAlpha)
    {
        return mustMakeAlpha ? 0.3f : 1f;
    }


    /**
     * Returns the larger of the two scale ratios, so the scaled picture covers the whole
     * container. For a 1080x1920 container and a 1000x500 picture, 0.5625 is not above 2, so the
     * result is 1920/500 = 3.84. Any non-positive size gives 1.
     */
    public static float getZoomFactorForFullscreen(float container_w, float container_h, float picture_w, float picture_h)
    {

        if (container_w <= 0 || container_h <= 0 || picture_w <= 0 || picture_h <= 0)
        {
            return 1f;
        }

        float prop1 = container_w / container_h;
        float prop2 = picture_w / picture_h;

        return (prop1 > prop2) ? container_w / picture_w : container_h / picture_h;
    }
}
