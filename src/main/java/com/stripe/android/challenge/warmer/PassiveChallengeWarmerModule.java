/*
 * Singleton module (private constructor, shared INSTANCE) whose provider returns a fresh
 * DefaultPassiveChallengeWarmer on every call, typed as PassiveChallengeWarmer.
 */
package com.stripe.android.challenge.warmer;

public final class PassiveChallengeWarmerModule
{
  public static final int $stable = 0;
  
  public static final PassiveChallengeWarmerModule INSTANCE = new PassiveChallengeWarmerModule();
  
  
  public final PassiveChallengeWarmer providePassiveChallengeWarmer()
  {
    return new DefaultPassiveChallengeWarmer();
  }
  
  private PassiveChallengeWarmerModule()
  {
  }
}
