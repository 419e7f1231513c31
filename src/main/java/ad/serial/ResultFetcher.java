package ad.serial;

import pid.PidLoader;

/**
 * Gets a T from a PidLoader and tells whether that value counts as success.
 */
public interface ResultFetcher<T> {
    boolean isSuccess(T value);

    T fetch(PidLoader loader);
}
