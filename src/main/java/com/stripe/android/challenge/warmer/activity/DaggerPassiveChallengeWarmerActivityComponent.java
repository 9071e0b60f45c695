/*
 * Builds the dependency graph that supplies the passive challenge warmer's view model. The Builder
 * collects a Context, a publishable-key function, product-usage tags and captcha parameters, and
 * build() hands them to the component implementation. That implementation wires three cached
 * providers (logger, work coroutine context, duration provider) in initialize. It then assembles
 * analytics executors, request factories, an error reporter, a captcha events reporter and an
 * HCaptchaService each time a view model is requested.
 */
package com.stripe.android.challenge.warmer.activity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import android.content.Context;

import com.stripe.android.challenge.PassiveChallengeModule_Companion_ProvideDurationProviderFactory;
import com.stripe.android.challenge.PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory;
import com.stripe.android.core.Logger;
import com.stripe.android.core.injection.CoreCommonModule;
import com.stripe.android.core.injection.CoreCommonModule_ProvideLoggerFactory;
import com.stripe.android.core.injection.CoroutineContextModule;
import com.stripe.android.core.injection.CoroutineContextModule_ProvideWorkContextFactory;
import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor;
import com.stripe.android.core.utils.DurationProvider;
import com.stripe.android.hcaptcha.HCaptchaModule_ProvideChallengeEventsReporter$payments_core_releaseFactory;
import com.stripe.android.hcaptcha.HCaptchaModule_ProvideHCaptchaProvider$payments_core_releaseFactory;
import com.stripe.android.hcaptcha.HCaptchaModule_ProvideHCaptchaServiceFactory;
import com.stripe.android.hcaptcha.HCaptchaService;
import com.stripe.android.hcaptcha.analytics.CaptchaEventsReporter;
import com.stripe.android.model.PassiveCaptchaParams;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.payments.core.analytics.RealErrorReporter;

import dagger.internal.Provider;

