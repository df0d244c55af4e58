/*
 * Sets an OkHttp builder's SSL socket factory from an SSLContext built around the platform's
 * default X509 trust manager, and returns the same builder.
 */
package net.pellania.androidclient.network

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient

object UnsafeClient {
    @JvmStatic
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createUnsafeBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {

        // Passing a null KeyStore to init makes the factory use the platform's default certificate
        // store.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory provides no X509TrustManager.
        val trustManager = trustManagerFactory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
        val trustManagers = arrayOf<TrustManager>(trustManager)

        // Install the platform default trust manager
        val sslContext = SSLContext.getInstance("SSL")
        // Null key managers mean no client certificate is offered during the handshake.
        sslContext.init(null, trustManagers, SecureRandom())

        // Create an ssl socket factory with the platform default trust manager
        val sslSocketFactory = sslContext.socketFactory

        builder.apply {
            // OkHttp takes the trust manager together with the factory, so the same instance is
            // passed here as in the context.
            sslSocketFactory(sslSocketFactory, trustManager)
        }

        return builder
    }
}
