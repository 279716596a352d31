/*
 * Shows text in which tags of the form [img src=name/] are drawn as drawable resources. Every
 * setText passes through toImageSpannable, which wraps the text in a Spannable and lays an
 * ImageSpan over each tag's characters. The characters stay in the text while the span draws the
 * image in their place. The requested BufferType is ignored and SPANNABLE is always used.
 */
package com.jaldeno.customandroid;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends TextView {
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewWithImages(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(final Context context) {
        super(context);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        Spannable s = toImageSpannable(getContext(), text);
        super.setText(s, BufferType.SPANNABLE);
    }

    private static boolean insertImageSpans(final Context context, final Spannable s) {
        boolean changed = false;
        // Names may hold only letters, digits and underscores, and \Q...\E quotes the brackets and
        // slash literally. For "Tap [img src=ic_ok/] now" the match covers "[img src=ic_ok/]" and
        // group 1 is "ic_ok".
        Matcher m = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E").matcher(s);
        while (m.find()) {
            // Check for partial overlap; if found, omit this tag.
            ImageSpan[] spans = s.getSpans(m.start(), m.end(), ImageSpan.class);
            boolean allSpansCoincide = true;
            for (ImageSpan span : spans) {
                int ss = s.getSpanStart(span);
                int se = s.getSpanEnd(span);
                // A span that reaches outside the tag is a partial overlap, while spans lying
                // wholly inside the tag are removed so the new span can replace them.
                if (ss < m.start() || se > m.end()) {
                    allSpansCoincide = false;
                    break;
                }
                s.removeSpan(span);
            }
            String resourceName = s.subSequence(m.start(1), m.end(1)).toString().trim();
            // The name is looked up among the drawables of the application's own package.
            int identifier = context.getResources().getIdentifier(
                    resourceName, "drawable", context.getPackageName());
            if (allSpansCoincide) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                s.setSpan(new ImageSpan(context, identifier), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                changed = true;
            }
        }
        return changed;
    }

    private static Spannable toImageSpannable(final Context context, final CharSequence text) {
        Spannable s = spannableFactory.newSpannable(text);
        insertImageSpans(context, s);
        return s;
    }
}
