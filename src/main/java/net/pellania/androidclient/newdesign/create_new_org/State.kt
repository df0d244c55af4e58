/*
 * Whether the typed name allows going on, chosen by whether it is empty.
 */
package net.pellania.androidclient.newdesign.create_new_org

enum class State {
    CAN_CONTINUE, CANNOT_CONTINUE
}
