/*
 * Stand-in for a class of the support-chat library (not served by any registry): one message of a
 * ticket, for the stand-in chat.
 */
package com.zenviren.pyrusservicedesk.sdk.data;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("comment_id")
    private final int commentId;
    @SerializedName("body")
    private final String body;
    /** True for the user's own messages, false for the support's replies. */
    @SerializedName("is_inbound")
    private final boolean isInbound;

    public Comment(int commentId, String body, boolean isInbound) {
        this.commentId = commentId;
        this.body = body;
        this.isInbound = isInbound;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getBody() {
        return body;
    }

    public boolean isInbound() {
        return isInbound;
    }
}
