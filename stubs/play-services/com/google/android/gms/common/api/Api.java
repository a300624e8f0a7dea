/*
 * Stand-in for Google Play services' Api, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built for. */
public final class Api {
}
