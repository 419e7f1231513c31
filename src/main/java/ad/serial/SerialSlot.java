package ad.serial;

import java.util.Arrays;
import java.util.List;

import settings.AdConfig;

/** A slot loaded as a waterfall of groups, with bidding items beside it. */
public class SerialSlot {
    public final String sid;
    public final String type;
    /** Lowers the load ratio of groups that keep timing out. */
    public final boolean groupAutoRatio;
    public final List<Group> groups;

    public SerialSlot(String sid, String type, boolean groupAutoRatio, Group... groups) {
        this.sid = sid;
        this.type = type;
        this.groupAutoRatio = groupAutoRatio;
        this.groups = Arrays.asList(groups);
    }

    public static class Group {
        /** ms to wait for the group before the next one starts. */
        public final long timeout;
        public final List<Item> items;

        public Group(long timeout, Item... items) {
            this.timeout = timeout;
            this.items = Arrays.asList(items);
            for (Item item : items) {
                item.group = this;
            }
        }

        /** From the group's content, so the ratio keys derived from it last across runs (equality stays identity). */
        @Override
        public int hashCode() {
            int hash = Long.hashCode(timeout);
            for (Item item : items) {
                hash = 31 * hash + item.pid.id.hashCode() * 31 + item.weight;
            }
            return hash;
        }
    }

    public static class Item implements AdSource {
        public final AdConfig.Pid pid;
        public final int weight;
        public Group group;

        public Item(AdConfig.Pid pid, int weight) {
            this.pid = pid;
            this.weight = weight;
        }

        @Override
        public boolean isAvailable() {
            return weight > 0;
        }

        @Override
        public int getWeight() {
            return weight;
        }
    }
}
