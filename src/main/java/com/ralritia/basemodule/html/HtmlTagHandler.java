/*
 * Turns two extra HTML tags into text spans: font, whose size attribute becomes an absolute text
 * size, and del, which becomes strikethrough. Each opening tag records the current output length
 * on a stack. The matching closing tag pops that offset and spans from it to the current end.
 * Because font and del share one offset stack, tags must close in the reverse order they opened.
 */
package com.ralritia.basemodule.html;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;

public  class HtmlTagHandler implements HtmlParser.TagHandler {

        //判断字体大小
        private Stack<String> propertyValue;
    /**
     * Holds the output offsets where each open font or del tag began, shared by both tags, so
     * nesting must be strictly last-in, first-out.
     */
    private Stack<Integer> startIndex;



    @Override
    public boolean handleTag(boolean opening, String tag, Editable output,
                             Attributes attributes) {
        if (opening) {
            handlerStartTAG(tag, output, attributes);
        } else {
            handlerEndTAG(tag, output, attributes);
        }
        // Returns true only for del; font and every other tag return false, even after a font span
        // has been set here.
        return handlerBYDefault(tag);
    }

    /**
     * 判断是否有标签
     *
     * @param tag
     * @param output
     * @param attributes
     */
    private void handlerStartTAG(String tag, Editable output,
                                 Attributes attributes) {
        if (tag.equalsIgnoreCase("font"))
            handlerStartFONT(output, attributes);
        else if (tag.equalsIgnoreCase("del"))
            handlerStartDEL(output);

    }

    private void handlerEndTAG(String tag, Editable output,
                               Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            handlerEndFONT(output);
        } else if (tag.equalsIgnoreCase("del"))
            handlerEndDEL(output);
    }

    private void handlerStartFONT(Editable output, Attributes attributes) {
        // The stacks are created on first use, so a handler that never sees these tags allocates
        // nothing.
        if (startIndex == null)
            startIndex = new Stack<Integer>();
        startIndex.push(output.length());
        if (propertyValue == null)
            propertyValue = new Stack<String>();
        propertyValue.push(HtmlParser.getValue(attributes, "size"));
    }

    private void handlerStartDEL(Editable output) {
        if (startIndex == null)
            startIndex = new Stack<Integer>();
        startIndex.push(output.length());
    }

    private void handlerEndDEL(Editable output) {
        output.setSpan(new StrikethroughSpan(), startIndex.pop(),
                output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean handlerBYDefault(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    private void handlerEndFONT(Editable output) {
        // A closing font tag with no size left on the stack does nothing.
        if (!isEmpty(propertyValue)) {
            try {
                String temp = propertyValue.pop();
                // pop the start index before parsing so the stacks stay balanced on a bad size
                int start = startIndex.pop();
                // A size of "16" gives a 16-pixel span from start to the current end, since the
                // int constructor takes pixels. A non-numeric size throws NumberFormatException,
                // which is caught below, and the text is left unsized.
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(temp)),
                        start, output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.isEmpty());
    }


}
