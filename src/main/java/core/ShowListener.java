/*
 * Callbacks of one slot show, each keyed by the slot id; Reporter forwards shown, click and reward
 * calls.
 */
package core;

/** What a slot show reports. */
public interface ShowListener {
    void onShowStart(String sid);

    void onShowFailed(String sid);

    void onShown(String sid);

    void onClicked(String sid);

    void onRewardResult(String sid, boolean success);

    void onClosed(String sid);
}
