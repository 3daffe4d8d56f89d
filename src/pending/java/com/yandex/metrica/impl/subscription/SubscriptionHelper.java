/*
 * Reads the device's active SIM subscriptions through SafeServiceCaller and the telephony
 * subscription service, then maps each SubscriptionInfo to a SimSubscription holding its country
 * and network codes, a data-roaming flag and a carrier name.
 */
package com.yandex.metrica.impl.subscription;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

@DoNotInline
@TargetApi(Build.VERSION_CODES.M)
public final class SubscriptionHelper {

    public static final SubscriptionHelper INSTANCE = new SubscriptionHelper();

    private SubscriptionHelper() {}

    public static final List<SimSubscription> getActiveSubscriptions(Context context) {
        List<SimSubscription> arrayList;
        List list = (List) SafeServiceCaller.callService(SubscriptionServiceFetcher.INSTANCE, context, "telephony_subscription_service", "getting active subcription info list", "SubscriptionManager");
        
        if (list != null) {
            // Sized from the source list, so the result holds one entry per SubscriptionInfo, in
            // the same order.
            arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator iterator = list.iterator();
            
            while (iterator.hasNext()) {
                SubscriptionInfo info = (SubscriptionInfo) iterator.next();
                CharSequence carrierName = info.getCarrierName();
                
                // From API level 29 the codes come through SubscriptionInfoAccess, and below it
                // the int getters are boxed. Roaming is true only when getDataRoaming() equals 1,
                // and a missing carrier name stays null.
                arrayList.add(new SimSubscription(SafeServiceCaller.hasApiLevel(29) ? SubscriptionInfoAccess.getMcc(info) : Integer.valueOf(info.getMcc()), SafeServiceCaller.hasApiLevel(29) ? SubscriptionInfoAccess.getMnc(info) : Integer.valueOf(info.getMnc()), info.getDataRoaming() == 1, carrierName != null ? carrierName.toString() : null));
            }
        } else {
            // A null service result gives an empty list rather than null, so callers need no null
            // check.
            arrayList = CollectionsKt.emptyList();
        }
        return arrayList;
    }

}
