package com.renratro.android.util.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {
    /**
     * Keeps URLSpan's link color and click behavior but draws no underline.
     */
    public static class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Set the last activity text view message and warning icon.
     * 
     * @param context current context
     * @param lastActivityView current TextView in the activity
     * @param lastActivityMessage last activity string message
     * @param message message to be appended to last activity string message
     * @param iconResId resource id for the warning icon
     */
    public static void setLastActivityTextView(Context context, TextView lastActivityView, String lastActivityMessage, String message, int iconResId) {

        // lastActivityMessage is parsed as HTML; only the first image in it is swapped for the
        // icon, keeping that image's range and flags.
        Spanned spanned = Html.fromHtml(lastActivityMessage);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

        // Setting the warning icon using image spans
        ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);

        if (spans != null && spans.length > 0) {

            ImageSpan currentSpan = spans[0];

            int start = ssb.getSpanStart(currentSpan);
            int end = ssb.getSpanEnd(currentSpan);
            int flag = ssb.getSpanFlags(currentSpan);

            ImageSpan imageSpan = new ImageSpan(context, iconResId, ImageSpan.ALIGN_BASELINE);

            ssb.setSpan(imageSpan, start, end, flag);

            ssb.removeSpan(currentSpan);
        }

        // Setting the message after the last activity message
        if (message != null) {
            // The red span starts at the inserted newline and, being inclusive at both ends, also
            // colors text appended later.
            int messageStart = ssb.length();

            ssb.append("\n").append(message);

            // Set the message to red
            ssb.setSpan(new ForegroundColorSpan(Color.argb(255, 230, 46, 45)), messageStart, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }

        lastActivityView.setText(ssb);
    }

    /**
     * Strip underlines from text.
     * 
     * @param textView textView
     */
    public static void stripUnderlines(TextView textView) {
        // The view's text must already be Spannable, e.g. set with BufferType.SPANNABLE, or the
        // cast throws ClassCastException. Replacement spans get flags 0 instead of the originals'
        // flags.
        Spannable s = (Spannable)textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Makes a part of text bold.
     * 
     * @param text text
     * @param start start
     * @param end end
     * @return modified StringBuilder
     */
    public static SpannableStringBuilder makeBoldText(String text, int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Requires 0 <= start <= end <= text.length(), or setSpan throws
        // IndexOutOfBoundsException.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * Underline a text view message.
     * 
     * @param textView textView
     * @param text current text
     */
    public static void underlineTextView(TextView textView, String text) {
        SpannableString spanString = new SpannableString(text);
        UnderlineSpan us = new UnderlineSpan();
        spanString.setSpan(us, 0, spanString.length(), 0);

        textView.setText(spanString);
    }

    /**
     * Sets text color for a textview.
     * 
     * @param textView textView
     * @param text text to modify
     * @param r r
     * @param g g
     * @param b b
     * @param start start
     * @param end end
     */
    public static void setTextViewColor(TextView textView, String text, int r, int g, int b, int start, int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // r, g and b are 0-255 components and alpha is always opaque. start and end have the same
        // bounds as in makeBoldText.
        ssb.setSpan(new ForegroundColorSpan(Color.argb(255, r, g, b)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Set text color for in a TextView.
     * 
     * @param textView TextView object to be adjusted
     * @param newString string to modify text with
     * @param oldColorStrings old colored strings
     * @param newColor new color
     */
    public static void setTextWithColor(TextView textView, String newString, String[] oldColorStrings, int newColor) {
        if (newString != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(newString);

            // Only the first occurrence of each entry is colored, and every entry must occur: a
            // missing one gives start -1, which setSpan rejects. A null newString leaves the view
            // unchanged.
            for (String oldColorString : oldColorStrings) {
                int startLink = newString.indexOf(oldColorString);
                int endLink = startLink + oldColorString.length();

                // new customized span to change color
                ForegroundColorSpan fcs = new ForegroundColorSpan(newColor);
                ssb.setSpan(fcs, startLink, endLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }
            textView.setText(ssb);
        }
    }

    /**
     * Set text color for in a TextView.
     * 
     * @param textView TextView object to be adjusted
     * @param originalString string text values
     * @param oldColorString old colored string
     * @param newColor new color
     */
    public static void setTextWithColor(TextView textView, String originalString, String oldColorString, int newColor) {
        if (originalString != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(originalString);

            // Same rule for the single string: first occurrence only, and it must be present.
            int startLink = originalString.indexOf(oldColorString);
            int endLink = startLink + oldColorString.length();

            // new customized span to change color
            ForegroundColorSpan fcs = new ForegroundColorSpan(newColor);
            ssb.setSpan(fcs, startLink, endLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(ssb);
        }
    }

    /**
     * In the given text, the Spannable within the token is set to the given color and the tokens are consumed.
     * 
     * @param text The text
     * @param token The token
     * @param color The color
     * @return The modified text
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, int color) {
        // Returns null if text or token is null. Spans already in text are kept.
        SpannableStringBuilder ssb = null;
        if (text != null && token != null) {
            int tokenLen = token.length();
            // Index just past the first token. With no token this is 0 and end is -1, so the loop
            // is skipped and an unchanged copy is returned. Example with token "*": "a*bc*d*e*"
            // colors "bc" and "e" and returns "abcde"; an unpaired trailing token would stay.
            int start = text.toString().indexOf(token) + tokenLen;
            int end = text.toString().indexOf(token, start);

            ssb = new SpannableStringBuilder(text);

            while (start > -1 && end > -1) {
                // The trailing token is deleted first so start and end still index the unmodified
                // text; deleting the leading token then shifts the colored run left by one token
                // length.
                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // remove trailing token
                ssb.delete(end, end + tokenLen);

                // remove leading token and look for the next token
                ssb.delete(start - tokenLen, start);
                // Text after the old end has moved left by two token lengths, so the search
                // restarts no later than the first unprocessed character.
                start = ssb.toString().indexOf(token, end - tokenLen - tokenLen) + tokenLen;
                end = ssb.toString().indexOf(token, start);
            }
        }

        return ssb;
    }

    /**
     * Set the OnClickListener for UrlSpan elements in the given Spanned Object.
     * 
     * @param the Spanned with ClickableSpan's
     * @return the Spanned with injected onClickListener
     */
    public static Spanned setLinkOnClickListener(Spanned html, String url, final View.OnClickListener callback) {

        SpannableStringBuilder htmlBuilder = new SpannableStringBuilder(html);

        URLSpan[] links = htmlBuilder.getSpans(0, htmlBuilder.length(), URLSpan.class);

        if (links != null && links.length != 0) {

            for (URLSpan span : links) {
                // Only spans whose URL equals url exactly are replaced, so url must be non-null.
                // The replacement runs callback instead of opening the link and keeps the original
                // range and flags.
                if (url.equals(span.getURL())) {
                    // Let the UrlSpan know that there is an OnClickListener.
                    URLSpan activityLink = new URLSpan(url) {
                        @Override
                        public void onClick(View view) {
                            callback.onClick(view);
                        }
                    };

                    // Fetch information from the URL span, remove the URLSpan and
                    // insert the new UrlSpan with OnClick listener triggering.
                    int start = htmlBuilder.getSpanStart(span);
                    int end = htmlBuilder.getSpanEnd(span);
                    int flags = htmlBuilder.getSpanFlags(span);

                    htmlBuilder.setSpan(activityLink, start, end, flags);
                    htmlBuilder.removeSpan(span);
                }
            }
        }
        return htmlBuilder;
    }

    /**
     * Hyperlink a given text in a TextView based on a OnClickListener callback. The hyperlinked color is underlined.
     * 
     * @param textView the TextView whose text will be used and hyperlinked (e.g. "a link here")
     * @param linkText the link (e.g. "link")
     * @param hyperlinkColor the optional color of the link (e.g. Color.BLUE)
     * @param onClickCallback the callback triggered when linkText is tapped (opens a dialog or redirects to a browser URL)
     */

    public static void hyperlinkMatchingStringInTextView(TextView textView, String linkText, int hyperlinkColor, final ClickableSpan onClickCallback) {
        // retrieve the underlying text of this textView
        CharSequence viewText = textView.getText();

        if (viewText != null) {

            // create a hyperlink color span
            ForegroundColorSpan fcs = new ForegroundColorSpan(hyperlinkColor);

            // underline the link
            UnderlineSpan underlineSpan = new UnderlineSpan();

            // convert current textView's text into a String
            String currentText = viewText.toString();

            // linkText must occur in the view's text; only its first occurrence is linked. The
            // builder is made from a plain String, so spans already in the view are dropped.
            int startLink = currentText.indexOf(linkText);
            int endLink = startLink + linkText.length();

            // create a new SpannableStringBuilder with currently the same text
            SpannableStringBuilder ssb = new SpannableStringBuilder(currentText);

            // apply the color span
            ssb.setSpan(fcs, startLink, endLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // apply the underline span
            ssb.setSpan(underlineSpan, startLink, endLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // apply the ClickableSpan callback to the link text
            ssb.setSpan(onClickCallback, startLink, endLink, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(ssb);

            // lets the ClickableSpan receive taps on the link
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * styleType is a Typeface style such as Typeface.BOLD or Typeface.ITALIC. Each entry is styled
     * at its first occurrence only and must occur in the text. Spans already in the view are
     * dropped.
     */
    public static void formatMatchingStringsInTextView(TextView textView, String[] formatText, int styleType) {
        // retrieve the underlying text of this textView
        CharSequence viewText = textView.getText();

        if (viewText != null) {
            // convert current textView's text into a String
            String currentText = viewText.toString();

            SpannableStringBuilder ssb = new SpannableStringBuilder(currentText);

            for (String matchingString : formatText) {

                int startFormat = currentText.indexOf(matchingString);
                int endFormat = startFormat + matchingString.length();

                // create a text styling span
                StyleSpan styleSpan = new StyleSpan(styleType);

                // apply the style span
                ssb.setSpan(styleSpan, startFormat, endFormat, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(ssb);

        }
    }

    /**
     * Applies the given CharacterStyles to the first occurrence of the token in a text.
     * 
     * @param text The string to format
     * @param token The token to be formatted
     * @param cs Variable number of CharacterStyle for style
     * @return The Spanned transformed text
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) {
        // Unlike the color overload, this styles the token itself and leaves it in place. Example:
        // "Call 911 now" with token "911" styles indices 5 to 8. If the token is absent the
        // original text is returned unchanged; end > -1 always holds once start > -1.
        int tokenLen = token.length();
        int start = text.toString().indexOf(token);
        int end = start + tokenLen;

        if (start > -1 && end > -1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            for (CharacterStyle c : cs) {
                ssb.setSpan(c, start, end, 0);
            }

            text = ssb;
        }

        return text;
    }
}
