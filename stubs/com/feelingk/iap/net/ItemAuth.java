// Stand-in for the SK T store in-app billing SDK, which no registry serves.
package com.feelingk.iap.net;

public class ItemAuth {
    public String pId;
    public String pName;
}
