package net.pellania.common;

import androidx.annotation.Nullable;

import com.vanniktech.emoji.EmojiRange;

import java.util.List;

/**
 * Emoji helpers over the emoji library's parser (EmojiManager must be installed, as P does).
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    /**
     * The emoji the text starts with, or null when the text does not start with one.
     */
    @Nullable
    public static String firstEmoji(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        List<EmojiRange> ranges = com.vanniktech.emoji.EmojiUtils.emojis(text);
        if (ranges.isEmpty() || ranges.get(0).start != 0) {
            return null;
        }
        EmojiRange first = ranges.get(0);
        return text.substring(first.start, first.end);
    }
}
