/*
 * Exposes the module's enable-logging flag as a factory. create returns one shared instance, and
 * each get reads the flag again from PassiveChallengeModule.Companion.
 */
package com.stripe.android.challenge;

import injection.EvalMode;

public final class PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory implements EvalMode {
   public static PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory create() {
      return PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory.InstanceHolder.INSTANCE;
   }

   public static boolean providesEnableLogging() {
      return PassiveChallengeModule.Companion.providesEnableLogging();
   }

   @Override
   public Boolean get() {
      // The primitive boolean is autoboxed, since the get method here is declared to return
      // Boolean.
      return providesEnableLogging();
   }

   private static final class InstanceHolder {
      static final PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory INSTANCE = new PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory();
   }
}
