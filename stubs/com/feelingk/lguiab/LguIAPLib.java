// Stand-in for the LG U+ in-app billing SDK, which no registry serves.
package com.feelingk.lguiab;

import android.app.Activity;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {
    private static String s_paidId = null;

    /** Only tests call this: purchases of this product id answer paid; all others are cancelled. */
    public static void pay(String pid) {
        s_paidId = pid;
    }

    public interface OnClientListener {
        boolean lguIABonItemQueryComplete();

        void lguIABonItemPurchaseComplete();

        void lguIABonDlgPurchaseCancel();

        void lguIABonWholeQuery(List<ProductItemInfo> productList);

        void lguIABonItemUseQuery(UseItemInfo useInfo);

        void lguIABonError(int lguIABService, int errCode);

        void lguIABonItemAuthInfo(ProductItemInfo pInfo);

        void lguIABonDlgClick();
    }

    public void LguIAPLibInit(IAPLibSetting setting) {
    }

    public void lguIABpopPurchaseDlg(Activity activity, String appId, String pid, String bpUri, String bpData, IAPLibSetting setting) {
        if (pid != null && pid.equals(s_paidId)) {
            setting.listener.lguIABonItemPurchaseComplete();
        } else {
            setting.listener.lguIABonDlgPurchaseCancel();
        }
    }
}
