package config;

/** Where the engine sends to: paths under the log server's base URL (from the "log_url" setting). */
public class UrlConfig {
    private final String baseUrl;

    public UrlConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The A/B config request. */
    public String getConfigUrl() {
        return baseUrl + "/config";
    }

    public String[] getLogUrls() {
        return new String[]{baseUrl + "/log"};
    }

    /** The event batches. */
    public String[] getOtherUrls() {
        return new String[]{baseUrl + "/events"};
    }
}
