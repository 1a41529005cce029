// Stand-in for MaterialChipsInput (com.pchmn.materialchips), which no registry serves: chips, each a
// label with an optional delete button, and an input field that collects them.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorio.adoddle.R;

/** A chip: an optional avatar, a rounded label (id R.id.label) and a delete button shown once a delete action is set. */
public class ChipView extends LinearLayout {

    private final ImageView mAvatar;
    private final TextView mLabel;
    private final ImageButton mDeleteButton;

    public ChipView(Context context) {
        this(context, null);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad * 3 / 2, pad / 2, pad / 2, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(224, 224, 224));
        background.setCornerRadius(pad * 2);
        setBackground(background);

        mAvatar = new ImageView(context);
        mAvatar.setVisibility(GONE);
        addView(mAvatar, new LayoutParams(pad * 3, pad * 3));

        mLabel = new TextView(context);
        mLabel.setId(R.id.label);
        mLabel.setTextColor(Color.rgb(33, 33, 33));
        mLabel.setSingleLine(true);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mDeleteButton = new ImageButton(context);
        mDeleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mDeleteButton.setBackgroundColor(Color.TRANSPARENT);
        mDeleteButton.setContentDescription("delete");
        mDeleteButton.setVisibility(GONE);
        addView(mDeleteButton, new LayoutParams(pad * 3, pad * 3));
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    /** Shows the avatar before the label, or none for null. */
    public void setAvatarIcon(Drawable avatar) {
        mAvatar.setImageDrawable(avatar);
        mAvatar.setVisibility(avatar == null ? GONE : VISIBLE);
    }

    /** Shows the delete button; a tap on it runs the listener. */
    public void setOnDeleteClicked(View.OnClickListener onClickListener) {
        mDeleteButton.setOnClickListener(onClickListener);
        mDeleteButton.setVisibility(onClickListener == null ? GONE : VISIBLE);
    }

    /** A tap on the chip itself runs the listener. */
    public void setOnChipClicked(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        mLabel.setOnClickListener(onClickListener);
    }
}
