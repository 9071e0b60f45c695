package compose.lifecycle

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Looks up `getLocalLifecycleOwner` in `androidx.compose.ui.platform.AndroidCompositionLocals_androidKt`
 * by reflection at runtime instead of linking to it at compile-time.
 *
 * If that lookup fails, or the getter is [Deprecated], a composition local whose default
 * factory throws when called is used in its place.
 */
object LocalLifecycleOwnerHolder {
  /**
   * Built once, when the object is first accessed. The fallback makes this never null.
   */
  @JvmStatic
  val localLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> =
      loadLocalLifecycleOwner() ?: staticCompositionLocalOf(MissingLifecycleOwnerProvider)

  private fun loadLocalLifecycleOwner(): ProvidableCompositionLocal<LifecycleOwner>? = try {
      // The Compose UI getter is only used when it is not deprecated.
      LifecycleOwner::class.java.classLoader
          .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
          .getMethod("getLocalLifecycleOwner")
          .takeIf { method -> method.annotations.none { it is Deprecated } }
          ?.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
    } catch (ignoreNoComposeDependencyConfigured: Throwable) {
      // Any failure, such as a missing class or method, lands here so the throwing fallback is
      // used.
      null
    }

  /**
   * Reading the local with no provider calls this and fails with an explicit message.
   */
  private object MissingLifecycleOwnerProvider : () -> LifecycleOwner {
      override fun invoke(): LifecycleOwner =
          throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }
}
