/*
 * Stand-in for the support-chat library's extra file source (not served by any registry).
 */
package com.zenviren.pyrusservicedesk;

import android.content.Intent;

public interface FileChooser {
    String getLabel();

    Intent getIntent();
}
