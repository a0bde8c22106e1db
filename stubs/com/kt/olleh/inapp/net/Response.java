// Stand-in for the KT olleh in-app billing SDK, which no registry serves.
package com.kt.olleh.inapp.net;

public class Response {
}
