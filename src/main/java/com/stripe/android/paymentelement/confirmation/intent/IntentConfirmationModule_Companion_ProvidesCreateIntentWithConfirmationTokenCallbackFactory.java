/*
 * Supplies a CreateIntentWithConfirmationTokenCallback looked up through
 * IntentConfirmationModule.Companion by a callback identifier string. The identifier comes from a
 * provider held in the factory and is read again on each get(), so the returned callback follows
 * whatever identifier the provider gives at that moment.
 */
package com.stripe.android.paymentelement.confirmation.intent;

import dagger.internal.Factory;
import dagger.internal.Providers;

import com.stripe.android.paymentelement.CreateIntentWithConfirmationTokenCallback;

import dagger.internal.Provider;

public final class IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory
  implements Factory<CreateIntentWithConfirmationTokenCallback>
{
  /**
   * Source of the identifier string, not read until get() is called.
   */
  private final Provider paymentElementCallbackIdentifierProvider;
  
  public IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory(Provider paymentElementCallbackIdentifierProvider)
  {
    this.paymentElementCallbackIdentifierProvider = paymentElementCallbackIdentifierProvider;
  }
  
  public static IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory create(Provider paymentElementCallbackIdentifierProvider)
  {
    return new IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory(paymentElementCallbackIdentifierProvider);
  }
  
  /**
   * Accepts a javax.inject provider and adapts it with Providers.asDaggerProvider; the other
   * overload takes a Dagger provider unchanged.
   */
  public static IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory create(javax.inject.Provider<String> paymentElementCallbackIdentifierProvider)
  {
    return new IntentConfirmationModule_Companion_ProvidesCreateIntentWithConfirmationTokenCallbackFactory(Providers.asDaggerProvider(paymentElementCallbackIdentifierProvider));
  }
  
  public static CreateIntentWithConfirmationTokenCallback providesCreateIntentWithConfirmationTokenCallback(String paymentElementCallbackIdentifier)
  {
    // The result is returned as is, with no null check here, so whatever the Companion returns
    // reaches the caller.
    return IntentConfirmationModule.Companion.providesCreateIntentWithConfirmationTokenCallback(paymentElementCallbackIdentifier);
  }
  
  public CreateIntentWithConfirmationTokenCallback get()
  {
    return providesCreateIntentWithConfirmationTokenCallback((String)this.paymentElementCallbackIdentifierProvider.get());
  }
}
