/*
 * Immutable ad unit settings: a Pid names its platform by a type string, and holds its id, its ad
 * type, its base price and whether it bids.
 */
package settings;

public class AdConfig {
    public static class Platform {
        public final String type;

        public Platform(String type) {
            this.type = type;
        }
    }

    /** One ad unit (pid) of a platform. */
    public static class Pid {
        public final Platform platform;
        public final String id;
        /** The ad type, e.g. a reward video. */
        public final String type;
        public final double basePrice;
        public final boolean isBidding;

        public Pid(String platformType, String id, String type, double basePrice, boolean isBidding) {
            // Each Pid makes its own Platform, so two pids of one platform hold different Platform
            // objects; compare platform.type, not the references.
            this.platform = new Platform(platformType);
            this.id = id;
            this.type = type;
            this.basePrice = basePrice;
            this.isBidding = isBidding;
        }
    }
}
