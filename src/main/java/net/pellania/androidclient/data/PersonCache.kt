/*
 * A SmallCacheData for Person records that passes the Person class to its base.
 */
package net.pellania.androidclient.data

class PersonCache : SmallCacheData<Person>(Person::class.java)
