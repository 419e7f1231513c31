package com.kwad.sdk.api;

/** Stand-in for the KS content SDK's entry point: no KS SDK is loaded, so no load manager. */
public class KsAdSDK {
    public interface LoadManager {
        KsContentPage loadContentPage(KsScene scene);
    }

    public static LoadManager getLoadManager() {
        return null;
    }
}
