/*
 * Supplies PassiveChallengeWarmer objects through one shared factory instance that delegates to
 * PassiveChallengeWarmerModule.INSTANCE, so every get() yields a new
 * DefaultPassiveChallengeWarmer.
 */
package com.stripe.android.challenge.warmer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassiveChallengeWarmerModule_ProvidePassiveChallengeWarmerFactory
  implements Factory<PassiveChallengeWarmer>
{
  public static PassiveChallengeWarmerModule_ProvidePassiveChallengeWarmerFactory create()
  {
    return PassiveChallengeWarmerModule_ProvidePassiveChallengeWarmerFactory.InstanceHolder.INSTANCE;
  }
  
  public static PassiveChallengeWarmer providePassiveChallengeWarmer()
  {
    // checkNotNullFromProvides throws if the module ever returns null, so callers never receive a
    // null warmer.
    return (PassiveChallengeWarmer)Preconditions.checkNotNullFromProvides(PassiveChallengeWarmerModule.INSTANCE.providePassiveChallengeWarmer());
  }
  
  @Override
  public PassiveChallengeWarmer get()
  {
    return providePassiveChallengeWarmer();
  }
  
  
  /**
   * Holder idiom: INSTANCE is created when create() first touches this class, and class loading
   * guarantees it happens once.
   */
  private static final class InstanceHolder
  {
    
    static final PassiveChallengeWarmerModule_ProvidePassiveChallengeWarmerFactory INSTANCE = new PassiveChallengeWarmerModule_ProvidePassiveChallengeWarmerFactory();
    
  }
}
