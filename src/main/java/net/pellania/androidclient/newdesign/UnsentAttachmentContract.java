package net.pellania.androidclient.newdesign;

import net.pellania.androidclient.helpers.MediaHelper;

public interface UnsentAttachmentContract
{
    /**
     * Implemented by views that show the unsent attachment panel.
     */
    interface View
    {
        /**
         * add new entry in unsent message panel list
         * @param attachedFile entry that will be added to list
         */
        void addNewUnsentEntry(MediaHelper.AttachEntry attachedFile);
    }
}
