// Stand-in for Google Pay (play-services-wallet): the Google Pay sheet. No Google account with saved
// cards is present, so the sheet has nothing to pay with and ends as the user's cancel.
package com.google.android.gms.wallet

import android.app.Activity
import android.os.Bundle

class GooglePaySheetActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val EXTRA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"
    }
}
