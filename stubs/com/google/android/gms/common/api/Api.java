// Stand-in for com.google.android.gms.common.api.Api (part of play-services-base, whose client
// needs the Google Play services app that no host here has). Only names an API for addApi.
package com.google.android.gms.common.api;

/** Names a Google Play services API that a GoogleApiClient is built with. */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
