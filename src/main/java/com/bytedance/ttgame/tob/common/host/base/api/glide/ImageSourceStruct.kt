/*
 * Records where an image comes from: a URL string, a file, a drawable resource id or a Uri.
 * Instances can only be made through the four private-constructor factory overloads. Each overload
 * fills exactly one source and leaves the other three null, so the non-null field tells which kind
 * was given.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.net.Uri
import java.io.File

class ImageSourceStruct private constructor(
    val sourceUrl: String?,
    val sourceFile: File?,
    val sourceDrawableResId: Int?,
    val sourceUri: Uri?
) {
    companion object {
        fun genSourceStruct(pSourceUrl: String): ImageSourceStruct {
            return ImageSourceStruct(pSourceUrl, null, null, null)
        }

        fun genSourceStruct(pSourceFile: File): ImageSourceStruct {
            return ImageSourceStruct(null, pSourceFile, null, null)
        }

        /**
         * An Int argument selects this overload, so the value is stored as a drawable resource id.
         */
        fun genSourceStruct(pDrawableResId: Int): ImageSourceStruct {
            return ImageSourceStruct(null, null, pDrawableResId, null)
        }

        fun genSourceStruct(pSourceUri: Uri): ImageSourceStruct {
            return ImageSourceStruct(null, null, null, pSourceUri)
        }
    }
}
