/*
 * Suggestion row holding an emoji and a status text; clicking it passes both to the presenter.
 */
package net.pellania.androidclient.newdesign.status_input_mvp.default_status_entry;

public class DefaultStatusEntry extends AbstractDefaultStatusEntry {

    public final String emojiText;
    public final String statusText;

    public DefaultStatusEntry(String emojiText, String statusText) {
        super(Type.DefaultStatusEntry);
        this.emojiText = emojiText;
        this.statusText = statusText;
    }

}
