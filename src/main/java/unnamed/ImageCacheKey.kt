/*
 * A value key made of context, source, size and config. Equality and hashing both use all four
 * fields, so equal keys give equal hashes.
 */
package unnamed

import android.content.Context

class ImageCacheKey(
    @JvmField val context: Context,
    @JvmField val source: RenderingSource,
    @JvmField val size: Long,
    @JvmField val config: CacheConfig
) {
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            // The class must match exactly, so an instance of a subclass never equals an
            // ImageCacheKey.
            if (ImageCacheKey::class.java == other?.javaClass) {
                val key = other as ImageCacheKey
                if (context == key.context && source == key.source) {
                    if (size == key.size && config == key.config) {
                        return true
                    }
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The hash follows the usual multiply-by-31 chain: context first, then source, then size
        // through HashCodes.mixLong, and config is added last.
        val hash = (source.hashCode() + context.hashCode() * 31) * 31
        return config.hashCode() + HashCodes.mixLong(hash, 31, size)
    }
}
