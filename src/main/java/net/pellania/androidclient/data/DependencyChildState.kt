/*
 * Past-tense forms of the four DependencyAction values, plus Disallowed.
 */
package net.pellania.androidclient.data

enum class DependencyChildState {
    Allowed, AutoAdded, Blocked, Demanded, Disallowed
}
