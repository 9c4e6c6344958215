/*
 * Turns a request body string into bytes for sending. If the app-log delegate's
 * encrypt-and-compress flag is set, the UTF-8 text is gzip-compressed and then encrypted;
 * otherwise the plain UTF-8 bytes pass through unchanged. encodeRequestBody fills an in-memory
 * buffer and hands it to encryptPayload, which reads the same flag again before choosing an
 * encryptor. Write errors are logged, not thrown, so the caller still gets whatever bytes reached
 * the buffer.
 */
package jaldalix.optional.applog

import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

object AppLogEncryptUtils {

    private const val TAG = "AppLogEncryptUtils"

    @DexVmp(true)
    @JvmStatic
    fun encodeRequestBody(str: String): ByteArray? {
        // Declared outside the try so that finally can close it; closing the gzip stream writes
        // its trailer, and that must happen before the buffer is read.
        var compressWrapper: GZIPOutputStream? = null
        val outputStream = ByteArrayOutputStream(8192)
        try {
            if (ServiceManager.getService(HostService::class.java).getAppLogDelegate()
                    .getEncryptAndCompress()
            ) {
                compressWrapper = GZIPOutputStream(outputStream)
                compressWrapper.write(str.toByteArray(StandardCharsets.UTF_8))
            } else {
                outputStream.write(str.toByteArray(StandardCharsets.UTF_8))
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "applog request compress error", e)
        } finally {
            closeQuietly(compressWrapper)
        }
        // Runs after finally has closed the gzip stream, so the compressed data in the buffer is
        // complete.
        return encryptPayload(outputStream.toByteArray())
    }

    @DexVmp(true)
    @JvmStatic
    private fun encryptPayload(raw: ByteArray): ByteArray? {
        val data =
            ServiceManager.getService(HostService::class.java).getAppLogDelegate()
                .apply {
                    // This is a non-local return from encryptPayload: with the flag off, the raw
                    // bytes are returned unencrypted.
                    if (!getEncryptAndCompress()) return raw
                }.run {
                    with(getInitConfig()) {
                        // An encryptor set on the init config wins; only when the config or its
                        // encryptor is null does EncryptorUtil do the encryption.
                        if (this != null && encryptor != null) {
                            getInitConfig()?.encryptor?.encrypt(raw, raw.size)
                        } else {
                            EncryptorUtil.encrypt(raw, raw.size)
                        }
                    }
                }
        return data
    }

    @JvmStatic
    private fun closeQuietly(closeable: Closeable?) {
        // A null argument does nothing, and only IOException is caught and logged.
        if (closeable != null) try {
            closeable.close()
        } catch (e: IOException) {
            ALogger.e(TAG, "safe close error", e)
        }
    }
}
