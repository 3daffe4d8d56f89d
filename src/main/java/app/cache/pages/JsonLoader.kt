/*
 * Adds JSON parsing on top of RequestLoader's raw fetch. The shown DirectLoader and FbsLoader both
 * get their results from fetchJson.
 */
package app.cache.pages

import app.json.JsonSerializable
import app.net.HttpRequest
import util.ClassUtils
import util.JsonUtils

abstract class JsonLoader<T : JsonSerializable>(
    clazz: Class<T>,
    url: String
) : RequestLoader<T>(clazz, url) {
    @Throws(Throwable::class)
    open fun fetchJson(clazz: Class<T>, request: HttpRequest): T? {
        // When the request is marked invalid, this returns null without any network call.
        // Otherwise HTTP failures from fetchBody propagate to the caller as thrown exceptions.
        var result: T? = null
        if (!request.isInvalid) {
            // Either way the body passes through ClassUtils.unpack before parsing. Only URLs
            // without the marker are unpacked exactly as received.
            val jsonString = fetchBody(request)
            // bodies of "_jaz" URLs go through the crypto step before unpacking
            result = JsonUtils.fromJson(
                if (request.getUrl().contains("_jaz")) ClassUtils.unpack(
                    ClassUtils.instance().getEncoders().getValueEncoder().encode(
                        jsonString
                    )
                ) else ClassUtils.unpack(jsonString), clazz
            )
        }
        return result
    }
}
