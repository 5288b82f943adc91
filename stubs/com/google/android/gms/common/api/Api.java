/*
 * Stand-in for Google Play services' Api (not the real library, whose host app and watch are not
 * here): a token naming an API that a GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Api {
}
