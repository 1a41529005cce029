// Stand-in for MaterialChipsInput (com.pchmn.materialchips), which no registry serves: chips, each a
// label with an optional delete button, and an input field that collects them.
package com.pchmn.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An input field that collects chips: the chips of getSelectedChipList, one ChipView each, then a
 * text field. Listeners hear of chips added and removed, typed text, focus and clicks on the field.
 */
public class ChipsInput extends FlexboxLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);

        void onEditTextClick(View v);

        void onFocusChanged(View v, boolean hasFocus);
    }

    /** isValid(newChip, oldChip) says whether newChip stands for the chip oldChip already there. */
    public interface ChipValidator {
        boolean isValid(ChipInterface newChip, ChipInterface oldChip);
    }

    private final List<ChipInterface> mChips = new ArrayList<>();
    private final List<ChipsListener> mListeners = new ArrayList<>();
    private final EditText mEditText;
    private ChipValidator mChipValidator;
    private boolean mChipDeletable;
    private boolean mChipHasAvatarIcon = true;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(mListeners)) {
                    listener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            for (ChipsListener listener : new ArrayList<>(mListeners)) {
                listener.onFocusChanged(v, hasFocus);
            }
        });
        mEditText.setOnClickListener(v -> {
            for (ChipsListener listener : new ArrayList<>(mListeners)) {
                listener.onEditTextClick(v);
            }
        });
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public CharSequence getHint() {
        return mEditText.getHint();
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setChipDeletable(boolean deletable) {
        mChipDeletable = deletable;
        notifyAdapter();
    }

    public void setChipHasAvatarIcon(boolean hasAvatarIcon) {
        mChipHasAvatarIcon = hasAvatarIcon;
        notifyAdapter();
    }

    public void addChipsListener(ChipsListener listener) {
        mListeners.add(listener);
    }

    public void setChipValidator(ChipValidator validator) {
        mChipValidator = validator;
    }

    /**
     * The chips shown, in order, as a copy, so chips may be added and removed while a caller walks
     * it; a chip removed from the copy (also through its iterator) leaves the field, which shows
     * the change after notifyAdapter.
     */
    public List<ChipInterface> getSelectedChipList() {
        return new ArrayList<ChipInterface>(mChips) {
            @Override
            public ChipInterface remove(int index) {
                mChips.remove(get(index));
                return super.remove(index);
            }
        };
    }

    /** Adds the chip, unless the validator finds it stands for a chip already there. */
    public void addChip(ChipInterface chip) {
        if (chip == null) {
            return;
        }
        if (mChipValidator != null) {
            for (ChipInterface old : mChips) {
                if (mChipValidator.isValid(chip, old)) {
                    return;
                }
            }
        }
        mChips.add(chip);
        notifyAdapter();
        for (ChipsListener listener : new ArrayList<>(mListeners)) {
            listener.onChipAdded(chip, mChips.size());
        }
    }

    /** Removes every chip whose id equals the given one. */
    public void removeChipById(Object id) {
        for (ChipInterface chip : new ArrayList<>(mChips)) {
            if (chip.getId() == null ? id == null : chip.getId().equals(id)) {
                removeChip(chip);
            }
        }
    }

    private void removeChip(ChipInterface chip) {
        if (mChips.remove(chip)) {
            notifyAdapter();
            for (ChipsListener listener : new ArrayList<>(mListeners)) {
                listener.onChipRemoved(chip, mChips.size());
            }
        }
    }

    /** Shows the chips of getSelectedChipList again, one ChipView each before the text field. */
    public void notifyAdapter() {
        while (getChildCount() > 1) {
            removeViewAt(0);
        }
        for (int i = 0; i < mChips.size(); i++) {
            final ChipInterface chip = mChips.get(i);
            ChipView chipView = new ChipView(getContext());
            chipView.setLabel(chip.getLabel());
            if (mChipHasAvatarIcon) {
                chipView.setAvatarIcon(chip.getAvatarDrawable());
            }
            if (mChipDeletable) {
                chipView.setOnDeleteClicked(v -> removeChip(chip));
            }
            addView(chipView, i, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
