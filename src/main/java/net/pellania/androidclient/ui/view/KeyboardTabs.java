/*
 * Holds only the ContentType enum, listing four tab content kinds.
 */
package net.pellania.androidclient.ui.view;

public class KeyboardTabs {
    public enum ContentType { Undefined, Participants, Files, Keyboard }
}
