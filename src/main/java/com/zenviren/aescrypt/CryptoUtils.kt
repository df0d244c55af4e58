/*
 * Reads a fixed-length nonce from a stream and creates random nonces. AesCrypt uses these to
 * recover IVs, create IVs and create keys.
 */
package com.zenviren.aescrypt

import java.io.IOException
import java.io.InputStream
import java.security.SecureRandom

object CryptoUtils {
    @Throws(IOException::class)
    internal fun readNonce(numBytes: Int, inputStream: InputStream): ByteArray {
        val iv = ByteArray(numBytes)
        var totalBytesRead = 0
        // read may return fewer bytes than asked for, so the loop repeats. For example, a 12-byte
        // nonce may arrive as 5 bytes, then 7. End of stream before the nonce is full throws
        // IOException.
        while (totalBytesRead < numBytes) {
            val bytesReadInThisIteration = inputStream.read(iv, totalBytesRead, numBytes - totalBytesRead)
            if (bytesReadInThisIteration == -1) throw IOException("Too few bytes for nonce in input stream")
            totalBytesRead += bytesReadInThisIteration
        }
        return iv
    }

    internal fun getRandomNonce(numBytes: Int): ByteArray {
        val nonce = ByteArray(numBytes)
        // A new SecureRandom is made on every call.
        val rand = SecureRandom()
        rand.nextBytes(nonce)
        return nonce
    }
}
