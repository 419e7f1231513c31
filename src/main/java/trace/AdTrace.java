package trace;

/** The trace of one show or click of an ad, handed along to the stats and the reporter. */
public class AdTrace {
    public final long time = System.currentTimeMillis();
}
