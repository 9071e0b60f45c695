// The app's script: hooks the native side calls.
var greeted = false;

// Called with the URL a link or a button would open; the returned URL (or a promise of one) is opened, null cancels.
function didOpenUrl(url) {
    return url;
}

// Called when the app is opened through a deep link; the URL is in the variable URL.
function didOpenDeepLink() {
    return bridge("scope", "URL");
}

// Called with the push token once the device has one; the token is in the variable DeviceToken.
function didRegisterPushNotificationToken() {
    return bridge("scope", "DeviceToken");
}
