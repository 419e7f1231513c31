package ad.serial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

public final class WeightedRandom {
    /** A random one of the available items that pass the filter, each as likely as its weight; null when none. */
    public static <T extends AdSource> T pick(Random random, List<T> items, Predicate<T> filter) {
        List<T> candidates = new ArrayList<>();
        int total = 0;
        for (T item : items) {
            if (item.isAvailable() && filter.test(item)) {
                candidates.add(item);
                total += item.getWeight();
            }
        }
        if (total <= 0) {
            return null;
        }
        int r = random.nextInt(total);
        for (T item : candidates) {
            r -= item.getWeight();
            if (r < 0) {
                return item;
            }
        }
        return null;
    }
}
