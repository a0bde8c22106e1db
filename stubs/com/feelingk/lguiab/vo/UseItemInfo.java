// Stand-in for the LG U+ in-app billing SDK, which no registry serves.
package com.feelingk.lguiab.vo;

public class UseItemInfo {
    public String getPid() {
        return null;
    }

    public String getProductName() {
        return null;
    }

    public int getCnt() {
        return 0;
    }
}
