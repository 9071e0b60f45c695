/*
 * Wires the objects behind the passive captcha challenge. The builder collects a context, captcha
 * params, a product-usage set and a publishable-key supplier, and build hands them to a new
 * component. The component creates three DoubleCheck-wrapped providers once, for the logger, work
 * context and duration provider, and shares them with everything it makes. Analytics executors,
 * request factories, reporters and the captcha service are built fresh on each
 * getPassiveChallengeViewModel call. Callers must run the setters, then build, then ask for view
 * models.
 */
package com.stripe.android.challenge;

import injection.DoubleCheck;
import injection.LayoutIds;

import android.content.Context;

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

public final class DaggerPassiveChallengeComponent {
   /**
    * The private constructor leaves builder() as the only way in.
    */
   private DaggerPassiveChallengeComponent() {
   }

   public static PassiveChallengeComponent.Builder builder() {
      return new Builder();
   }

   /**
    * Each setter passes its argument through LayoutIds.checkNotNull and returns this for chaining.
    * Calling a setter again replaces the earlier value.
    */
   private static final class Builder implements PassiveChallengeComponent.Builder {
      private Context context;
      private PassiveCaptchaParams passiveCaptchaParams;
      private Set<String> productUsage;
      private Function0 publishableKeyProvider;

      @Override
      public PassiveChallengeComponent build() {
         // All four inputs are checked against their types before anything is built. Each build
         // also makes its own CoreCommonModule and CoroutineContextModule, so two builds share no
         // providers.
         LayoutIds.checkBuilderRequirement(this.context, Context.class);
         LayoutIds.checkBuilderRequirement(this.publishableKeyProvider, Function0.class);
         LayoutIds.checkBuilderRequirement(this.productUsage, Set.class);
         LayoutIds.checkBuilderRequirement(this.passiveCaptchaParams, PassiveCaptchaParams.class);
         return new PassiveChallengeComponentImpl(new CoreCommonModule(), new CoroutineContextModule(), this.context, this.publishableKeyProvider, this.productUsage, this.passiveCaptchaParams);
      }

      @Override
      public Builder context(Context context) {
         this.context = (Context)LayoutIds.checkNotNull(context);
         return this;
      }

      @Override
      public Builder passiveCaptchaParams(PassiveCaptchaParams passiveCaptchaParams) {
         this.passiveCaptchaParams = (PassiveCaptchaParams)LayoutIds.checkNotNull(passiveCaptchaParams);
         return this;
      }

      @Override
      public Builder productUsage(Set<String> productUsage) {
         this.productUsage = (Set)LayoutIds.checkNotNull(productUsage);
         return this;
      }

      @Override
      public Builder publishableKeyProvider(Function0 publishableKeyProvider) {
         this.publishableKeyProvider = (Function0)LayoutIds.checkNotNull(publishableKeyProvider);
         return this;
      }
   }

   private static final class PassiveChallengeComponentImpl implements PassiveChallengeComponent {
      private Provider provideDurationProvider;
      private Provider provideLoggerProvider;
      private Provider provideWorkContextProvider;
      private final PassiveChallengeComponentImpl passiveChallengeComponentImpl = this;
      private final PassiveCaptchaParams passiveCaptchaParams;
      private final Context context;
      private final Function0 publishableKeyProvider;
      private final Set<String> productUsage;

      private PassiveChallengeComponentImpl(CoreCommonModule coreCommonModule, CoroutineContextModule coroutineContextModule, Context context, Function0 publishableKeyProvider, Set<String> productUsage, PassiveCaptchaParams passiveCaptchaParams) {
         this.passiveCaptchaParams = passiveCaptchaParams;
         this.context = context;
         this.publishableKeyProvider = publishableKeyProvider;
         this.productUsage = productUsage;
         // initialize must run in the constructor, because every helper below dereferences the
         // providers it assigns.
         this.initialize(coreCommonModule, coroutineContextModule, context, publishableKeyProvider, productUsage, passiveCaptchaParams);
      }

      /**
       * This helper calls defaultAnalyticsRequestExecutor and realErrorReporter, and
       * realErrorReporter calls both helpers again. So one reporter ends up with two executors and
       * two PaymentAnalyticsRequestFactory instances, all still reading the single logger,
       * work-context and duration providers.
       */
      private CaptchaEventsReporter captchaEventsReporter() {
         return HCaptchaModule_ProvideChallengeEventsReporter$payments_core_releaseFactory.provideChallengeEventsReporter$payments_core_release(this.defaultAnalyticsRequestExecutor(), this.paymentAnalyticsRequestFactory(), (DurationProvider)this.provideDurationProvider.get(), this.realErrorReporter());
      }

      private DefaultAnalyticsRequestExecutor defaultAnalyticsRequestExecutor() {
         return new DefaultAnalyticsRequestExecutor((Logger)this.provideLoggerProvider.get(), (CoroutineContext)this.provideWorkContextProvider.get());
      }

      /**
       * The hCaptcha provider comes from a static factory method that takes no inputs, so only the
       * events reporter depends on this component's state.
       */
      private HCaptchaService hCaptchaService() {
         return HCaptchaModule_ProvideHCaptchaServiceFactory.provideHCaptchaService(HCaptchaModule_ProvideHCaptchaProvider$payments_core_releaseFactory.provideHCaptchaProvider$payments_core_release(), this.captchaEventsReporter());
      }

      // Scoped providers are created once per component.
      private void initialize(CoreCommonModule coreCommonModule, CoroutineContextModule coroutineContextModule, Context context, Function0 publishableKeyProvider, Set<String> productUsage, PassiveCaptchaParams passiveCaptchaParams) {
         // The logger factory receives the enable-logging factory, so whether logging is on is
         // decided by PassiveChallengeModule.Companion.
         this.provideLoggerProvider = DoubleCheck.provider(CoreCommonModule_ProvideLoggerFactory.create(coreCommonModule, PassiveChallengeModule_Companion_ProvidesEnableLoggingFactory.create()));
         this.provideWorkContextProvider = DoubleCheck.provider(CoroutineContextModule_ProvideWorkContextFactory.create(coroutineContextModule));
         this.provideDurationProvider = DoubleCheck.provider(PassiveChallengeModule_Companion_ProvideDurationProviderFactory.create());
      }

      private PaymentAnalyticsRequestFactory paymentAnalyticsRequestFactory() {
         // The key supplier is passed as a function rather than a value, leaving it to the request
         // factory to decide when the key is read.
         return new PaymentAnalyticsRequestFactory(this.context, this.publishableKeyProvider, this.productUsage);
      }

      private RealErrorReporter realErrorReporter() {
         return new RealErrorReporter(this.defaultAnalyticsRequestExecutor(), this.paymentAnalyticsRequestFactory());
      }

      /**
       * Every call builds a new view model along with its whole service and reporter chain; the
       * three providers set in initialize are the only parts reused.
       */
      @Override
      public PassiveChallengeViewModel getPassiveChallengeViewModel() {
         return new PassiveChallengeViewModel(this.passiveCaptchaParams, this.hCaptchaService());
      }
   }
}
