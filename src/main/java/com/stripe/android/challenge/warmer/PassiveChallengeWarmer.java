/*
 * Abstraction over passive captcha warming, fed an ActivityResultCaller at registration and
 * captcha parameters, a publishable key and product-usage tags at start.
 */
package com.stripe.android.challenge.warmer;

import androidx.activity.result.ActivityResultCaller;

import com.stripe.android.model.PassiveCaptchaParams;

import java.util.Set;

public abstract interface PassiveChallengeWarmer
{
  public abstract void register(ActivityResultCaller activityResultCaller);
  
  public abstract void start(PassiveCaptchaParams passiveCaptchaParams, String publishableKey, Set<String> productUsage);
  
  public abstract void unregister();
}
