/*
 * Tariff kinds of a profile; isFreeTariff counts both Free100Tasks variants as free, and Cancelled
 * as not free.
 */
package net.pellania.androidclient.data

enum class ProfileTariffs {
    Free100Tasks,
    Free100TasksRU,
    Cancelled;

    companion object {
        val free100TasksIds = hashSetOf(Free100Tasks, Free100TasksRU)

        fun ProfileTariffs.isFreeTariff(): Boolean = free100TasksIds.contains(this)
    }
}
