/*
 * Supplies the DurationProvider defined on PassiveChallengeModule.Companion and passes the result
 * through checkNotNullFromProvides. create always returns the one shared factory instance. get
 * calls the static method each time without caching, so any reuse must come from the caller's
 * wrapping.
 */
package com.stripe.android.challenge;

import injection.EvalMode;
import injection.LayoutIds;

import com.stripe.android.core.utils.DurationProvider;

public final class PassiveChallengeModule_Companion_ProvideDurationProviderFactory implements EvalMode {
   public static PassiveChallengeModule_Companion_ProvideDurationProviderFactory create() {
      return PassiveChallengeModule_Companion_ProvideDurationProviderFactory.InstanceHolder.INSTANCE;
   }

   public static DurationProvider provideDurationProvider() {
      return (DurationProvider)LayoutIds.checkNotNullFromProvides(PassiveChallengeModule.Companion.provideDurationProvider());
   }

   @Override
   public DurationProvider get() {
      return provideDurationProvider();
   }

   /**
    * The JVM initializes this holder on the first create call, which creates the single instance
    * lazily without explicit locking.
    */
   private static final class InstanceHolder {
      static final PassiveChallengeModule_Companion_ProvideDurationProviderFactory INSTANCE = new PassiveChallengeModule_Companion_ProvideDurationProviderFactory();
   }
}
