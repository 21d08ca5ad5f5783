/*
 * Builds a full HTML page around the given text through one shared instance.
 */
package com.dorratia.qingli.util;

/**
 * Wraps a text in a whole UTF-8 HTML page sized for a phone screen.
 */
public class HtmlTemplate {

    private static final HtmlTemplate INSTANCE = new HtmlTemplate();

    public static HtmlTemplate getInstance() {
        return INSTANCE;
    }

    public String buildHtml(String title, String content) {
        // The title and content are inserted verbatim. A null content gives an empty body, while a
        // null title is printed as null.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>"
                + (content == null ? "" : content)
                + "</body></html>";
    }
}
