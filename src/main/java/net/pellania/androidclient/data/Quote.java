/*
 * Pulls one quoted note out of a note body marked up with a <quote> tag, or builds it from a
 * comment entry, and renders it back as a tag or as readable text. parseNoteText and toPlainText
 * both use QUOTE_PATTERN, whose groups 1, 3, 5, 7, 9 and 10 hold the note id, person id, person
 * name, date, attachment count and body. Instances come only from the two factory methods, because
 * the constructor is private.
 */
package net.pellania.androidclient.data;

import android.text.Html;
import android.text.TextUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellania.androidclient.helpers.GrammarHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.ui.entry.comment.CommentEntry;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

public class Quote {
    /**
     * Attributes must appear in this order, each optional one after a single space, or the tag
     * does not match. The greedy body group stops at the last </quote> on the same line.
     */
    private static final String QUOTE_REGEX = "<quote data-noteid=\"(\\d*)\"( data-personid=\"(\\d*)\")?( data-personname=\"([^\"]*)\")?( data-date=\"(\\d*)\")?( data-attachments=\"(\\d*)\")?>(.*)<\\/quote>";
    public static final Pattern QUOTE_PATTERN = Pattern.compile(QUOTE_REGEX);

    private long noteId;
    private int authorId;
    private long dateTimestamp;
    private String author;
    private int attachments;
    private String text;

    private Quote() {
    }

    public static Quote parseNoteText(String noteText, AccountKey activeKey, CacheController cacheController, AccountController accountController) {
        if (TextUtils.isEmpty(noteText))
            return null;
        // find() searches rather than matching the whole string, so the quote may sit anywhere in
        // the text. Null or empty text, or text with no tag, gives null.
        Matcher matcher = QUOTE_PATTERN.matcher(noteText);
        if (!matcher.find())
            return null;
        Quote quote = new Quote();
        // Group 1 allows an empty id, which makes Long.parseLong throw NumberFormatException.
        quote.noteId = Long.parseLong(matcher.group(1));
        String authorIdStr = matcher.group(3);
        if (authorIdStr != null)
            quote.authorId = Integer.parseInt(authorIdStr);
        String authorNameRaw = matcher.group(5);
        // An explicit person name wins after HTML decoding. Only when it is absent and the person
        // id is non-zero is the name looked up; otherwise author stays null.
        if (authorNameRaw != null) {
            quote.author = Html.fromHtml(authorNameRaw).toString();
        } else if (quote.authorId != 0) {
            quote.author = Person.getName(quote.authorId, activeKey, cacheController, accountController);
        }
        String timestampRaw = matcher.group(7);
        if (timestampRaw != null)
            quote.dateTimestamp = Long.parseLong(timestampRaw);
        String attachmentsNumber = matcher.group(9);
        if (attachmentsNumber != null)
            quote.attachments = Integer.parseInt(attachmentsNumber);
        // Example: <quote data-noteid="5" data-personid="12">hi</quote> gives noteId 5, authorId
        // 12, dateTimestamp 0, attachments 0 and text hi.
        quote.text = matcher.group(10);
        return quote;
    }

    public static Quote fromCommentEntry(CacheController cacheController, CommentEntry commentEntry, AccountController accountController) {
        // Returns null when there is no task calculator or no note. The comment text is kept raw,
        // not HTML-decoded.
        if (commentEntry.getTaskCalculator() == null || commentEntry.note == null)
            return null;
        Quote quote = new Quote();
        quote.noteId = commentEntry.note.getNoteId();
        quote.authorId = commentEntry.note.getNoteCreatorId();
        quote.author = CommentEntry
                .getAuthorName(commentEntry.note, commentEntry.getAccountKey(), cacheController, accountController)
                .toString();
        quote.text = commentEntry.text;
        quote.dateTimestamp = commentEntry.note.getNoteCreateDate().getTimeInMillis();
        quote.attachments = commentEntry.getAttachments().size();
        return quote;
    }

    public static String toPlainText(String quoteTextRaw) {
        // Returns an empty string instead of null when the closing tag, or any of the person id,
        // person name, date and attachments attributes, is missing. The person id's value itself
        // is never used.
        if (quoteTextRaw == null || !quoteTextRaw.contains("</quote>"))
            return "";
        // Cutting after the first </quote> keeps the greedy body from spanning a later quote: in
        // <quote ...>a</quote> b</quote> only a is captured.
        String quoteRaw = quoteTextRaw.substring(0, quoteTextRaw.indexOf("</quote>") + "</quote>".length());
        Matcher matcher = QUOTE_PATTERN.matcher(quoteRaw);
        if (!matcher.find())
            return "";
        String authorIdRaw = matcher.group(3);
        if (authorIdRaw == null)
            return "";
        String authorName = matcher.group(5);
        if (authorName == null)
            return "";
        authorName = Html.fromHtml(authorName).toString();
        String dateRaw = matcher.group(7);
        if (dateRaw == null)
            return "";
        long dateTimestamp = Long.parseLong(dateRaw);
        String date = TimeHelper.printDate(new Date(dateTimestamp), ResourceUtils.string(R.string.nd_reply_date_formatter));
        String attachmentNumberRaw = matcher.group(9);
        if (attachmentNumberRaw == null)
            return "";
        int attachmentNumber = Integer.parseInt(attachmentNumberRaw);
        // The number is followed by the word form that GrammarHelper picks for that amount from
        // four document strings.
        String attachmentsString = attachmentNumber + " " +
                GrammarHelper
                        .getAmountString(
                                attachmentNumber,
                                ResourceUtils.string(R.string.nd_document_one),
                                ResourceUtils.string(R.string.nd_document_dual),
                                ResourceUtils.string(R.string.nd_document_plural),
                                ResourceUtils.string(R.string.nd_document_singular_not_one));
        String noteText = Html.fromHtml(matcher.group(10)).toString();
        // A count of 0 uses the format without the attachment phrase.
        if (attachmentNumber > 0) {
            return ResourceUtils.string(R.string.nd_reply_old_format, authorName, date, noteText, attachmentsString);
        } else {
            return ResourceUtils.string(R.string.nd_reply_old_format_no_documents, authorName, date, noteText);
        }
    }

    public String toTag() {
        // Only the note id, author id, attachment count and raw text are passed; the author name
        // and date are not.
        return ResourceUtils.string(R.string.nd_quote_tag_format, noteId, authorId, attachments, text);
    }

    public long getNoteId() {
        return noteId;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getAuthorId() {
        return authorId;
    }

    public long getDateTimestamp() {
        return dateTimestamp;
    }

    public int getNumberOfAttachments() {
        return attachments;
    }
}
