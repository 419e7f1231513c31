package core;

/** A loaded pid of a slot, as collectAdInfos reports it. */
public class AdInfo {
    public final String type;
    public final String pid;
    public final int count;
    public final double basePrice;

    public AdInfo(String type, String pid, int count, double basePrice) {
        this.type = type;
        this.pid = pid;
        this.count = count;
        this.basePrice = basePrice;
    }
}
