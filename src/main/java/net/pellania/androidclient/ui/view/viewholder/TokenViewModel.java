/*
 * Holds the display data for one token chip (name, id, icon bitmap, background and text style) and
 * binds it to a token layout. Static factories build a model from a form, project, person, email
 * address or task participant. Each sets only some fields through chainable setters and leaves the
 * rest at their defaults. The nested TokenView inflates or adopts a token layout, caches its
 * children, and copies a model's fields into them in applyViewModel. Square views take a separate
 * path that skips text styling and icon sizing and puts any background on the icon instead of the
 * row.
 */
package net.pellania.androidclient.ui.view.viewholder;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableKt;

import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.helpers.ProjectHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.utils.AvatarLoader;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class TokenViewModel {
    /**
     * Sentinel id kept until setId is called; getId returns it for a model built without an id.
     */
    private static final int NO_ID = Integer.MIN_VALUE;

    private String mName;
    private int mId = NO_ID;
    private Bitmap icon;
    private Drawable tokenBg;
    /**
     * When true, applyViewModel sets the icon width to the token icon diameter; when false, it
     * sets the width to 0.
     */
    private boolean mIsIconZeroWidth = true;
    private Typeface mNameTypeface = Typeface.DEFAULT;
    /**
     * Resolved once for each new instance; project chips replace it with a contrast color.
     */
    private int mNameColor = ResourceUtils.getColor(R.color.text_primary);
    private int maxLines = 1;
    private boolean mIconVisible = true;

    /**
     * Every form token shares the same generic forms icon and keeps the default text style.
     */
    public static TokenViewModel fromForm(Form item){
        return new TokenViewModel()
                .setName(item.name)
                .setId((int) item.id)
                .setIconBitmap(
                        ResourceUtils.getBitmapFromDrawable(R.drawable.ic_forms));
    }

    @UiThread
    public static TokenViewModel fromProject(Project item, CacheController cacheController, int maxLines, boolean isNightModeOn) {
        int projectColor = ProjectHelper.getProjectColor(item.id, cacheController);

        Drawable bg = ResourceUtils.getDrawable(R.drawable.selector_token_project);
        // If the project color equals the transparent color, the background is tinted with bg_2
        // instead, and further down the text uses text_primary.
        bg.setColorFilter(
                projectColor == ResourceUtils.getColor(R.color.transparent)
                        ? ResourceUtils.getColor(R.color.bg_2)
                        : projectColor,
                PorterDuff.Mode.SRC_IN);

        if (isNightModeOn) {
            // In night mode the tinted background is dimmed: alpha 204 of 255 (80%) for the yellow
            // project color and 165 (about 65%) for every other color.
            int targetAlpha = projectColor == ResourceUtils.getColor(R.color.project_yellow) ? 204 : 165;
            bg.setAlpha(targetAlpha);
        }

        // Picks text that contrasts with the background. A luminance above 0.5, such as pure white
        // at 1.0, gives black text; darker colors, such as pure blue at about 0.07, give white
        // text.
        int color = projectColor == ResourceUtils.getColor(R.color.transparent)
                ? ResourceUtils.getColor(R.color.text_primary)
                : ColorUtils.calculateLuminance(projectColor) > 0.5 ? ResourceUtils.getColor(R.color.black) : ResourceUtils.getColor(R.color.white);

        // Project chips show a bold name on a colored background with no icon:
        // isIconZeroWidth(false) makes the icon width 0, and the icon is also hidden.
        return new TokenViewModel()
                .setName(item.getName())
                .setId(item.id)
                .setNameTypeface(Typeface.DEFAULT_BOLD)
                .setMaxLines(maxLines).setNameColor(color)
                .setBackground(bg)
                .isIconZeroWidth(false).setIconVisible(false);

    }

    @UiThread
    public static TokenViewModel fromProject(Project item, CacheController cacheController, boolean isSquareView, boolean isNightModeOn) {
        // Non-square views reuse the chip style above, limited to one line of text.
        if (!isSquareView)
            return fromProject(item, cacheController, 1, isNightModeOn);

        int projectColor = ProjectHelper.getProjectColor(item.id, cacheController);

        // Square views instead draw the project color as a filled circle, rasterized at image_96
        // on each side, and use it as the icon. No background is set, so applyViewModel gives the
        // icon a null background.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(projectColor);

        int iconSize = ResourceUtils.dimension(R.dimen.image_96);
        Bitmap iconBitmap = DrawableKt.toBitmap(shape, iconSize, iconSize, null);

        return new TokenViewModel()
                .setName(item.getName())
                .setId(item.id)
                .setIconBitmap(iconBitmap);

    }

    @UiThread
    public static TokenViewModel fromPerson(Person item, AccountKey accountKey,
                                            AccountController accountController,
                                            AvatarLoader avatarLoader){
        // The name is resolved against the given account. The icon is whatever getCachedAvatar
        // returns at this moment, and later avatar loads do not update this model.
        return new TokenViewModel()
                .setName(item.name(accountKey, accountController))
                .setId(item.id)
                .setIconBitmap(
                        avatarLoader.getCachedAvatar(item));
    }

    @UiThread
    public static TokenViewModel fromEmail(String email, int id){
        // Builds a placeholder avatar from the email address and rasterizes it at the drawable's
        // own intrinsic width and height.
        Drawable icon = AvatarLoader.getUnknownPersonAvatarDrawable(email);
        Bitmap iconBitmap = DrawableKt.toBitmap(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), null);

        return new TokenViewModel()
                .setName(email)
                .setId(id)
                .setIconBitmap(iconBitmap);
    }

    @UiThread
    public static TokenViewModel fromTaskParticipant(TaskParticipantsController.TaskParticipant item,
                                                     CacheController cacheController,
                                                     AccountKey accountKey,
                                                     AccountController accountController,
                                                     AvatarLoader avatarLoader) {

        // Person participants are looked up in the cache by id. Every other participant type
        // becomes an email token that carries the participant's id and email.
        if (item.hasType(TaskParticipantsController.TaskParticipant.Type.Person)) {
            return TokenViewModel.fromPerson(cacheController.getPerson(item.getId()),
                    accountKey,
                    accountController,
                    avatarLoader);
        }

        return TokenViewModel.fromEmail(item.getEmail(), item.getId());
    }

    public TokenViewModel setName(String text){
        mName = text;
        return this;
    }

    public TokenViewModel setId(int id){
        mId = id;
        return this;
    }

    public TokenViewModel isIconZeroWidth(boolean isIconZeroWidth){
        this.mIsIconZeroWidth = isIconZeroWidth;
        return this;
    }

    public TokenViewModel setIconBitmap(Bitmap iconDrawable){
        this.icon = iconDrawable;
        return this;
    }

    public TokenViewModel setBackground(Drawable tokenBg){
        this.tokenBg = tokenBg;
        return this;
    }

    public TokenViewModel setNameTypeface(Typeface nameTypeface){
        // A null typeface is ignored, so the previous value stays, which is Typeface.DEFAULT
        // unless it was set before.
        if(nameTypeface != null)
            mNameTypeface = nameTypeface;
        return this;
    }

    public TokenViewModel setNameColor(int nameColor){
        mNameColor = nameColor;
        return this;
    }

    public TokenViewModel setMaxLines(int maxLines){
        this.maxLines = maxLines;
        return this;
    }

    public TokenViewModel setIconVisible(boolean iconVisible) {
        this.mIconVisible = iconVisible;
        return this;
    }

    /**
     * Returns NO_ID (Integer.MIN_VALUE) if setId was never called.
     */
    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Caches one token layout's children so that applyViewModel can be called repeatedly on the
     * same view with different models.
     */
    public static class TokenView{
        private ImageView mIcon;
        private TextView mName;
        private View mParent, mRemover;
        private final View mView;
        private final boolean isSquareView;

        public TokenView(LayoutInflater inflater){
            // Inflating with a null parent drops the root's XML layout params, and the caller must
            // attach getView() to a container.
            mView = inflater.inflate(net.pellania.androidclient.R.layout.item_nd_token, null);
            isSquareView = false;
            init();
        }

        public TokenView(LayoutInflater inflater, boolean isSquareView){
            this.isSquareView = isSquareView;

            if (isSquareView) {
                mView = inflater.inflate(net.pellania.androidclient.R.layout.item_nd_token_square, null);
            } else {
                mView = inflater.inflate(net.pellania.androidclient.R.layout.item_nd_token, null);
            }
            init();
        }

        /**
         * Adopts an existing token view and always treats it as non-square, whatever its layout.
         */
        public TokenView(View rootView){
            mView = rootView;
            isSquareView = false;
            init();
        }

        /**
         * Both layouts are searched with the same ids, and applyViewModel dereferences all four
         * fields.
         */
        private void init(){
            mParent = mView.findViewById(net.pellania.androidclient.R.id.item_nd_token_parent);

            mRemover = mView.findViewById(net.pellania.androidclient.R.id.item_nd_token_remove_fl);
            mName = mView.findViewById(net.pellania.androidclient.R.id.item_nd_token_name_tv);
            mIcon = mView.findViewById(net.pellania.androidclient.R.id.item_nd_person_token_avatar_sdv);
        }

        public View getView() {
            return mView;
        }

        public void applyViewModel(TokenViewModel viewModel,
                                   View.OnClickListener removerListener,
                                   View.OnClickListener viewListener,
                                   boolean isSelected){
            // A null model leaves the view untouched, including any listeners from an earlier
            // bind.
            if(viewModel == null)
                return;

            mView.setOnClickListener(viewListener);

            // Square tokens always get the rounded ripple row background, and any model background
            // goes on the icon instead. A null tokenBg, as from the square fromProject, clears the
            // icon background.
            if (isSquareView)
                mParent.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ripple_transparent_rounded_square));

            if (isSquareView) {
                mIcon.setBackground(viewModel.tokenBg);
                mIcon.setBackgroundTintList(null);
            } else if (viewModel.tokenBg != null) {
                mParent.setBackground(viewModel.tokenBg);
            } else {
                mParent.setBackground(ResourceUtils.getDrawable(R.drawable.selector_token_person));
            }

            // The remove button is shown only when a listener is given; passing null also clears
            // any previous listener.
            mRemover.setVisibility(removerListener != null ? View.VISIBLE : View.GONE);
            mRemover.setOnClickListener(removerListener);

            mName.setText(viewModel.mName);
            mName.setMaxLines(viewModel.maxLines);

            if (!isSquareView) {
                // Right padding is added only when there is no remove button; with a remover, the
                // text's right padding is 0.
                mName.setPadding(ResourceUtils.dimension(R.dimen.nd_person_token_text_padding_left),
                        0,
                        removerListener == null ? ResourceUtils.dimension(R.dimen.nd_person_token_text_padding_right) : 0,
                        0);
                // Text color and typeface are applied only to non-square tokens, so square tokens
                // keep whatever the layout or an earlier bind set.
                mName.setTextColor(viewModel.mNameColor);
                mName.setTypeface(viewModel.mNameTypeface);
            }

            mIcon.setImageBitmap(viewModel.icon);

            if (!isSquareView) {
                // The width is either the icon diameter (mIsIconZeroWidth true, the default) or 0
                // (project chips). Editing layout params directly does not by itself trigger a
                // layout pass; see the requestLayout at the end.
                mIcon.getLayoutParams().width = viewModel.mIsIconZeroWidth ? ResourceUtils.dimension(R.dimen.item_nd_token_icon_diameter) : 0;
                mIcon.setVisibility(viewModel.mIconVisible ? View.VISIBLE : View.GONE);
            }

            mView.setSelected(isSelected);

            // Requests a layout pass so that text, padding and icon width changes take effect; it
            // is skipped when the name view has no layout params yet.
            if (mName.getLayoutParams() != null){
                mName.requestLayout();
            }
        }
    }
}
