// Stand-in for the SK T store in-app billing SDK, which no registry serves.
package com.feelingk.iap.net;

public class ItemAuthInfo {
    public int pCount;
    public byte[] pExpireDate;
    public byte[] pToken;
}
