/*
 * Sets up horizontal swipe actions for RecyclerView items, each described by a PaintingSupplies
 * entry: an optional condition, a callback taking the adapter position, a background color, and
 * optional text and icon. The Builder creates the entries, sorts them into left and right lists,
 * and build hands both lists to the callback. During a swipe, getMovementFlags allows a direction
 * only when an entry matches the holder. onChildDraw paints the matching entry into the area the
 * item uncovers, and onSwiped passes the position to that entry's callback. A shared swipeState
 * locks each gesture to its first direction until clearView resets it.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.util.Supplier;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Consumer;
import net.pellania.common.Predicate;
import net.pellania.resources.R;

public class HorizontalSwipeCallback extends ItemTouchHelper.Callback {
    private static final int NO_SWIPE_FLAG = 0;
    /**
     * The icon side is static so the static nested Builder can scale icons to it. Margin and
     * padding are only read while drawing.
     */
    private static final int ICON_SIDE = ResourceUtils.dimension(R.dimen.dp_20);
    private final int MARGIN = ResourceUtils.dimension(R.dimen.dp_2);
    private final int START_PADDING = ResourceUtils.dimension(R.dimen.dp_16);
    /**
     * FILTER_BITMAP_FLAG smooths the offscreen bitmap when it is scaled into the destination rect.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    //swipe state
    private SwipeState swipeState = SwipeState.UNDEFINED;

    /**
     * When null, ItemTouchHelper's default answer is used. Otherwise the supplier is queried each
     * time swipe permission is checked.
     */
    private final Supplier<Boolean> swipeEnabledProvider;

    /**
     * Entries are checked in the order they were added, and the first whose condition passes, or
     * which has none, is used for that direction.
     */
    private final List<PaintingSupplies> paintingSuppliesForLeftSwipe;
    private final List<PaintingSupplies> paintingSuppliesForRightSwipe;

    private HorizontalSwipeCallback(Supplier<Boolean> swipeEnabledProvider,
                                    List<PaintingSupplies> paintingSuppliesToLeftSwipe,
                                    List<PaintingSupplies> paintingSuppliesToRightSwipe) {
        this.swipeEnabledProvider = swipeEnabledProvider;
        this.paintingSuppliesForLeftSwipe = paintingSuppliesToLeftSwipe;
        this.paintingSuppliesForRightSwipe = paintingSuppliesToRightSwipe;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        if (swipeEnabledProvider == null) {
            return super.isItemViewSwipeEnabled();
        } else {
            return swipeEnabledProvider.get();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A direction is allowed only if an entry matches this holder and the gesture is not
        // locked to the other direction. For example, once swipeState is TO_LEFT, only the LEFT
        // flag is returned until clearView.
        @DirectionFlags int resultFlags = 0;
        if (findPaintingSupplies(true, viewHolder) != null) {
            if (swipeState == SwipeState.TO_LEFT || swipeState == SwipeState.UNDEFINED) {
                resultFlags = resultFlags | makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.LEFT);
            }
        }
        if (findPaintingSupplies(false, viewHolder) != null) {
            if (swipeState == SwipeState.TO_RIGHT || swipeState == SwipeState.UNDEFINED) {
                resultFlags = resultFlags | makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, ItemTouchHelper.RIGHT);
            }
        }
        return resultFlags;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // LEFT selects the left list, and any other direction selects the right list.
        @Nullable PaintingSupplies supplies = findPaintingSupplies(swipeDir == ItemTouchHelper.LEFT, viewHolder);
        if (supplies == null) {
            return;
        }
        // A holder already removed from the adapter reports NO_POSITION and triggers no callback.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        supplies.onSwipeListener.accept(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(final Canvas cs, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX is truncated to int, so any offset under one pixel draws nothing, not even the
        // default translation.
        int dx = (int) dX;
        if (Math.abs(dx) == NO_SWIPE_FLAG) {
            return;
        }
        boolean movingToLeft = movingToLeft(dX);
        // The first nonzero offset fixes the direction. Dragging back past the start draws the
        // item at zero offset instead of revealing the opposite action.
        if (swipeState == SwipeState.UNDEFINED) {
            swipeState = movingToLeft ? SwipeState.TO_LEFT : SwipeState.TO_RIGHT;
        } else if (swipeState == SwipeState.TO_LEFT && !movingToLeft || swipeState == SwipeState.TO_RIGHT && movingToLeft) {
            super.onChildDraw(cs, recyclerView, viewHolder, 0f, dY, actionState, isCurrentlyActive);
            return;
        }
        super.onChildDraw(cs, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        @Nullable PaintingSupplies supplies = findPaintingSupplies(movingToLeft, viewHolder);
        if (supplies == null) {
            return;
        }
        Rect drawableRect = getRectForSwipeTo(movingToLeft, viewHolder, dx);
        // Bitmap.createBitmap throws for a zero width or height, so empty strips are skipped.
        if (drawableRect.width() <= 0 || drawableRect.height() <= 0) {
            return;
        }
        // Text and icon are drawn into an offscreen bitmap the size of the strip and then copied
        // to the strip's position. They are placed relative to the strip and clipped at its edges.
        Bitmap drawableBitmap = Bitmap.createBitmap(drawableRect.width(), drawableRect.height(), Bitmap.Config.ARGB_8888);
        Canvas drawableCanvas = new Canvas(drawableBitmap);
        drawOnSwipeTo(movingToLeft, cs, drawableBitmap, drawableCanvas, drawableRect, supplies);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls clearView when the interaction with the item ends. Resetting here
        // lets the next gesture pick its direction again.
        swipeState = SwipeState.UNDEFINED;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder target, RecyclerView.ViewHolder dragged) {
        // No drag reordering is done; getMovementFlags returns only swipe flags.
        return false;
    }

    private PaintingSupplies findPaintingSupplies(boolean leftSwipe, RecyclerView.ViewHolder viewHolder) {
        List<PaintingSupplies> paintingSuppliesList = leftSwipe ? paintingSuppliesForLeftSwipe : paintingSuppliesForRightSwipe;
        for (PaintingSupplies supplies : paintingSuppliesList) {
            if (supplies.swipeCondition == null || supplies.swipeCondition.test(viewHolder)) {
                return supplies;
            }
        }
        return null;
    }

    private void drawOnSwipeTo(boolean movingToLeft, Canvas cs, Bitmap drawableBitmap, Canvas drawCanvas, Rect drawableRect, PaintingSupplies supplies) {
        // The background goes straight onto the list canvas. With neither text nor icon, the
        // offscreen bitmap is never copied.
        drawBackgroundForSwipeTo(supplies.backgroundColor, cs, drawableRect);
        if (supplies.text == null && supplies.iconBitmap == null) {
            return;
        }
        if (supplies.text != null && supplies.iconBitmap != null) {
            drawTextAndIconForSwipeTo(movingToLeft, drawCanvas, drawableBitmap, supplies);
        } else if (supplies.text != null) {
            drawTextForSwipeTo(movingToLeft, drawCanvas, drawableBitmap, supplies.textRect, supplies.textPaint, supplies.text);
        } else {
            drawIconForSwipeTo(movingToLeft, drawCanvas, drawableBitmap, supplies.iconBitmap);
        }
        drawBitmapForSwipeTo(cs, drawableRect, drawableBitmap);
    }

    private void drawBackgroundForSwipeTo(ColorDrawable backgroundColor, Canvas cs, Rect drawableRect) {
        if (backgroundColor == null) {
            return;
        }
        backgroundColor.setBounds(drawableRect);
        backgroundColor.draw(cs);
    }

    private void drawBitmapForSwipeTo(Canvas cs, Rect drawableRect, Bitmap drawableBitmap) {
        cs.drawBitmap(drawableBitmap, null, drawableRect, paint);
    }

    /**
     * The rect is the strip the item has uncovered. For an item spanning 0..1000 dragged with dx
     * -300, it runs from 700 to 1000. If |dx| exceeds the measured width, it runs from 0 to the
     * item's right edge.
     */
    private Rect getRectForSwipeTo(boolean movingToLeft, RecyclerView.ViewHolder viewHolder, int dx) {
        View itemView = viewHolder.itemView;
        int left = Math.abs(dx) > itemView.getMeasuredWidth() ? 0 : (movingToLeft ? itemView.getRight() + dx : itemView.getLeft());
        int right = Math.abs(dx) > itemView.getMeasuredWidth() ? itemView.getRight() : (movingToLeft ? itemView.getRight() : itemView.getLeft() + dx);
        return new Rect(left, itemView.getTop(), right, itemView.getBottom());
    }

    private void drawTextForSwipeTo(boolean movingToLeft, Canvas drawCanvas, Bitmap drawableBitmap, Rect textRect, TextPaint textPaint, String text) {
        // textDirection flips the padding side. For a left swipe the anchor sits START_PADDING
        // inside the bitmap's right edge and the Builder set right alignment; for a right swipe it
        // sits START_PADDING from the left edge with left alignment.
        int textDirection = movingToLeft ? 1 : -1;
        float startX = movingToLeft ? drawableBitmap.getWidth() : 0;
        // The baseline is moved so the measured text bounds are centered. For a bitmap height of
        // 100 and bounds from -12 to 0, the center is -6 and the baseline is 56.
        float heightOffset = drawableBitmap.getHeight() / 2f - textRect.exactCenterY();
        drawCanvas.drawText(text,
                startX - START_PADDING * textDirection,
                heightOffset,
                textPaint);

    }

    private void drawTextAndIconForSwipeTo(boolean movingToLeft, Canvas drawCanvas, Bitmap drawableBitmap, PaintingSupplies supplies) {
        int textDirection = movingToLeft ? 1 : -1;
        float startY = drawableBitmap.getHeight() / 2f;
        float startX = movingToLeft ? drawableBitmap.getWidth() : 0;

        // actionY is the top of a stack of icon, margin and text, centered on mid-height. For
        // height 100, icon 20, margin 2 and text 12, actionY is 50 - 17 = 33 and the text baseline
        // is 33 + 34 = 67.
        float actionY = startY - (ICON_SIDE + MARGIN + supplies.textRect.height()) / 2f;
        float textHeightOffset = actionY + ICON_SIDE + MARGIN + supplies.textRect.height();

        drawCanvas.drawText(supplies.text,
                startX - START_PADDING * textDirection,
                textHeightOffset,
                supplies.textPaint);
        // The anchor moves half the text width inward from the aligned edge, then half the icon
        // side is subtracted, so the icon is centered over the text.
        float drawLeft = startX - supplies.textRect.width() / 2f * textDirection - START_PADDING * textDirection;
        drawCanvas.drawBitmap(supplies.iconBitmap, drawLeft - ICON_SIDE / 2f, actionY, supplies.textPaint);
    }

    /**
     * With no text, the icon's center sits START_PADDING plus half an icon side inward at
     * mid-height. Its outer edge is then exactly START_PADDING from the bitmap edge.
     */
    private void drawIconForSwipeTo(boolean movingToLeft, Canvas drawCanvas, Bitmap drawableBitmap, Bitmap iconBitmap) {
        int textDirection = movingToLeft ? 1 : -1;
        float top = drawableBitmap.getHeight() / 2f;
        float left = movingToLeft ? drawableBitmap.getWidth() : 0;
        left -= START_PADDING * textDirection;
        left -= ICON_SIDE / 2f * textDirection;
        drawCanvas.drawBitmap(iconBitmap, left - ICON_SIDE / 2f, top - ICON_SIDE / 2f, paint);
    }

    /**
     * Sets color, a fixed text size and the alignment, then measures the text into textRect once,
     * so each draw reuses that width and height.
     */
    private static void configureBackgroundText(String text, int textColor, TextPaint textPaint, Paint.Align textAlign, Rect textRect) {

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(ResourceUtils.dimension(R.dimen.text_16));

        textPaint.setTextAlign(textAlign);
        textPaint.getTextBounds(text, 0, text.length(), textRect);
    }

    /**
     * A negative dX means the item is being dragged to the left.
     */
    private static boolean movingToLeft(float dX) {
        return dX < 0;
    }

    /**
     * Возвращаемые флаги в getMovementFlags
     * ItemTouchHelper.LEFT || ItemTouchHelper.RIGHT
     */
    @IntDef(flag = true, value = {ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT})
    @interface DirectionFlags {
    }

    /**
     * Состоябие текущего свайпинга, нужно для корректной обработки жестов при свайпе в разные стороны
     */
    private enum SwipeState {UNDEFINED, TO_LEFT, TO_RIGHT}

    /**
     * Класс который отвечает за отрисовку шторки на итеме, которую на свайпе смахнули, включая цвет текста и самой шторки
     */
    private static class PaintingSupplies {
        /**
         * A null condition makes the entry apply to every holder.
         */
        private final Predicate<RecyclerView.ViewHolder> swipeCondition;
        private final Consumer<Integer> onSwipeListener;
        private final ColorDrawable backgroundColor;
        private final String text;
        private final Bitmap iconBitmap;
        private final Rect textRect;
        private final TextPaint textPaint;

        private PaintingSupplies(Predicate<RecyclerView.ViewHolder> swipeCondition,
                                 Consumer<Integer> onSwipeListener,
                                 ColorDrawable backgroundColor,
                                 String text,
                                 Bitmap iconBitmap,
                                 Rect textRect,
                                 TextPaint textPaint) {
            this.swipeCondition = swipeCondition;
            this.onSwipeListener = onSwipeListener;
            this.backgroundColor = backgroundColor;
            this.text = text;
            this.iconBitmap = iconBitmap;
            this.textRect = textRect;
            this.textPaint = textPaint;
        }
    }


    /**
     * Collects entries per direction. build passes these same lists by reference, so entries added
     * after build also reach the callback.
     */
    public static class Builder {
        private final List<PaintingSupplies> paintingSuppliesForLeftSwipe = new ArrayList<>();
        private final List<PaintingSupplies> paintingSuppliesForRightSwipe = new ArrayList<>();
        private final Supplier<Boolean> swipeEnabledProvider;

        public Builder() {
            this.swipeEnabledProvider = null;
        }

        /**
         * Возможность временно выключать/включать свайп
         */
        public Builder(Supplier<Boolean> swipeEnabledProvider) {
            this.swipeEnabledProvider = swipeEnabledProvider;
        }

        /**
         * Добавляет свайп в указанном направлении с фоном, текстом и иконкой для отрисовки
         */
        public Builder addSwipePaintingSupplyForSwipe(
                @DirectionFlags int swipeDir,
                Consumer<Integer> onSwipeListener,
                int background,
                String text,
                int textColor) {
            // This form has no condition, and an icon resource of 0 means no icon.
            return addSwipePaintingSupplyForSwipe(swipeDir, null, onSwipeListener, background, text, textColor, 0);
        }

        public Builder addSwipePaintingSupplyForSwipe(
                @DirectionFlags int swipeDir,
                Predicate<RecyclerView.ViewHolder> swipeCondition,
                Consumer<Integer> onSwipeListener,
                int background,
                String text,
                int textColor) {
            return addSwipePaintingSupplyForSwipe(swipeDir, swipeCondition, onSwipeListener, background, text, textColor, 0);
        }

        public Builder addSwipePaintingSupplyForSwipe(
                @DirectionFlags int swipeDir,
                Predicate<RecyclerView.ViewHolder> swipeCondition,
                Consumer<Integer> onSwipeListener,
                int background,
                String text,
                int textColor,
                int swipeIcRes) {
            boolean isLeftSwipe;
            // Only exactly LEFT or RIGHT is accepted; a combined LEFT|RIGHT value throws
            // IllegalArgumentException.
            if (swipeDir == ItemTouchHelper.LEFT) {
                isLeftSwipe = true;
            } else if (swipeDir == ItemTouchHelper.RIGHT) {
                isLeftSwipe = false;
            } else {
                throw new IllegalArgumentException("");
            }

            // background is a color int wrapped into a drawable for onChildDraw.
            ColorDrawable drawableBackground = new ColorDrawable(background);

            TextPaint textPaint = null;
            Rect textRect = null;
            // Text paint and bounds exist only when text is given. Left-swipe text is
            // right-aligned, so it ends near the right edge where that strip opens.
            if (text != null) {
                textPaint = new TextPaint();
                textRect = new Rect();
                configureBackgroundText(text, textColor, textPaint, isLeftSwipe ? Paint.Align.RIGHT : Paint.Align.LEFT, textRect);
            }
            Bitmap iconBitmap = null;
            // A resource id of 0 means no icon, leaving iconBitmap null.
            if (swipeIcRes != 0) {
                iconBitmap = getScaledBitmapFromRes(swipeIcRes);
            }

            PaintingSupplies supplies = new PaintingSupplies(swipeCondition, onSwipeListener, drawableBackground, text, iconBitmap, textRect, textPaint);
            if (isLeftSwipe) {
                paintingSuppliesForLeftSwipe.add(supplies);
            } else {
                paintingSuppliesForRightSwipe.add(supplies);
            }
            return this;
        }

        public HorizontalSwipeCallback build() {
            return new HorizontalSwipeCallback(swipeEnabledProvider, paintingSuppliesForLeftSwipe, paintingSuppliesForRightSwipe);
        }

        /**
         * The icon is scaled with filtering to an ICON_SIDE square, whatever the drawable's aspect
         * ratio.
         */
        private Bitmap getScaledBitmapFromRes(int resId) {
            Bitmap originIconBitmap = ResourceUtils.getBitmapFromDrawable(resId);
            return Bitmap.createScaledBitmap(originIconBitmap, ICON_SIDE, ICON_SIDE, true);
        }
    }
}
