/*
 * Builds styled text for a TextView. The Builder wraps the given text in a SpannableString once.
 * Each setter attaches one span from start (inclusive) to end (exclusive) and returns the builder
 * for chaining. create() then wraps the result in a RichText. A click span added through the
 * builder marks the result clickable, so show() enables link handling before it sets the text.
 */
package com.yk.banma.widget;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Desc: 根据业务所需锁生成的工具类
 */

public class RichText {
    private SpannableString mSpannableString;
    /**
     * True only when the builder added a click span; show() reads it to decide on link movement.
     */
    private boolean isClickable = false;


    private RichText(@NonNull SpannableString spannableString){
        mSpannableString = spannableString;
    }

    private RichText(@NonNull SpannableString spannableString, boolean isClickable){
        mSpannableString = spannableString;
        this.isClickable = isClickable;
    }

    public SpannableString getSpannableString(){
        return mSpannableString;
    }

    public boolean isClickable(){
        return isClickable;
    }

    public void show(@NonNull TextView textView){
        // ClickableSpans only receive taps when the view uses LinkMovementMethod; without it the
        // text shows but clicks do nothing.
        if(isClickable){
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }

    public static class Builder{
        /**
         * create() passes this same object to the RichText, so further setter calls on this
         * builder also change results that were already created.
         */
        private SpannableString spannableString;
        /**
         * Kept so that setClickSpan(String, ...) can search the original text for a phrase.
         */
        private CharSequence mText;
        private boolean isCanClick = false;

        public Builder(@NonNull CharSequence text){
            this.mText = text;
            spannableString = new SpannableString(text);
        }

        /**
         * 设置前景色
         */

        public Builder setForgroundColor(int start, int end, @ColorInt int forGroundColor){
            // An index outside the text, or an end before start, makes setSpan throw
            // IndexOutOfBoundsException.
            spannableString.setSpan(new ForegroundColorSpan(forGroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setBackgroundColor(int start, int end, @ColorInt int backGroundColor){
            spannableString.setSpan(new BackgroundColorSpan(backGroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 设置文字大小
         */

        public Builder setTextSize(int start, int end, int textSize){
            // The true flag makes textSize count in density-independent pixels rather than raw
            // pixels.
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 设置文字为斜体
         */
        public Builder setItalicStyle(int start, int end){
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 设置文字为下划线
         */

        public Builder setUnderLineStyle(int start, int end){
            spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 设置文字为粗体
         */
        public Builder setBoldStyle(int start, int end){
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 设置点击事件
         */

        public Builder setClickSpan(int start, int end, ClickableSpan clickableSpan){
            isCanClick = true;
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Makes the first occurrence of startText clickable; an empty phrase, empty text or no
         * match returns the builder unchanged.
         */
        public Builder setClickSpan(String startText, ClickableSpan clickableSpan){
            if (TextUtils.isEmpty(startText) || TextUtils.isEmpty(mText)){
                return this;
            }

            int start = mText.toString().indexOf(startText);
            if (start == -1) {
                return this;
            }
            isCanClick = true;
            // For the text "Agree to Terms" and startText "Terms", indexOf gives 9 and end is 14,
            // so characters 9 to 13 get the span; later repeats of the phrase are not covered.
            int end = start + startText.length();
            if (mText.length() >= end) {
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public RichText create(){
            // The two-argument constructor is used only when a click span was added; otherwise
            // isClickable keeps its false default.
            if (isCanClick) {
                return new RichText(spannableString, true);
            }
            return new RichText(spannableString);
        }
    }
}
