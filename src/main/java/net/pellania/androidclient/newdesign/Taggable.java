package net.pellania.androidclient.newdesign;

/**
 * Something that names itself in the log with a tag.
 */
public interface Taggable {
    String getTag();
}
