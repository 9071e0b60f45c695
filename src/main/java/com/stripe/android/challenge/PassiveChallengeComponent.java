/*
 * Declares the component contract. A builder takes a context, captcha params, a product-usage set
 * and a publishable-key supplier, and its build returns a component that hands out
 * PassiveChallengeViewModel instances.
 */
package com.stripe.android.challenge;

import android.content.Context;

import com.stripe.android.model.PassiveCaptchaParams;

import java.util.Set;

import kotlin.jvm.functions.Function0;

public interface PassiveChallengeComponent {
   PassiveChallengeViewModel getPassiveChallengeViewModel();

   public interface Builder {
      PassiveChallengeComponent build();

      Builder context(Context context);

      Builder passiveCaptchaParams(PassiveCaptchaParams passiveCaptchaParams);

      Builder productUsage(Set<String> productUsage);

      Builder publishableKeyProvider(Function0 publishableKeyProvider);
   }
}
