// Stand-in for androidSimpleTooltip (io.github.douglasjunior), which no registry serves: a popup with
// the given content layout and an arrow, shown beside a rectangle on screen (the anchor view, or the
// rectangle given with setRectF) on the side that gravity names.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class SimpleTooltip {

    private final Builder mBuilder;
    private final PopupWindow mPopup;
    private final LinearLayout mContainer;
    private final View mContentView;
    private final ArrowView mArrow;

    private SimpleTooltip(Builder builder) {
        mBuilder = builder;
        Context context = builder.context;
        boolean vertical = isVertical(builder.gravity);

        FrameLayout contentFrame = new FrameLayout(context);
        int padding = (int) builder.padding;
        contentFrame.setPadding(padding, padding, padding, padding);
        mContentView = LayoutInflater.from(context).inflate(builder.contentLayout, contentFrame, false);
        contentFrame.addView(mContentView);

        mArrow = new ArrowView(context, builder.gravity, builder.arrowColor);
        int arrowSize = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams arrowParams = vertical
                ? new LinearLayout.LayoutParams(arrowSize * 2, arrowSize)
                : new LinearLayout.LayoutParams(arrowSize, arrowSize * 2);
        mArrow.setVisibility(builder.showArrow ? View.VISIBLE : View.GONE);

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // the arrow sits between the content and the target; arrowMargin moves it toward the content
        boolean arrowFirst = builder.gravity == Gravity.BOTTOM || isEnd(builder.gravity);
        if (arrowFirst) {
            setMargin(arrowParams, vertical, false, builder.arrowMargin);
            mContainer.addView(mArrow, arrowParams);
            mContainer.addView(contentFrame);
        } else {
            setMargin(arrowParams, vertical, true, builder.arrowMargin);
            mContainer.addView(contentFrame);
            mContainer.addView(mArrow, arrowParams);
        }

        mPopup = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        mPopup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mPopup.setTouchModal(builder.modal);
        }
        mPopup.setAnimationStyle(builder.animated ? android.R.style.Animation_Dialog : 0);
        mPopup.setTouchInterceptor((v, event) -> {
            boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getX() < 0 || event.getY() < 0
                    || event.getX() >= v.getWidth() || event.getY() >= v.getHeight();
            if (outside) {
                // consumed unless an outside touch is to dismiss the tooltip
                return !builder.dismissOnOutsideTouch;
            }
            if (builder.dismissOnInsideTouch && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return false;
        });
    }

    private static boolean isVertical(int gravity) {
        return gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
    }

    private static boolean isEnd(int gravity) {
        return gravity == Gravity.END || gravity == Gravity.RIGHT;
    }

    private static void setMargin(LinearLayout.LayoutParams params, boolean vertical, boolean before, float margin) {
        if (vertical) {
            if (before) params.topMargin = (int) margin; else params.bottomMargin = (int) margin;
        } else {
            if (before) params.leftMargin = (int) margin; else params.rightMargin = (int) margin;
        }
    }

    /** A view of the content layout, found once build() has inflated it. */
    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void show() {
        View anchor = mBuilder.anchorView;
        RectF target = mBuilder.rectF;
        if (target == null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            target = new RectF(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        }
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = mBuilder.maxWidth > 0 ? Math.min((int) mBuilder.maxWidth, screenWidth) : screenWidth;
        mContainer.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();
        float margin = mBuilder.margin;
        float x;
        float y;
        switch (mBuilder.gravity) {
            case Gravity.TOP:
                x = target.centerX() - width / 2f;
                y = target.top - height - margin;
                break;
            case Gravity.BOTTOM:
                x = target.centerX() - width / 2f;
                y = target.bottom + margin;
                break;
            case Gravity.START:
            case Gravity.LEFT:
                x = target.left - width - margin;
                y = target.centerY() - height / 2f;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                x = target.right + margin;
                y = target.centerY() - height / 2f;
                break;
            default:
                x = target.centerX() - width / 2f;
                y = target.centerY() - height / 2f;
                break;
        }
        x = Math.max(0f, Math.min(x, screenWidth - width));
        if (isVertical(mBuilder.gravity)) {
            // point the arrow at the target's centre, also when the tooltip was pushed inside the screen
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
            params.leftMargin = (int) Math.max(0f, Math.min(target.centerX() - x - params.width / 2f, width - params.width));
            mArrow.setLayoutParams(params);
        }
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) x, (int) y);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    /** A solid triangle pointing from the content toward the target. */
    private static final class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mGravity;

        ArrowView(Context context, int gravity, int color) {
            super(context);
            mGravity = gravity;
            mPaint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            if (mGravity == Gravity.TOP) {            // tooltip above: arrow points down
                mPath.moveTo(0, 0); mPath.lineTo(w, 0); mPath.lineTo(w / 2, h);
            } else if (mGravity == Gravity.BOTTOM) {  // tooltip below: arrow points up
                mPath.moveTo(0, h); mPath.lineTo(w, h); mPath.lineTo(w / 2, 0);
            } else if (isEnd(mGravity)) {             // tooltip to the right: arrow points left
                mPath.moveTo(w, 0); mPath.lineTo(w, h); mPath.lineTo(0, h / 2);
            } else {                                  // tooltip to the left: arrow points right
                mPath.moveTo(0, 0); mPath.lineTo(0, h); mPath.lineTo(w, h / 2);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private RectF rectF;
        private int gravity = Gravity.BOTTOM;
        private boolean showArrow = true;
        private int arrowColor = Color.BLACK;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private boolean focusable;
        private boolean animated;
        private int contentLayout;
        private float padding;
        private float margin;
        private float maxWidth;
        private float arrowMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** The rectangle, in screen pixels, to show the tooltip beside instead of the anchor view. */
        public Builder setRectF(RectF rectF) {
            this.rectF = rectF;
            return this;
        }

        /** Gravity.TOP, BOTTOM, START or END: the side of the target the tooltip shows on. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        /** A modal tooltip lets no touch through to the windows under it. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        /** Padding around the content, in pixels. */
        public Builder padding(float padding) {
            this.padding = padding;
            return this;
        }

        /** Distance between the tooltip and its target, in pixels. */
        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        /** Widest the tooltip may be, in pixels. */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** Moves the arrow this many pixels toward the content (negative: overlaps it). */
        public Builder arrowMargin(int arrowMargin) {
            this.arrowMargin = arrowMargin;
            return this;
        }

        /** Inflates the content layout; its views can be looked up before show(). */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
