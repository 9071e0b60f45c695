/*
 * Builds a WeChat SDK PayReq by copying each payment field from Adyen's WeChatPaySdkData one to
 * one. It then attaches options that name the activity to receive the payment callback.
 */
package pay.wechat

import com.adyen.checkout.components.core.action.WeChatPaySdkData
import com.tencent.mm.opensdk.modelpay.PayReq

internal class WeChatPayRequestFactory : WeChatPayRequestCreator {
    override fun createPayRequest(
        weChatPaySdkData: WeChatPaySdkData,
        callbackActivityName: String
    ): PayReq {
        val request = PayReq()
        request.appId = weChatPaySdkData.appid
        request.partnerId = weChatPaySdkData.partnerid
        request.prepayId = weChatPaySdkData.prepayid
        request.packageValue = weChatPaySdkData.packageValue
        request.nonceStr = weChatPaySdkData.noncestr
        request.timeStamp = weChatPaySdkData.timestamp
        request.sign = weChatPaySdkData.sign

        // The callback class name tells the WeChat SDK which activity to return to once payment
        // ends, taken as given from the caller.
        val options = PayReq.Options()
        options.callbackClassName = callbackActivityName
        request.options = options

        return request
    }
}
