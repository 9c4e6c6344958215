/*
 * Reads and rewrites query parameters of URL strings and Android Uri values. addUriParameter
 * rebuilds a Uri's query, replacing or appending one key. getAllQueries collects decoded values
 * into a map. findQuery and removeQuery take each raw value of a key from the encoded query, find
 * it in the URL text and cut out the key=value pair with its trailing separator; findQuery returns
 * how many were cut, removeQuery the edited text.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri
import kotlin.jvm.JvmStatic

object UriUtils {

    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri {
        val queryParameterNames = queryParameterNames
        // Rebuilds from an empty query in the original name order, so a repeated name keeps only
        // its first decoded value; e.g. a=1&a=2&b=3 with key b and value 9 gives a=1&b=9.
        val builder = buildUpon().clearQuery()
        var hasContainsSameKey = false
        for (param in queryParameterNames) {
            builder.appendQueryParameter(param, if (param == key) newValue else getQueryParameter(param))
            if (param == key) {
                hasContainsSameKey = true
            }
        }
        if (!hasContainsSameKey) {
            builder.appendQueryParameter(key, newValue)
        }
        return builder.build()
    }

    @JvmStatic
    fun findQuery(url: String, queryKey: String): Int {
        val uri = Uri.parse(url)
        return findQuery(uri, StringBuilder(url), queryKey)
    }

    @JvmStatic
    fun getAllQueries(url: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        if (url.isBlank()) {
            return params
        }
        // Any exception while parsing or reading is swallowed, returning what was gathered so far;
        // each name maps to its first decoded value.
        runCatching {
            val uri = Uri.parse(url)
            val queryParameterNames = uri.queryParameterNames ?: return@runCatching
            for (param in queryParameterNames) {
                if (param.isNullOrBlank()) {
                    continue
                }
                uri.getQueryParameter(param)?.also { params[param] = it }
            }
        }
        return params
    }

    @JvmStatic
    fun removeQuery(url: String, queryKey: String): StringBuilder {
        val uri = Uri.parse(url)
        return removeQuery(uri, StringBuilder(url), queryKey)
    }

    /** The values of queryKey as they stand in the url text, still percent-encoded. */
    private fun encodedQueryValues(uri: Uri, queryKey: String): List<String> =
        uri.encodedQuery?.split('&')?.filter { it.startsWith("$queryKey=") }
                ?.map { it.substring(queryKey.length + 1) } ?: emptyList()

    @JvmStatic
    fun findQuery(uri: Uri, url: StringBuilder, queryKey: String): Int {
        var uriSb = url
        // Raw values match the URL text exactly; each match is cut from the working copy, so equal
        // repeated values are found one after another and counted separately.
        val queryValues = encodedQueryValues(uri, queryKey)
        var count = 0
        for (value in queryValues) {
            val firstKey = "?${queryKey}=${value}"
            val key = "&${queryKey}=${value}"
            val index = uriSb.indexOf(firstKey)
            val index2 = uriSb.indexOf(key)
            // Removes "key=value" together with the following separator, if any
            if (index > 0) {
                uriSb = uriSb.removeRange(
                    index + 1, if ((index + 1 + firstKey.length) > uriSb.length) index + firstKey.length
                    else index + 1 + firstKey.length
                ) as StringBuilder
            } else if (index2 > 0) {
                uriSb = uriSb.removeRange(
                    index2 + 1, if ((index2 + 1 + key.length) > uriSb.length) index2 + key.length
                    else index2 + 1 + key.length
                ) as StringBuilder
            } else {
                // Values not found in the text are not counted.
                continue
            }
            count++
        }
        return count
    }

    @JvmStatic
    fun removeQuery(uri: Uri, url: StringBuilder, queryKey: String): StringBuilder {
        // Same search and cut as findQuery, but unmatched values are skipped and the edited text
        // is returned.
        var uriSb = url
        val queryValues = encodedQueryValues(uri, queryKey)
        for (value in queryValues) {
            val firstKey = "?${queryKey}=${value}"
            val key = "&${queryKey}=${value}"
            val index = uriSb.indexOf(firstKey)
            val index2 = uriSb.indexOf(key)
            // Removes "key=value" together with the following separator, if any
            if (index > 0) {
                uriSb = uriSb.removeRange(
                    index + 1, if ((index + 1 + firstKey.length) > uriSb.length) index + firstKey.length
                    else index + 1 + firstKey.length
                ) as StringBuilder
            } else if (index2 > 0) {
                uriSb = uriSb.removeRange(
                    index2 + 1, if ((index2 + 1 + key.length) > uriSb.length) index2 + key.length
                    else index2 + 1 + key.length
                ) as StringBuilder
            }
        }
        return uriSb
    }
}
