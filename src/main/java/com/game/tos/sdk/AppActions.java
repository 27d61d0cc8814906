/*
 * Starts outside activities from a Context: the store rating page for the app's own package, any
 * URL in a viewer, and a pre-filled support email. rateApp tries one URL first; if no activity can
 * handle it, it retries with a second URL built the same way.
 */
package com.game.tos.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.tos.CryptoUtil;
import com.game.tos.R;

public class AppActions {

    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        try {
            openUrl(context, CryptoUtil.decryptString("amkrte/:d/teiasli?=d") + appPackageName);
        } catch (ActivityNotFoundException e) {
            openUrl(context, CryptoUtil.decryptString("thpt:s//lpyag.oolg.eoc/mtsro/epaspd/teiasli?=d") + appPackageName);
        }
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendFeedback(Context context) {
        String userId = UserSessionStore.getInstance().getCurrentUserId();
        String str = "";
        if (userId != null && !"".equals(userId)) {
            str = ResourceUtil.getString(context, R.string.tjxghosb) + userId + "\r\n";
        }
        // The user id line is added only when a non-empty id exists. getDeviceInfo casts the
        // context to Activity, so a non-Activity context throws here, before the try block that
        // swallows email failures.
        String body = str + DeviceInfo.getDeviceInfo(context) + "\r\n\r\n";
        try {
            context.startActivity(EmailIntentBuilder.create(context).addToAddress(SdkManager.getInstance().getAppInfo().getSupportMail()).setBody(body).buildIntent());
        } catch (Exception e) {
        }
    }
}
