/*
 * Holds one group's timeout count and load ratio, read from SerialStore under keys built from the
 * given key so both last across runs; a missing ratio means FULL and a missing count means 0.
 * reset() restores both and writes them back, and AutoRatioManager raises ratio while holding this
 * object's lock.
 */
package ad.serial;

import java.util.Random;

/** The load ratio of one auto-ratio group: it loads when random.nextInt(10) < ratio. Kept in SerialStore. */
public class GroupRatio {
    public static final int FULL = 10;

    public final String countKey;
    public final String ratioKey;
    public final int index;
    public final boolean isLast;
    public final Random random = new Random();
    public int timeoutCount;
    public int ratio;

    public GroupRatio(String key, int index, boolean isLast) {
        this.countKey = key + "_timeout_count";
        this.ratioKey = key + "_ratio";
        this.index = index;
        this.isLast = isLast;
        this.timeoutCount = SerialStore.prefs.getInt(countKey, 0);
        this.ratio = SerialStore.prefs.getInt(ratioKey, FULL);
    }

    public synchronized void reset() {
        timeoutCount = 0;
        ratio = FULL;
        SerialStore.editor.putInt(countKey, 0).putInt(ratioKey, FULL).apply();
    }
}