import java.util.Set;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class DaggerPassiveChallengeWarmerActivityComponent
{
  private DaggerPassiveChallengeWarmerActivityComponent()
  {
  }
  
  public static PassiveChallengeWarmerActivityComponent.Builder builder()
  {
    return new DaggerPassiveChallengeWarmerActivityComponent.Builder();
  }
  
  
  /**
   * Every setter rejects null at once through checkNotNull and returns this for chaining; a value
   * set twice keeps only the last one.
   */
  private static final class Builder
    implements PassiveChallengeWarmerActivityComponent.Builder
  {
    private Context context;
    private Function0 publishableKeyProvider;
    private Set<String> productUsage;
    private PassiveCaptchaParams passiveCaptchaParams;
    
    @Override
    public Builder productUsage(Set<String> productUsage)
    {
      this.productUsage = ((Set<String>)Preconditions.checkNotNull(productUsage));
      return this;
    }
    @Override
    public Builder passiveCaptchaParams(PassiveCaptchaParams passiveCaptchaParams)
    {
        this.passiveCaptchaParams = ((PassiveCaptchaParams)Preconditions.checkNotNull(passiveCaptchaParams));
        return this;
    }
    @Override
    public PassiveChallengeWarmerActivityComponent build()
    {
      // build() throws, naming the missing type, if any of the four values was never set, so all
      // four setters must be called before it.
      Preconditions.checkBuilderRequirement(this.context, Context.class);
      Preconditions.checkBuilderRequirement(this.publishableKeyProvider, Function0.class);
      Preconditions.checkBuilderRequirement(this.productUsage, Set.class);
      Preconditions.checkBuilderRequirement(this.passiveCaptchaParams, PassiveCaptchaParams.class);
      // Fresh CoreCommonModule and CoroutineContextModule instances are made here, so callers
      // never supply them.
      return new DaggerPassiveChallengeWarmerActivityComponent.PassiveChallengeWarmerActivityComponentImpl(new CoreCommonModule(), new CoroutineContextModule(), this.context, this.publishableKeyProvider, this.productUsage, this.passiveCaptchaParams);
    }
    @Override
    public Builder context(Context context)
    {
      this.context = ((Context)Preconditions.checkNotNull(context));
      return this;
    }
    @Override
    public Builder publishableKeyProvider(Function0 publishableKeyProvider)
    {
      this.publishableKeyProvider = ((Function0)Preconditions.checkNotNull(publishableKeyProvider));
      return this;
    }
  }
  
  /**
   * Holds the builder's four values and the three cached providers; every other object it hands
   * out is created anew per request.
   */
  private static final class PassiveChallengeWarmerActivityComponentImpl
    implements PassiveChallengeWarmerActivityComponent
  {
    
    private final PassiveChallengeWarmerActivityComponentImpl passiveChallengeWarmerActivityComponentImpl;
    private final PassiveCaptchaParams passiveCaptchaParams;
    /**
     * These three are assigned only in initialize and are read by the helper methods below, so no
     * helper may run before the constructor finishes.
     */
    private Provider provideDurationProvider;
    private Provider provideLoggerProvider;
    private Provider provideWorkContextProvider;
    private final Context context;
    private final Function0 publishableKeyProvider;
    private final Set<String> productUsage;
    private PassiveChallengeWarmerActivityComponentImpl(CoreCommonModule coreCommonModule, CoroutineContextModule coroutineContextModule, Context context, Function0 publishableKeyProvider, Set<String> productUsage, PassiveCaptchaParams passiveCaptchaParams)
    {
      this.passiveChallengeWarmerActivityComponentImpl = this;
      this.passiveCaptchaParams = passiveCaptchaParams;
      this.context = context;
      this.publishableKeyProvider = publishableKeyProvider;
      this.productUsage = productUsage;
      // Runs after the fields are stored; the cached providers must exist before
      // getPassiveChallengeWarmerViewModel reaches defaultAnalyticsRequestExecutor or
      // captchaEventsReporter.
      initialize(coreCommonModule, coroutineContextModule, context, publishableKeyProvider, productUsage, passiveCaptchaParams);
    }
    private RealErrorReporter realErrorReporter()
    {
      // Each call builds its own executor and request factory rather than reusing ones made
      // elsewhere.
      return new RealErrorReporter(defaultAnalyticsRequestExecutor(), paymentAnalyticsRequestFactory());
    }
    private PaymentAnalyticsRequestFactory paymentAnalyticsRequestFactory()
    {
      return new PaymentAnalyticsRequestFactory(context, publishableKeyProvider, productUsage);
    }
    private DefaultAnalyticsRequestExecutor defaultAnalyticsRequestExecutor()
    {
      // The logger and work context come from the cached providers, so every executor made here
      // shares the same two instances.
      return new DefaultAnalyticsRequestExecutor((Logger)provideLoggerProvider.get(), (CoroutineContext)provideWorkContextProvider.get());
    }
    private CaptchaEventsReporter captchaEventsReporter()
    {
      // Builds an executor and request factory besides the ones inside realErrorReporter, all
      // created on this call; only the duration provider is shared.
      return HCaptchaModule_ProvideChallengeEventsReporter$payments_core_releaseFactory.provideChallengeEventsReporter$payments_core_release(defaultAnalyticsRequestExecutor(), paymentAnalyticsRequestFactory(), (DurationProvider)provideDurationProvider.get(), realErrorReporter());
    }
    private HCaptchaService hCaptchaService()
    {
      // Combines the HCaptcha provider from the module with a freshly built events reporter.
      return HCaptchaModule_ProvideHCaptchaServiceFactory.provideHCaptchaService(HCaptchaModule_ProvideHCaptchaProvider$payments_core_releaseFactory.provideHCaptchaProvider$payments_core_release(), captchaEventsReporter());
    }
    @Override
    public PassiveChallengeWarmerViewModel getPassiveChallengeWarmerViewModel()
    {
      // Each call returns a new view model with a new HCaptchaService, but always the same captcha
      // parameters given to the builder.
      return new PassiveChallengeWarmerViewModel(this.passiveCaptchaParams, hCaptchaService());
    }
    private void initialize(final CoreCommonModule coreCommonModule, final CoroutineContextModule coroutineContextModule, final Context context, final Function0 publishableKeyProvider, final Set<String> productUsage, final PassiveCaptchaParams passiveCaptchaParams)    {
      // DoubleCheck caches the first value each factory yields, thread-safely, so later get()
      // calls return that same object; the logger factory is fed the module's enable-logging flag.
      this.provideLoggerProvider = DoubleCheck.provider(CoreCommonModule_ProvideLoggerFactory.create(coreCommonModule, PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory.create()));
      this.provideWorkContextProvider = DoubleCheck.provider(CoroutineContextModule_ProvideWorkContextFactory.create(coroutineContextModule));
      this.provideDurationProvider = DoubleCheck.provider(PassiveChallengeModule_Companion_ProvideDurationProviderFactory.create());
    }
  }
}
