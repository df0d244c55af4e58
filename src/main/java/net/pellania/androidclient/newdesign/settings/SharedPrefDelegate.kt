/*
 * Provides property delegates that bind a Kotlin property to one key in a SharedPreferences file.
 * Each read goes back to the preferences with the given default, and each assignment writes
 * through an edit. Delegates built with the same preferences and name share one stored value.
 */
package net.pellania.androidclient.newdesign.settings

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SharedPrefDelegate {

    class LongD(private val preferences: SharedPreferences, private val name: String, private val defValue: Long) : ReadWriteProperty<Any?, Long> {
        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so an immediate read already sees the new value.
         */
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) =
                preferences.edit().putLong(name, value).apply()

        /**
         * Nothing is cached in the delegate; defValue is returned whenever the key is absent.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long = preferences.getLong(name, defValue)
    }

    class BooleanD(private val preferences: SharedPreferences, private val name: String, private val defValue: Boolean) : ReadWriteProperty<Any?, Boolean> {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
                preferences.edit().putBoolean(name, value).apply()

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = preferences.getBoolean(name, defValue)
    }

    class IntD(private val preferences: SharedPreferences, private val name: String, private val defValue: Int) : ReadWriteProperty<Any?, Int> {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) =
                preferences.edit().putInt(name, value).apply()

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int = preferences.getInt(name, defValue)
    }

    /**
     * Assigning null makes putString remove the key, so the next read returns defValue again.
     */
    class StringD(private val preferences: SharedPreferences, private val name: String, private val defValue: String) : ReadWriteProperty<Any?, String?> {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
                preferences.edit().putString(name, value).apply()

        override fun getValue(thisRef: Any?, property: KProperty<*>): String? = preferences.getString(name, defValue)
    }
}
