/*
 * Wraps byte streams in AES-GCM encryption and decryption, with a random 12-byte IV written in
 * clear ahead of the ciphertext. createEncryptOutputStream writes that IV and then returns a
 * cipher stream for the plaintext. createDecryptInputStream reads the same 12 bytes back through
 * CryptoUtils.readNonce before wrapping the rest of the stream. decryptToFile drives that decrypt
 * path straight into a file. generatePassword returns 32 random bytes, which fit a 256-bit AES
 * key.
 */
package com.zenviren.aescrypt

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypt {
    private const val ENCRYPT_ALGO = "AES/GCM/NoPadding"
    private const val KEY_LENGTH_BYTE = 32
    private const val IV_LENGTH_BYTE = 12
    /**
     * A 128-bit tag adds 16 bytes after the ciphertext, so a 100-byte plaintext is stored as 12 +
     * 100 + 16 = 128 bytes.
     */
    private const val TAG_LENGTH_BIT = 128 // must be one of {128, 120, 112, 104, 96}

    @kotlin.jvm.JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun createEncryptOutputStream(outputStream: OutputStream, keyBytes: ByteArray): CipherOutputStream {
        val cipher = Cipher.getInstance(ENCRYPT_ALGO)
        val iv: ByteArray = CryptoUtils.getRandomNonce(IV_LENGTH_BYTE)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), GCMParameterSpec(TAG_LENGTH_BIT, iv))
        // The IV must come first and be flushed before any ciphertext, because the decryptor
        // treats the first 12 bytes as the IV. The caller must close the returned stream so the
        // cipher finishes and writes the tag.
        outputStream.write(iv)
        outputStream.flush()
        return CipherOutputStream(outputStream, cipher)
    }

    @kotlin.jvm.JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun createDecryptInputStream(inputStream: InputStream, keyBytes: ByteArray): CipherInputStream {
        val cipher = Cipher.getInstance(ENCRYPT_ALGO)
        // This consumes exactly 12 bytes, leaving the stream at the first ciphertext byte. A
        // shorter stream throws IOException.
        val iv: ByteArray = CryptoUtils.readNonce(IV_LENGTH_BYTE, inputStream)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), GCMParameterSpec(TAG_LENGTH_BIT, iv))
        return CipherInputStream(inputStream, cipher)
    }

    @kotlin.jvm.JvmStatic
    fun generatePassword(): ByteArray {
        return CryptoUtils.getRandomNonce(KEY_LENGTH_BYTE)
    }

    @kotlin.jvm.JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun checkNonce(file: File) {
        // This only checks that the file holds at least 12 bytes. The nonce read here is
        // discarded, and `use` closes the file.
        FileInputStream(file).use { inputStream -> CryptoUtils.readNonce(IV_LENGTH_BYTE, inputStream) }
    }

    @kotlin.jvm.JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun decryptToFile(inputStream: InputStream, file: File, keyBytes: ByteArray) {
        // Closing the cipher stream also closes inputStream. Data is copied in 1 KB chunks until
        // read returns a count of 0 or less.
        createDecryptInputStream(inputStream, keyBytes).use { cis ->
            FileOutputStream(file).use { fos ->
                val buf = ByteArray(1024)
                while (true) {
                    val readCount = cis.read(buf)
                    if (readCount <= 0) break
                    fos.write(buf, 0, readCount)
                }
                fos.flush()
            }
        }
    }

    const val ENCRYPTION_VERSION = 4L
}
