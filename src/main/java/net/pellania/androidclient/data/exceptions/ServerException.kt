/*
 * An exception that carries an integer code alongside the message it passes to the base Exception.
 */
package net.pellania.androidclient.data.exceptions

class ServerException(val code: Int,
                      message: String) : java.lang.Exception(message)
