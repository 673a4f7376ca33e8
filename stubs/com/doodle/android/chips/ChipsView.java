// Stand-in for the material chips library's ChipsView (library not served): a view that lays out
// tappable chips in wrapping rows. A tap on a chip's name selects or unselects it; a removable
// tag's chip also shows a delete mark, whose tap leads to onChipDeleteClick. Every tap goes
// through onChipInteraction, which subclasses override.
package com.doodle.android.chips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChipsView extends ViewGroup {
    public int mChipsBgColor = Color.rgb(224, 224, 224);
    public int mChipsBgColorClicked = Color.rgb(63, 81, 181);
    public int mChipsColor = Color.rgb(66, 66, 66);
    public int mChipsColorClicked = Color.WHITE;

    private final List<Chip> mChips = new ArrayList<>();
    private final int mSpacing = dp(6);

    public ChipsView(Context context) {
        super(context);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public List<Chip> getChips() {
        return new ArrayList<>(mChips);
    }

    public List<Chip> getSelectedChips() {
        List<Chip> selected = new ArrayList<>();
        for (Chip chip : mChips) {
            if (chip.isSelected()) selected.add(chip);
        }
        return selected;
    }

    public Chip addChip(Tag tag) {
        return addChip(tag, false);
    }

    public Chip addChip(Tag tag, boolean selected) {
        Chip chip = addChip(new Chip(tag));
        chip.setSelected(selected);
        return chip;
    }

    /** Adds the chip at the end. */
    public Chip addChip(Chip chip) {
        mChips.add(chip);
        addView(chip.getView());
        return chip;
    }

    public void removeChip(Chip chip) {
        mChips.remove(chip);
        removeView(chip.getView());
    }

    public void removeAllChips() {
        mChips.clear();
        removeAllViews();
    }

    public void unselectChip(Chip chip) {
        chip.setSelected(false);
    }

    public void unselectChipsExcept(Chip chip) {
        for (Chip c : mChips) {
            if (c != chip) c.setSelected(false);
        }
    }

    /** A tap on the name toggles a selectable chip; a tap on the delete mark asks to delete it. */
    public void onChipInteraction(Chip chip, boolean nameClicked) {
        if (!nameClicked) {
            onChipDeleteClick(chip);
        } else if (chip.getTag().isSelectable()) {
            chip.setSelected(!chip.isSelected());
        }
    }

    public void onChipDeleteClick(Chip chip) {
        removeChip(chip);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        int[] size = flow(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places the children left to right, wrapping rows at maxWidth; returns the used {width, height}. */
    private int[] flow(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            width = Math.max(width, x + w);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return new int[]{width, y + rowHeight};
    }

    /** One chip: its tag, whether it is selected, and its view (the name and, if removable, a delete mark). */
    public class Chip implements View.OnClickListener {
        private final Tag mTag;
        private boolean mSelected;
        private LinearLayout mView;
        private TextView mName;
        private TextView mDelete;

        public Chip(Tag tag) {
            mTag = tag;
        }

        public Tag getTag() {
            return mTag;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
            if (mView != null) update();
        }

        public View getView() {
            if (mView == null) {
                mView = new LinearLayout(getContext());
                mView.setGravity(Gravity.CENTER_VERTICAL);
                mView.setPadding(dp(12), dp(6), dp(12), dp(6));
                mName = new TextView(getContext());
                mName.setText(mTag.getDisplayName());
                mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mName.setOnClickListener(this);
                mView.addView(mName);
                if (!mTag.isPermanent()) {
                    mDelete = new TextView(getContext());
                    mDelete.setText("\u2715");
                    mDelete.setPadding(dp(8), 0, 0, 0);
                    mDelete.setContentDescription("Delete " + mTag.getDisplayName());
                    mDelete.setOnClickListener(v -> onChipInteraction(this, false));
                    mView.addView(mDelete);
                }
                update();
            }
            return mView;
        }

        private void update() {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(16));
            background.setColor(mSelected ? mChipsBgColorClicked : mChipsBgColor);
            mView.setBackground(background);
            int textColor = mSelected ? mChipsColorClicked : mChipsColor;
            mName.setTextColor(textColor);
            if (mDelete != null) mDelete.setTextColor(textColor);
        }

        @Override
        public void onClick(View v) {
            onChipInteraction(this, true);
        }
    }

    /** A chip's text; a permanent tag cannot be deleted, an unselectable one only shows. */
    public static class Tag {
        private final String mDisplayName;
        private final boolean mPermanent;
        private final boolean mSelectable;

        public Tag(String displayName, boolean permanent) {
            this(displayName, permanent, true);
        }

        public Tag(String displayName, boolean permanent, boolean selectable) {
            mDisplayName = displayName;
            mPermanent = permanent;
            mSelectable = selectable;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public boolean isPermanent() {
            return mPermanent;
        }

        public boolean isSelectable() {
            return mSelectable;
        }
    }
}
