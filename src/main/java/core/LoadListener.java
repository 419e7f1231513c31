package core;

/** What a slot load reports, once per load. */
public interface LoadListener {
    void onLoaded(String sid);

    void onError(String sid, String code);
}
