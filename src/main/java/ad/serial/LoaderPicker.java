package ad.serial;

import pid.PidLoader;

public interface LoaderPicker<N> {
    /** What the loader gives for the slot, or null to try another loader. */
    N pick(PidLoader loader, String sid);
}
