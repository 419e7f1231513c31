package com.kwad.sdk.api;

/** Stand-in for the KS content SDK's scene (a placement id). */
public class KsScene {
    private final long posId;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
