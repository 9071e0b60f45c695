/*
 * Creates WeChat Pay action components for checkout. canHandle accepts an action only when its
 * type is "sdk" and its payment method type is "wechatpaySDK". createWithViewModel gets a
 * WeChatPayComponent view model from a saved-state factory, whose lambda builds the interactor
 * through createInteractor. That interactor combines a payment repository built from the
 * configuration and locale, a WeChat API instance, a request factory and saved-state storage. Each
 * value the component emits while the lifecycle owner is active is passed, with the callback, to
 * the component's actionHandler.
 */
package wechatpay

import payment.PaymentDependencies
import payment.PaymentRepository
import payment.PaymentRepositoryBuilder
import viewmodel.ViewModelHelper
import locale.LocaleProvider
import factory.AdyenComponentFactory
import component.WeChatPayComponent
import interactor.WeChatPayInteractor
import interactor.WeChatPayInteractorImpl
import callback.ActionComponentCallback
import action.ActionDispatcher
import action.ActionStateProvider
import action.SavedStateStore
import config.SdkConfig
import pay.wechat.WeChatPayRequestFactory
import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.action.Action
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Both nullable arguments default to null and are forwarded unchanged, sdkConfig to the interactor
 * and paymentRepository to the repository builder.
 */
class WeChatPayProvider(
    private val sdkConfig: SdkConfig? = null,
    private val paymentRepository: PaymentRepository? = null,
    private val localeProvider: LocaleProvider = LocaleProvider(),
) : AdyenComponentFactory {

    val actionTypes = listOf("sdk")

    override fun canHandle(action: Action): Boolean {
        // Both must match: an "sdk" action for another payment method, or a "wechatpaySDK" action
        // of another type, is rejected.
        return actionTypes.contains(action.type) && paymentMethodTypes.contains(action.paymentMethodType)
    }

    /**
     * Accepts every action without looking at it.
     */
    override fun isValidAction(action: Action): Boolean = true

    override fun createWithViewModel(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        application: Application,
        checkoutConfiguration: CheckoutConfiguration,
        callback: ActionComponentCallback,
        key: String?,
    ): WeChatPayComponent {
        val factory =
            ViewModelHelper.savedStateFactory(savedStateRegistryOwner, null) { savedStateHandle ->
                val interactor =
                    createInteractor(
                        checkoutConfiguration,
                        savedStateHandle,
                        application,
                    )
                WeChatPayComponent(
                    interactor,
                    ActionStateProvider(),
                )
            }
        // key may be null and is passed to getViewModel together with the provider.
        val vm =
            ViewModelHelper.getViewModel(
                ViewModelProvider(viewModelStoreOwner, factory),
                key,
                WeChatPayComponent::class.java,
            )

        // Observation is tied to lifecycleOwner, and each emitted value goes to the actionHandler
        // along with the callback.
        vm.observe(lifecycleOwner) { component -> vm.actionHandler.handle(component, callback) }

        return vm
    }

    override fun createInteractor(
        checkoutConfiguration: CheckoutConfiguration,
        savedStateHandle: SavedStateHandle,
        application: Application,
    ): WeChatPayInteractor {
        // The local name shadows the constructor field, which is passed through explicitly,
        // possibly null, together with the locale from localeProvider.
        val paymentRepository =
            PaymentRepositoryBuilder(PaymentDependencies())
                .build(
                    checkoutConfiguration,
                    localeProvider.getLocale(application),
                    this.paymentRepository,
                    null,
                )
        // Created with a null app id and signature checking enabled.
        val wxApi = WXAPIFactory.createWXAPI(application, null, true)
        val weChatPayRequestFactory = WeChatPayRequestFactory()
        // The SavedStateHandle is passed both directly and wrapped in a SavedStateStore.
        val interactorImpl =
            WeChatPayInteractorImpl(
                ActionDispatcher(),
                savedStateHandle,
                paymentRepository,
                wxApi,
                weChatPayRequestFactory,
                SavedStateStore(savedStateHandle),
                sdkConfig,
            )
        return interactorImpl
    }

    companion object {
        /**
         * The only payment method type that canHandle accepts.
         */
        private val paymentMethodTypes = listOf("wechatpaySDK")
    }
}
