/*
 * Produces PassiveChallengeWarmerViewModel instances from two providers, reading captcha
 * parameters and an HCaptchaService afresh on every get() and passing them to the view model's
 * constructor.
 */
package com.stripe.android.challenge.warmer.activity;

import dagger.internal.Factory;
import dagger.internal.Providers;

import com.stripe.android.hcaptcha.HCaptchaService;
import com.stripe.android.model.PassiveCaptchaParams;

import dagger.internal.Provider;

public final class PassiveChallengeWarmerViewModel_Factory
  implements Factory<PassiveChallengeWarmerViewModel>
{
  private final Provider hCaptchaServiceProvider;
  private final Provider passiveCaptchaParamsProvider;
  
  public PassiveChallengeWarmerViewModel_Factory(Provider passiveCaptchaParamsProvider, Provider hCaptchaServiceProvider)
  {
    this.passiveCaptchaParamsProvider = passiveCaptchaParamsProvider;
    this.hCaptchaServiceProvider = hCaptchaServiceProvider;
  }
  
  public static PassiveChallengeWarmerViewModel_Factory create(Provider passiveCaptchaParamsProvider, Provider hCaptchaServiceProvider)
  {
    return new PassiveChallengeWarmerViewModel_Factory(passiveCaptchaParamsProvider, hCaptchaServiceProvider);
  }
  
  /**
   * Overload for javax.inject providers: each is wrapped by Providers.asDaggerProvider so the same
   * constructor and fields serve both kinds.
   */
  public static PassiveChallengeWarmerViewModel_Factory create(javax.inject.Provider passiveCaptchaParamsProvider, javax.inject.Provider hCaptchaServiceProvider)
  {
    return new PassiveChallengeWarmerViewModel_Factory(Providers.asDaggerProvider(passiveCaptchaParamsProvider), Providers.asDaggerProvider(hCaptchaServiceProvider));
  }
  
  /**
   * Builds directly from values, bypassing providers; get() ends here too, so both paths construct
   * the view model the same way.
   */
  public static PassiveChallengeWarmerViewModel newInstance(PassiveCaptchaParams passiveCaptchaParams, HCaptchaService hCaptchaService)
  {
    return new PassiveChallengeWarmerViewModel(passiveCaptchaParams, hCaptchaService);
  }
  
  public PassiveChallengeWarmerViewModel get()
  {
    // Both providers are queried on each call, so whether the service is shared depends solely on
    // what the providers return.
    return newInstance((PassiveCaptchaParams)this.passiveCaptchaParamsProvider.get(), (HCaptchaService)this.hCaptchaServiceProvider.get());
  }
}
