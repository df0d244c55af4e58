/*
 * Defines a callback type that implementers use to react to a single event.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public interface PtrCloseCallback {


    /**
     * Implementers receive no arguments and return nothing.
     */
    public void onClosePressed();
}
