package com.zalneren.kctm.widget;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

/**
 * Each style setter spans the whole text present at that moment. Text appended later gets none of
 * those styles, so order matters: append first, then style.
 */
public class RichTextBuilder {

    private SpannableStringBuilder mTextBuilder;

    /**
     * Constructor with initially empty CharSequence
     */
    public RichTextBuilder() {
        this("");
    }

    /**
     * Constructor
     *
     * @param text a initial CharSequence which would be appended to this.
     */
    public RichTextBuilder(CharSequence text) {
        mTextBuilder = new SpannableStringBuilder(text);
    }

    /**
     * Set forground color
     *
     * @param color color
     * @return this
     */
    public RichTextBuilder setForegroundColor(@ColorInt int color) {
        setSpan(new ForegroundColorSpan(color));
        return this;
    }

    /**
     * set Background color
     *
     * @param color color
     * @return this
     */
    public RichTextBuilder setBackgroundColor(@ColorInt int color) {
        setSpan(new BackgroundColorSpan(color));
        return this;
    }

    /**
     * text size to proportion of current
     *
     * @param proportion rate to current size
     * @return this
     */
    public RichTextBuilder setTextSizeScale(float proportion) {
        // Multiplies the current size, e.g. 1.5 on 16px text gives 24px.
        setSpan(new RelativeSizeSpan(proportion));
        return this;
    }

    /**
     * Text size to a DIP scale
     *
     * @param dip a DIP scale
     * @return this
     */
    public RichTextBuilder setTextSizeDip(int dip) {
        // true means the value is in dip and scales with screen density, e.g. 14 at density 2.0
        // draws 28px.
        setSpan(new AbsoluteSizeSpan(dip, true));
        return this;
    }

    /**
     * Text size to a pixel scale
     *
     * @param px a pixel scale
     * @return this
     */
    public RichTextBuilder setTextSizePx(int px) {
        setSpan(new AbsoluteSizeSpan(px));
        return this;
    }


    public RichTextBuilder setUri(String uri) {
        setSpan(new URLSpan(uri));
        return this;
    }

    /**
     * set text to bloder style
     *
     * @return this
     */
    public RichTextBuilder setBoldStyle() {
        setSpan(new StyleSpan(Typeface.BOLD));
        return this;
    }

    /**
     * set italic style
     *
     * @return this
     */
    public RichTextBuilder setItalicStyle() {
        setSpan(new StyleSpan(Typeface.ITALIC));
        return this;
    }

    /**
     * set both bloder and italic style
     *
     * @return this
     */
    public RichTextBuilder setBoldItalicStyle() {
        setSpan(new StyleSpan(Typeface.BOLD_ITALIC));
        return this;
    }

    /**
     * set text underline
     *
     * @return this
     */
    public RichTextBuilder setUnderlineStyle() {
        setSpan(new UnderlineSpan());
        return this;
    }

    /**
     * @param clickable ClickSpan
     * @return this
     */
    public RichTextBuilder setClickable(ClickableSpan clickable) {
        setSpan(clickable);
        return this;
    }

    /**
     * Append a charSequence to this
     *
     * @param charSequence to be appended
     * @return this
     */
    public RichTextBuilder append(CharSequence charSequence) {
        mTextBuilder.append(charSequence);
        return this;
    }

    /**
     * Build a SpannableStringBuilder
     *
     * @return SpannableStringBuilder
     */
    public CharSequence build() {
        // Returns the live builder, not a copy, so later calls on this object change text already
        // handed out.
        return mTextBuilder;
    }

    @Override
    public String toString() {
        return mTextBuilder.toString();
    }

    /**
     * EXCLUSIVE_EXCLUSIVE does not grow over text inserted at either end. Android rejects such a
     * span with zero length, so calling a style setter on empty text throws.
     */
    private void setSpan(Object what) {
        mTextBuilder.setSpan(what, 0, mTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
