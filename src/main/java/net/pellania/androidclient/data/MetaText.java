/*
 * Pairs a text string with a list of Link ranges, each a start and end offset that defaults to 0.
 */
package net.pellania.androidclient.data;

import java.util.ArrayList;

public class MetaText {
    public String text;
    public ArrayList<Link> links;

    public MetaText(String text_, ArrayList<Link> links_) {
        text = text_;
        links = links_;
    }

    public static class Link {
        int start = 0;
        int end = 0;
    }
}
