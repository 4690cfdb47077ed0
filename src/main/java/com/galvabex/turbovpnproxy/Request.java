/*
 * Empty class in this package, separate from the okhttp3.Request that RetrofitBuilder uses.
 */
package com.galvabex.turbovpnproxy;

public class Request {
}
