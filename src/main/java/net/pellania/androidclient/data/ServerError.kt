package net.pellania.androidclient.data

/**
 * An error the server reported for a request (its description and error code), or one the client
 * made up in the same form (negative codes). It is thrown to end the request.
 */
class ServerError(
    val description: String?,
    val code: Int
) : Exception(description) {
    override fun toString(): String = "ServerError(code=$code, description=$description)"
}
