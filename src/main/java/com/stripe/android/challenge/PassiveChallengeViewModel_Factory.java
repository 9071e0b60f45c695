/*
 * Builds PassiveChallengeViewModel from a captcha-params provider and an hCaptcha service
 * provider. One create overload accepts javax.inject providers and adapts each through
 * ProviderAdapters.asDaggerProvider, while the other stores Dagger providers as given. newInstance
 * skips providers entirely when the caller already holds both values. get reads both providers on
 * every call, so each call constructs a separate view model.
 */
package com.stripe.android.challenge;

import injection.EvalMode;
import injection.ProviderAdapters;

import com.stripe.android.hcaptcha.HCaptchaService;
import com.stripe.android.model.PassiveCaptchaParams;

import dagger.internal.Provider;

public final class PassiveChallengeViewModel_Factory implements EvalMode {
   private final Provider hCaptchaServiceProvider;
   private final Provider passiveCaptchaParamsProvider;

   /**
    * Arguments come in params-then-service order, the same order create and newInstance use.
    */
   public PassiveChallengeViewModel_Factory(Provider passiveCaptchaParamsProvider, Provider hCaptchaServiceProvider) {
      this.passiveCaptchaParamsProvider = passiveCaptchaParamsProvider;
      this.hCaptchaServiceProvider = hCaptchaServiceProvider;
   }

   public static PassiveChallengeViewModel_Factory create(javax.inject.Provider passiveCaptchaParamsProvider, javax.inject.Provider hCaptchaServiceProvider) {
      return new PassiveChallengeViewModel_Factory(ProviderAdapters.asDaggerProvider(passiveCaptchaParamsProvider), ProviderAdapters.asDaggerProvider(hCaptchaServiceProvider));
   }

   public static PassiveChallengeViewModel_Factory create(Provider passiveCaptchaParamsProvider, Provider hCaptchaServiceProvider) {
      return new PassiveChallengeViewModel_Factory(passiveCaptchaParamsProvider, hCaptchaServiceProvider);
   }

   public static PassiveChallengeViewModel newInstance(PassiveCaptchaParams passiveCaptchaParams, HCaptchaService hCaptchaService) {
      return new PassiveChallengeViewModel(passiveCaptchaParams, hCaptchaService);
   }

   @Override
   public PassiveChallengeViewModel get() {
      // The params provider is read before the service provider, so any side effects of the
      // service provider happen second.
      return newInstance((PassiveCaptchaParams)this.passiveCaptchaParamsProvider.get(), (HCaptchaService)this.hCaptchaServiceProvider.get());
   }
}
