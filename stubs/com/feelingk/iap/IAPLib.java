// Stand-in for the SK T store in-app billing SDK, which no registry serves.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
    public interface OnClientListener {
        Boolean onItemQueryComplete();

        void onItemPurchaseComplete();

        void onDlgPurchaseCancel();

        void onWholeQuery(ItemAuth[] item);

        void onItemUseQuery(ItemUse item);

        void onItemAuthInfo(ItemAuthInfo item);

        void onError(int errcode, int subErrcode);

        void onDlgError();

        void onDlgAutoPurchaseInfoCancel();

        void onJoinDialogCancel();

        void onPurchaseDismiss();
    }
}
