/*
 * Callbacks a comment list raises to its host: a tap on a comment or a reply, with its position
 * and like view, the expansion of more replies, edit actions, and a like tapped while logged out.
 */
package com.letv.android.client.episode.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Clicks in the comment list.
 */
public interface ICommentItemClickObserver {
    void onCommentItemClickEvent(View view, TextView textView, int position, ImageView commentLike, boolean isReply);

    void onReplyItemClickEvent(View view, TextView textView, int position, int replyPosition, ImageView replyLike,
            boolean isReply);

    void onExpendMoreReplyClickEvent(int position, String replyId, boolean state);

    void onCommentEditClickEvent(int type, int position, boolean state);

    void onLogoutLikeClickEvent();
}
