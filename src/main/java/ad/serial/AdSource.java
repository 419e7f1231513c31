/*
 * Contract for an ad source that reports availability and a weight.
 */
package ad.serial;

public interface AdSource {
    boolean isAvailable();
    int getWeight();
}
