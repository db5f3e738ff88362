package com.selvatix.hibeauty.common.utils;

/**
 * Unit and text conversions.
 */
public class ConvertUtils {

    public static int dp2px(float dpValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Stored message content ready for Html.fromHtml: line breaks become br tags.
     */
    public static String html(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Typed text as html that shows the same text: special characters escaped, line breaks as br.
     */
    public static String htmlToText(String text) {
        if (text == null) {
            return "";
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return html(escaped);
    }
}
