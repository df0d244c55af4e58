/*
 * Stand-in for the support-chat library's chat screen (not served by any registry): a plain dialog
 * with the welcome message and the ticket's messages (the user's on the right, the support's on
 * the left), a text field and a Send button. It fetches the ticket when it opens, after each sent
 * message and every few seconds while it is shown, so the support's replies arrive.
 */
package com.zenviren.pyrusservicedesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenviren.pyrusservicedesk.sdk.data.Comment;
import com.zenviren.pyrusservicedesk.sdk.data.Ticket;

final class ServiceDeskChat {

    private static final long REFRESH_MS = 3000;

    private final Activity activity;
    private final ServiceDeskConfiguration configuration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::refresh;
    private final LinearLayout messages;
    private final ScrollView scroll;
    private final EditText input;
    private final AlertDialog dialog;

    ServiceDeskChat(Activity activity, ServiceDeskConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
        messages = new LinearLayout(activity);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(activity);
        scroll.addView(messages);
        input = new EditText(activity);
        Button send = new Button(activity);
        send.setText("Send");
        send.setOnClickListener(v -> send());
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, 0);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(configuration.getChatTitle())
                .setView(root)
                .setOnDismissListener(d -> handler.removeCallbacks(refresh))
                .create();
        showTicket(null);
    }

    void show() {
        dialog.show();
        refresh();
    }

    private void refresh() {
        handler.removeCallbacks(refresh);
        ZenvirenServiceDesk.getTicket(response -> {
            if (!dialog.isShowing()) return;
            if (!response.hasError()) showTicket(response.getData());
            handler.postDelayed(refresh, REFRESH_MS);
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        input.setText("");
        addMessage(text, true);
        ZenvirenServiceDesk.createTicket(configuration.getChatTitle(), text, response -> {
            // Not sent: the text goes back into the field to be sent again.
            if (response.hasError()) input.setText(text);
            if (dialog.isShowing()) refresh();
        });
    }

    private void showTicket(Ticket ticket) {
        messages.removeAllViews();
        addMessage(configuration.getWelcomeMessage(), false);
        if (ticket != null) for (Comment comment : ticket.getComments()) addMessage(comment.getBody(), comment.isInbound());
    }

    private void addMessage(String text, boolean mine) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(mine ? Gravity.END : Gravity.START);
        if (mine) view.setTextColor(configuration.getThemeColor());
        messages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
