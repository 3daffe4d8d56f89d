/*
 * Attaches suppressed exceptions on Android. The SDK level is read once by reflection. When it is
 * 19 or higher, or cannot be read, addSuppressed is called directly; otherwise the parent's
 * reflective path is used.
 */
package app.compat

import app.exception.ThrowableHelper

open class AndroidThrowableHelper : ThrowableHelper() {
    private object SdkVersion {
        val sdkVersion: Int?
        init {
            sdkVersion = run {
                val classVersion = try { Class.forName("android.os.Build\$VERSION") } catch (e: Throwable) { null }
                val sdkIntField = try { classVersion?.getField("SDK_INT") } catch (e: Throwable) { null }
                // A missing class or field, a non-Int value, or a level of zero or less all leave
                // the level null.
                try { sdkIntField?.let { (it.get(null) as Int).takeIf { sdk -> sdk > 0 } } } catch (e: Throwable) { null }
            }
        }
    }
    private fun indicatingDevelopmentMode(sdkVersion: Int): Boolean {
        return SdkVersion.sdkVersion?.let { it >= sdkVersion } ?: true
    }

    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (indicatingDevelopmentMode(19)) {
            return cause.addSuppressed(exception)
        }
        return super.addSuppressedSafely(cause, exception)
    }
}
