/*
 * Loads and shows ads for one serial slot whose config is an ordered list of groups of pid items.
 * A load session (LoadHandler) starts its bidding items together under one timer set to the
 * longest timeout among their groups. Waterfall groups are started one at a time, each under its
 * own timeout, until an ad is ready or everything has failed. Each PidLoader reports through its
 * own LoaderCallback, which sends load results to the session in currentHandler and show events to
 * activeCallback. Session state is guarded by the SerialAdLoader monitor, and timeouts run as
 * messages on a main-looper Handler. Optional per-group load ratios, persisted in SerialStore, can
 * skip groups at random and shrink after repeated timeouts.
 */
package ad.serial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.ad.sdk.FunNativeAd2;

import core.AdInfo;
import core.LoadListener;
import core.LoadRequest;
import core.ShowListener;
import pid.PidLoader;
import settings.AdConfig;
import stats.AdStats;
import stats.PidStat;
import trace.AdTrace;
import util.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class SerialAdLoader extends SlotLoader {
    public static final int defaultFlag = 0x0;

    /**
     * Message codes for the main-looper handler: 100 ends the current waterfall group's wait and
     * moves on, and 101 ends the wait for bidding results. Each message carries the posting
     * LoadHandler as obj, so a removal can target one session.
     */
    private static final int MSG_CONTINUE_LOAD = 100;
    private static final int MSG_BIDDING_LOAD_TIMEOUT = 101;

    @NonNull
    public final SerialSlot config;
    /**
     * True when at least one bidding item got a loader; it switches both the load flow in
     * LoadHandler and the picking path in pickFromLoaders.
     */
    public final boolean hasBidding;
    /**
     * Bidding items in config order, added in the same step as biddingLoaders, so equal indexes in
     * the two lists refer to the same item.
     */
    public final List<SerialSlot.Item> biddingGroups;
    /**
     * Non-bidding loaders; in this class they are read only when pickFromLoaders hands off to
     * pickWithBidding.
     */
    public final List<PidLoader> readyLoaders;
    public final List<PidLoader> biddingLoaders;
    /**
     * Keyed by pid; items whose factory returned null have no entry, which is why every lookup
     * here checks for null.
     */
    public final Map<AdConfig.Pid, PidLoader> loaders;
    /**
     * Null when group auto ratio is off, so callers branch on null instead of on the config flag.
     */
    public final Map<SerialSlot.Group, GroupRatio> groupRatios;
    public final Random random = new Random();

    // 处理组加载超时和竞价超时
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            int what = message.what;
            if (what == MSG_CONTINUE_LOAD) {
                // obj is the LoadHandler that posted this message; a null obj ends handling
                // without advancing.
                LoadHandler loadHandler = (LoadHandler) message.obj;
                if (loadHandler == null) {
                    AdLog.debug("MSG_CONTINUE_LOAD: give up load without LoadHandler");
                    return;
                }
                // The group that was loading when the wait ended. onLoadFailed posts this same
                // message as soon as the waterfall has nothing pending, so a group whose items all
                // failed also counts here as a timeout.
                SerialSlot.Group group = loadHandler.currentGroup;
                if (group != null) {
                    if (groupRatios != null) {
                        GroupRatio ratio = groupRatios.get(group);
                        // When groupRatios exists, the constructor gave every group an entry, so
                        // this lookup is expected to succeed.
                        assert ratio != null;
                        synchronized (ratio) {
                            // 每累计10次超时, 权重大于8时减1
                            boolean ratioChanged = false;
                            // Worked example: with ratio 9, the tenth timeout lowers it to 8 and
                            // clears the count. At ratio 8 the count still resets every ten
                            // timeouts but the ratio stays, so 8 is the floor on this path.
                            if (++ratio.timeoutCount >= 10) {
                                if (ratio.ratio > 8) {
                                    ratio.ratio = ratio.ratio - 1;
                                    ratioChanged = true;
                                }
                                ratio.timeoutCount = 0;
                            }
                            // The count is persisted on every timeout and the ratio only when it
                            // changed, both through the shared SerialStore editor with an
                            // asynchronous apply.
                            if (ratioChanged) {
                                SerialStore.editor.putInt(ratio.countKey, ratio.timeoutCount).putInt(ratio.ratioKey, ratio.ratio).apply();
                            } else {
                                SerialStore.editor.putInt(ratio.countKey, ratio.timeoutCount).apply();
                            }
                        }
                    }
                }
                // Advances the waterfall; since loadingGroup is still set, loadNextGroup also
                // counts this as one retry.
                loadHandler.loadNextGroup();
            } else if (what == MSG_BIDDING_LOAD_TIMEOUT) {
                LoadHandler loadHandler = (LoadHandler) message.obj;
                if (loadHandler == null) {
                    AdLog.debug("MSG_BIDDING_LOAD_TIMEOUT: give up load without LoadHandler");
                    return;
                }
                // Treats bidding as over whatever results are still out. onLoaderFinished then
                // skips its stateTable scan and delivers a ready waterfall ad, reports failure if
                // the waterfall is exhausted, or leaves the waterfall running.
                loadHandler.noPending = true;
                loadHandler.onLoaderFinished();
            }
        }
    };

    // 展示时赋值, 重置或销毁时置为null
    public ShowListener activeCallback;

    public SerialAdLoader(@NonNull SerialSlot config, @NonNull PidLoaderFactory loaderFactory) {
        this.config = config;

        Map<AdConfig.Pid, PidLoader> adLoaders = new HashMap<>();
        List<PidLoader> readyLoaders = new ArrayList<>();

        List<PidLoader> biddingLoaders = new ArrayList<>();
        List<SerialSlot.Item> biddingGroups = new ArrayList<>();
        Map<SerialSlot.Group, GroupRatio> groupRatios = new HashMap<>();

        boolean enableGroupAutoRatio = false;
        int groupIndex = 0;
        // Each item gets its own loader from the factory; an item whose loader is null is left out
        // of every list and map, so it is never loaded or shown.
        for (SerialSlot.Group group : config.groups) {
            for (SerialSlot.Item item : group.items) {
                PidLoader adLoader = loaderFactory.create(item.pid);
                if (adLoader == null)
                    continue;

                if (item.pid.isBidding) {
                    biddingLoaders.add(adLoader);
                    biddingGroups.add(item);
                } else readyLoaders.add(adLoader);
                // The callback keeps the item, so load and show events can be matched back to its
                // pid and group.
                adLoader.setListener(new LoaderCallback(item, adLoader));
                adLoaders.put(item.pid, adLoader);
            }

            // Ratios are built either for every group or for none. groupIndex counts only here, so
            // a ratio's index matches the group's position in config.groups, which resetGroupRatio
            // relies on.
            if (this.config.groupAutoRatio) {
                boolean isLast = (groupIndex == config.groups.size() - 1);
                // The key passed to GroupRatio is Objects.hash of the slot sid and the group's
                // hashCode as text.
                String groupId = String.valueOf(group.hashCode());
                String ratioKey = String.valueOf(Objects.hash(this.config.sid, groupId));
                groupRatios.put(group, new GroupRatio(ratioKey, groupIndex, isLast));
                groupIndex++;
                enableGroupAutoRatio = true;
            }
        }
        this.loaders = Collections.unmodifiableMap(adLoaders);
        this.readyLoaders = Collections.unmodifiableList(readyLoaders);

        this.biddingLoaders = Collections.unmodifiableList(biddingLoaders);
        this.biddingGroups = Collections.unmodifiableList(biddingGroups);
        this.hasBidding = !this.biddingLoaders.isEmpty();
        this.groupRatios = groupRatios.isEmpty() ? null : Collections.unmodifiableMap(groupRatios);

        if (enableGroupAutoRatio) {
            AdLog.debug("The sid(%s) enable group autoRatio load.", config.sid);
            // Only slots with ratio-managed groups are registered with AutoRatioManager.
            AutoRatioManager.register(this);
            AutoRatioManager.schedule();
        }
    }

    @Override
    public SlotLoader.BaseLoadHandler createLoadHandler() {
        return new LoadHandler();
    }

    /**
     * One load session. SlotLoader's currentHandler points at the session in use, and isActive
     * drops work for any other session. Bidding items are tracked in stateTable, whose values go
     * from 0 (started) to 1 (succeeded) or -1 (failed). Waterfall items still waiting for a result
     * are kept in pendingLoaders.
     */
    public class LoadHandler extends SlotLoader.BaseLoadHandler {
        public Context context;
        public LoadListener adListener;
        /**
         * Walks config.groups in order once per session. It is assigned in startLoad before any
         * cached bidding success can reach allFailed, which reads it.
         */
        public Iterator<SerialSlot.Group> groupIterator;

        // 可以只有部分成功, 部分失败
        public final HashSet<SerialSlot.Item> pendingLoaders = new HashSet<>();
        // 所有参与竞价的LoaderItem
        public final LinkedHashMap<SerialSlot.Item, Integer> stateTable = new LinkedHashMap<>();
        /**
         * Loaders that succeeded in this session, bidding or waterfall; reportBestPrice sorts this
         * list to pick the winner.
         */
        public final List<PidLoader> successLoaders = new ArrayList<>();

        /**
         * Group last taken from the iterator; the continue-load message reads it to count a
         * timeout against that group's ratio.
         */
        public SerialSlot.Group currentGroup;
        /**
         * Set while a group is started; the next loadNextGroup call clears it and counts a retry.
         */
        public boolean loadingGroup;
        public int retryCount = 0;

        // bidding是否全部结束, true: 不需要结束或者已结束,false:尚未结束
        public boolean noPending = true;
        /**
         * Set once any tracked bidding item succeeds; a later waterfall failure that empties
         * everything then delivers the bidding ad instead of an error.
         */
        public boolean biddingDone = false;
        /**
         * Set by a waterfall success only when bidding exists; it lets a bidding timeout or
         * failure end the session as loaded.
         */
        public boolean groupDone = false;
        /**
         * Highest price among successful bidding loaders; loadNextGroup stops the waterfall at an
         * item whose basePrice is below it.
         */
        public double maxPrice = 0.0;

        public LoadHandler() {
            super(SerialAdLoader.this.config.sid, SerialAdLoader.this.config.type, "s");
        }

        @Override
        public void startLoad(@NonNull Context context, @NonNull LoadListener listener, @NonNull LoadRequest params) {
            // Clears every group timeout on this loader, from any session, and this session's
            // bidding timer before starting over.
            handler.removeMessages(MSG_CONTINUE_LOAD);
            handler.removeMessages(MSG_BIDDING_LOAD_TIMEOUT, LoadHandler.this);
            this.context = context;
            adListener = listener;
            // With no groups nothing is loaded, and the listener gets error g_empty right away.
            if (config.groups.isEmpty()) {
                AdLog.warn("No groups found in SerialSlotId(%s)", config.sid);
                // 直接回调错误
                notifyError("g_empty");
                return;
            }
            groupIterator = config.groups.iterator();
            // Without bidding items, only the waterfall runs and nothing waits on a bidding timer.
            if (!hasBidding) {
                noPending = true;
            } else {
                noPending = false;
                // The bidding timer is the longest timeout among the groups of all bidding items,
                // taken before the cache and block checks. For example, bidding items in groups
                // with timeouts 3000 and 5000 give 5000.
                long maxTimeout = 0;
                List<PidLoader> biddingLoaders = null;
                synchronized (SerialAdLoader.this) {
                    biddingLoaders = new ArrayList<>();
                    boolean isEmptyPending = true;
                    for (SerialSlot.Item item : SerialAdLoader.this.biddingGroups) {
                        long timeout = item.group.timeout;
                        if ( timeout > maxTimeout ) {
                            maxTimeout = timeout;
                        }
                        PidLoader loader = SerialAdLoader.this.loaders.get(item.pid);
                        if (loader == null)
                            continue;

                        // A bidding ad already cached counts as an immediate success. It also
                        // clears isEmptyPending, so bidding items after it in config order are
                        // neither tracked in stateTable nor loaded this session.
                        if (loader.isLoaded()) {
                            // onLoaderSuccess
                            LoadHandler.this.onLoaderSuccess(item);
                            // 只要这里 isEmpty 就为 false
                            isEmptyPending = false;
                            continue;
                        }

                        // Pids whose stats report blocked are skipped for this session.
                        PidStat requestStat = AdStats.pidStats.find(loader.getPid().id, loader.getAdType());
                        if (requestStat != null) {
                            if (requestStat.isBlocked()) {
                                continue;
                            }
                        }

                        if (isEmptyPending) {
                            LoadHandler.this.stateTable.put(item, 0);
                            biddingLoaders.add(loader);
                        }
                    }
                    // When no bidding item was started, bidding counts as finished at once and no
                    // timer is set, even if a cached bidding ad was found above.
                    if (biddingLoaders.isEmpty()) {
                        noPending = true;
                    } else {
                        for (PidLoader loader : biddingLoaders) {
                            // All selected bidding loaders are started together, before the
                            // waterfall, and share one timer.
                            loader.load(LoadHandler.this.context, LoadHandler.this.adListener, slotParams);
                        }
                        // 开启全局的bidding计时
                        Message msg = handler.obtainMessage(MSG_BIDDING_LOAD_TIMEOUT, LoadHandler.this);
                        // A zero maxTimeout makes the timeout run on the main looper's next pass.
                        handler.sendMessageDelayed(msg, maxTimeout);
                    }
                }
            }
            // The first waterfall group starts while bidding is still running.
            loadNextGroup();
        }

        @Override
        public boolean showAd(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull final ShowListener listener) {
            // A show that returns false counts as a miss, so pickFromLoaders moves on to the next
            // loaded candidate.
            Boolean shown = SerialAdLoader.this.showAd(listener, new ResultFetcher<Boolean>() {
                @Override
                public boolean isSuccess(Boolean v) {
                    return v;
                }
                @Override
                public Boolean fetch(PidLoader loader) {
                    return loader.show(activity, container, config.sid, slotParams);
                }
            });
            // Null means no loader showed an ad.
            return shown != null && shown;
        }

        @Override
        public void release() {
            // After release, this session gets no more timer messages. Pending waterfall results
            // are dropped because pendingLoaders is emptied.
            callback = null;
            synchronized (SerialAdLoader.this) {
                noPending = true;
                handler.removeMessages(MSG_CONTINUE_LOAD, LoadHandler.this);
                handler.removeMessages(MSG_BIDDING_LOAD_TIMEOUT, LoadHandler.this);
                pendingLoaders.clear();
            }
        }

        public void loadNextGroup() {
            synchronized (SerialAdLoader.this) {
                // Each call made while a group is still marked loading counts one retry, whether
                // the call came from the group's timeout or from all its items failing.
                if (loadingGroup) {
                    retryCount++;
                    loadingGroup = false;
                }
                // A session that is no longer current, or whose listener was recycled, stops here.
                if (!isActive()) {
                    return;
                }
                // Bidding is over and the waterfall has no groups left and nothing pending, so the
                // session ends with error af after reporting bidding prices.
                if (noPending && allFailed()) {
                    AdLog.debug("All loader load failed, callback onError" +
                                    "(%s)", config.sid);
                    reportBestPrice();
                    notifyError("af");
                    return;
                }
                // No group is left but results are still pending; the session ends later from
                // onLoaderSuccess, onLoadFailed or onLoaderFinished.
                if (!groupIterator.hasNext()) {
                    AdLog.debug("All loader already started, just wait for the loader callback");
                    return;
                }

                SerialSlot.Group group = groupIterator.next();
                currentGroup = group;
                loadingGroup = true;
                // An empty group is passed over by recursion, whose depth is bounded by the number
                // of groups.
                if (group.items.isEmpty()) {
                    AdLog
                            .warn("There is an empty group in SerialSid(%s)", SerialAdLoader.this.config.sid);
                    loadNextGroup();
                    return;
                }

                /* 组加载的概率控制 */
                if (groupRatios != null) {
                    GroupRatio ratioConfig = groupRatios.get(group);
                    assert ratioConfig != null;

                    boolean canLoad;
                    synchronized (ratioConfig) {
                        // The last group always loads. Any other group loads when nextInt(FULL), a
                        // value from 0 to FULL-1, falls below ratio, which is a chance of ratio
                        // out of FULL.
                        canLoad = ratioConfig.isLast || ratioConfig.random.nextInt(GroupRatio.FULL) < ratioConfig.ratio;
                    }
                    // A skipped group starts no timer, and the next group is tried at once.
                    if (!canLoad) {
                        AdLog.debug("The group(%s) check ld ratio fail.", ratioConfig.index);
                        // 换下一个组试试
                        loadNextGroup();
                        return;
                    }
                }
                /* 组加载的概率控制 end */

                List<PidLoader> loadLoaders = new ArrayList<>();
                // Bidding items were already started in startLoad and are left out of the
                // waterfall.
                for (SerialSlot.Item item : group.items) {
                    if (item.pid.isBidding)
                        continue;

                    // A bidding ad priced above this item's basePrice ends the session as loaded,
                    // e.g. maxPrice 12.5 against basePrice 10. Loaders gathered earlier in this
                    // loop are not started.
                    if (maxPrice != 0 && maxPrice > item.pid.basePrice) {
                        // 当前最大的价格已超过该组的兜底价格；不再继续尝试加载
                        if (!isActive()) {
                            return;
                        }
                        // 回上报一轮竞价数据
                        reportBestPrice();
                        // 回调广告到上层
                        notifyLoaded();
                        return;
                    }
                    PidLoader loader = loaders.get(item.pid);
                    if (loader == null)
                        continue;

                    PidStat requestStat = AdStats.pidStats.find(loader.getPid().id, loader.getAdType());
                    if (requestStat != null) {
                        if (requestStat.isBlocked()) {
                            continue;
                        }
                    }

                    // The item is marked pending before the cache check, so that onLoaderSuccess
                    // finds it and removes it.
                    pendingLoaders.add(item);
                    // A cached ad completes the session on the spot, and no loader of this group
                    // is started.
                    if (loader.isLoaded()) {
                        onLoaderSuccess(item);
                        return;
                    }
                    loadLoaders.add(loader);
                }

                // Every item was bidding, missing or blocked, so the next group is tried without a
                // timer.
                if (loadLoaders.isEmpty()) {
                    AdLog.warn("No group which ready to load found in SerialSid(%s)", config.sid);
                    loadNextGroup();
                    return;
                }

                for (PidLoader loader : loadLoaders) {
                    loader.load(context, adListener, slotParams);
                }
                // Only one group timer per session is kept. If it fires before a success the next
                // group starts, but items of earlier groups stay in pendingLoaders, so a late
                // success or failure from them still counts.
                handler.removeMessages(MSG_CONTINUE_LOAD, LoadHandler.this);
                Message msg = handler.obtainMessage(MSG_CONTINUE_LOAD, LoadHandler.this);
                handler.sendMessageDelayed(msg, group.timeout);
            }
        }

        public void onLoaderSuccess(SerialSlot.Item item) {
            synchronized (SerialAdLoader.this) {
                // Results that arrive for a session that is no longer current are ignored.
                if (!isActive()) {
                    return;
                }
                PidLoader loader = item == null ? null : loaders.get(item.pid);
                if (loader != null) {
                    // Every success is kept for reportBestPrice, waterfall ones included, so a
                    // waterfall ad can win the price report.
                    successLoaders.add(loader);
                }

                // A waterfall success ends its group's timeout and resets the ratios, with or
                // without bidding.
                if (!item.pid.isBidding) {
                    handler.removeMessages(MSG_CONTINUE_LOAD, LoadHandler.this);
                    resetGroupRatio(item.group);
                }
                // 判断是否结束并回调
                if (hasBidding) {
                    // 如果该 item 属于竞价列表 & 全部 load 任务尚未结束, 判断该 item 处于什么状态
                    if (item.pid.isBidding && !noPending) {
                        // 暂停竞价计时，防止重复调用
                        handler.removeMessages(MSG_BIDDING_LOAD_TIMEOUT, LoadHandler.this);
                        // 标记竞价成功
                        stateTable.put(item, 1);
                        // Raising maxPrice makes later waterfall items with a lower basePrice end
                        // the session as loaded instead of loading.
                        if (loader != null) {
                            if (loader.getPrice() > maxPrice) {
                                maxPrice = loader.getPrice();
                            }
                            AdLog.debug("bidding ad:" + item.pid.id + "load success：");
                        }
                        biddingDone = true;
                        // Even with a bidding ad in hand, delivery waits until a waterfall ad is
                        // ready or the waterfall is exhausted. Meanwhile the bidding timer is
                        // already cancelled and noPending stays false.
                        if (!groupDone && !allFailed()) {
                            return;
                        }
                    } else if (!item.pid.isBidding) {
                        // 普通加载
                        groupDone = true;
                        // A waterfall ad waits for bidding unless a bidding ad already succeeded
                        // or bidding is over.
                        if (!biddingDone && !noPending) {
                            return;
                        }
                    }
                }

                // A bidding success that arrives after bidding closed (noPending true) skips both
                // branches above and is delivered here at once. A waterfall success not found in
                // pendingLoaders, such as one arriving after release emptied the set, is dropped.
                if (!pendingLoaders.remove(item) && !item.pid.isBidding) {
                    return;
                }
                // 循环结束
                reportBestPrice();
                notifyLoaded();
            }
        }

        public final void resetGroupRatio(SerialSlot.Group group) {
            if (groupRatios == null) return;

            GroupRatio ratioConfig = groupRatios.get(group);
            assert ratioConfig != null;

            // 成功加载上了，必须重置权重
            ratioConfig.reset();

            // Neighbouring groups are reset too. With four groups, a success in group 1 resets
            // groups 0, 1 and 2, while a success in group 2 resets groups 1 and 2 only, because
            // group 3 is the last.
            int index = ratioConfig.index;
            AdLog.debug("sid(%s) ld success reset group(%d) ratio.", config.sid, index);

            // 因为当前组成功加载了,让上一组也重新初始化下权重
            if (index > 0) {
                // Uses the ratio index as a list position, which holds because the constructor
                // numbers groups in config order.
                SerialSlot.Group preGroup = config.groups.get(index - 1);
                if (preGroup != null) {
                    GroupRatio preRatio = groupRatios.get(preGroup);
                    assert preRatio != null;
                    preRatio.reset();
                }
            }
            // 上一组加载成功了,这一组也得操作重置下权重
            if (!ratioConfig.isLast) {
                // 下一组是保底组时不重置
                if (index != config.groups.size() - 2) {
                    SerialSlot.Group nextGroup = config.groups.get(index + 1);
                    if (nextGroup != null) {
                        GroupRatio nextRatio = groupRatios.get(nextGroup);
                        assert nextRatio != null;
                        nextRatio.reset();
                    }
                }
            }
        }

        public final void onLoaderFinished() {
            // While bidding is open, it ends only when every tracked entry has failed (-1); any
            // entry still at 0 or already at 1 keeps it open. For example, states -1 and 0 leave
            // noPending false.
            if (!noPending) {
                boolean allDone = true;
                Iterator<Map.Entry<SerialSlot.Item, Integer>> it = stateTable.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getValue() == -1) {
                        continue;
                    }
                    allDone = false;
                    break;
                }
                noPending = allDone;
            }
            // 竞价完成
            if (noPending) {
                // Once bidding is over, the shared bidding timer is no longer needed.
                handler.removeMessages(MSG_BIDDING_LOAD_TIMEOUT, LoadHandler.this);
            }
            // A ready waterfall ad ends the session as loaded. Otherwise an exhausted waterfall
            // ends it with error af, and any other state leaves the waterfall running.
            if(noPending && groupDone){
                reportBestPrice();
                notifyLoaded();
            }else if (noPending && allFailed()) {
                // 全部失败才结束
                AdLog.debug("All loader load failed, callback onError" +
                                "(%s)", config.sid);
                reportBestPrice();
                notifyError("af");
            }
        }

        public final boolean allFailed() {
            // Looks only at the waterfall: no group is left to start and no waterfall item awaits
            // a result. Callers combine it with noPending or biddingDone for the bidding side.
            return !groupIterator.hasNext() && pendingLoaders.isEmpty();
        }

        public final boolean isActive() {
            // Only the handler stored in currentHandler is active.
            if (SerialAdLoader.this.currentHandler != LoadHandler.this) {
                return false;
            }
            if (isRecycled()) {
                AdLog.debug("Give up load by LoadHandler with listener already recycled");
                return false;
            }
            return true;
        }

        public final void reportBestPrice(){
            // Prices are reported only when bidding exists and something loaded.
            if(!hasBidding){
                return;
            }
            if(successLoaders.isEmpty()){
                return;
            }
            // 上报最优价格
            Collections.sort(successLoaders, (o1, o2) -> -Double.compare(o1.getPrice(),o2.getPrice()));
            // After the highest-first sort, prices 8.0, 5.5 and 3.0 send (8.0, 5.5, 1) to the
            // winner and (8.0, 5.5, 2) to the other tracked bidding loaders. A lone success
            // reports a second price of 0.0.
            PidLoader winLoader = null;
            double price=0;
            double secondPrice = 0.0;

            if (successLoaders.size() >= 1) {
                winLoader = successLoaders.get(0);
                price = winLoader.getPrice();
                if(successLoaders.size()>=2){
                    secondPrice = successLoaders.get(1).getPrice();
                }
                winLoader.notifyBiddingResult(price,secondPrice,1);
            }

            // Losers are taken from stateTable, so only tracked bidding loaders get result 2;
            // losing waterfall loaders get no report.
            for (Iterator<Map.Entry<SerialSlot.Item, Integer>> it = stateTable.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<SerialSlot.Item, Integer> entry = it.next();
                PidLoader loader = loaders.get(entry.getKey().pid);
                if(loader==null||loader==winLoader)
                    continue;
                loader.notifyBiddingResult(price,secondPrice,2);
            }
        }
    }

    /**
     * One callback per loader. Load results go to whichever session is current, and show events go
     * to activeCallback and are dropped when no show is active.
     */
    public class LoaderCallback implements PidLoaderListener {
        public final SerialSlot.Item item;
        public final PidLoader loader;

        public LoaderCallback(@NonNull SerialSlot.Item item, @NonNull PidLoader loader) {
            this.item = item;
            this.loader = loader;
        }

        @Override
        public void onStart() {
            ShowListener listener = activeCallback;
            if (listener != null) {
                listener.onShowStart(config.sid);
            }
        }

        @Override
        public void onShowError(int errCode, String err) {
            ShowListener listener = activeCallback;
            if (listener != null) {
                listener.onShowFailed(config.sid);
            }
        }

        @Override
        public void onResult(boolean success, int pos, @Nullable Map<String, String> extra) {
            ShowListener listener = activeCallback;
            if (listener != null) {
                AdStats.reporter.reportResult(listener, config.sid, success, item.pid.platform.type, pos, item.pid.id, extra);
            }
        }

        @Override
        public void onLoadSuccess() {
            // Reads currentHandler at callback time, so the result is routed to the session
            // current now; the isActive check inside decides whether it counts.
            LoadHandler handler = (LoadHandler) currentHandler;
            if (handler != null) {
                handler.onLoaderSuccess(item);
            }
        }

        @Override
        public void onLoadFailed(int errCode, String err) {
            LoadHandler handler = (LoadHandler) currentHandler;
            if (handler == null) {
                return;
            }
            synchronized (SerialAdLoader.this) {
                if (!handler.isActive()) {
                    return;
                }
                // A bidding failure counts only if this session tracked the item; the item is
                // marked -1 and may close bidding.
                if (item.pid.isBidding) {
                    if (handler.stateTable.containsKey(item)) {
                        handler.stateTable.put(item, -1);
                        handler.onLoaderFinished();
                    }
                } else {
                    // A waterfall failure that is not pending in this session is ignored.
                    if (!handler.pendingLoaders.remove(item)) {
                        return;
                    }
                    // The waterfall is exhausted. If a bidding ad already succeeded it is
                    // delivered; if bidding is over the session ends with error af; otherwise the
                    // session waits for the bidding result or timer.
                    if (handler.allFailed()) {
                        if (handler.biddingDone) {
                            handler.reportBestPrice();
                            handler.notifyLoaded();
                        } else if (handler.noPending) {
                            handler.reportBestPrice();
                            // 全组全部失败, callback onError
                            AdLog.debug("All loader load failed, callback onError" +
                                    "(%s)", config.sid);
                            handler.notifyError("af");
                        }
                    } else if (handler.pendingLoaders.isEmpty()) {
                        // 如果当前组仍然有pending item，则不需要重试
                        SerialAdLoader.this.handler.removeMessages(MSG_CONTINUE_LOAD, handler);
                        // Every pending waterfall item has failed but groups remain, so the next
                        // group starts now instead of at the timeout. It goes through the message
                        // so the ratio timeout bookkeeping in handleMessage applies.
                        Message nextMsg = SerialAdLoader.this.handler.obtainMessage(MSG_CONTINUE_LOAD, handler);
                        SerialAdLoader.this.handler.sendMessage(nextMsg);
                    }
                }
            }
        }

        @Override
        public void onImpression(AdTrace trace, @Nullable Map<String, String> extra) {
            ShowListener listener = activeCallback;
            if (listener != null) {
                assert item.pid != null;
                // The impression is recorded in the same per-pid stats that loading checks for a
                // block.
                PidStat requestStat = AdStats.pidStats.find(item.pid.id, loader.getAdType());
                if (requestStat != null) {
                    requestStat.onShow(trace);
                }
                AdStats.reporter.reportShow(listener, config.sid
                        , item.pid.platform.type, item.pid.id, extra);
            }
        }

        @Override
        public void onClick(AdTrace trace, @Nullable Map<String, String> extra) {
            ShowListener listener = activeCallback;
            if (listener != null) {
                assert item.pid != null;
                PidStat requestStat = AdStats.pidStats.find(item.pid.id, loader.getAdType());
                if (requestStat != null) {
                    requestStat.onClick(trace);
                }
                AdStats.reporter.reportClick(listener, config.sid
                        , item.pid.platform.type, item.pid.id, trace, extra);
            }
        }

        @Override
        public void onDismiss() {
            ShowListener listener = activeCallback;
            if (listener != null) {
                listener.onClosed(config.sid);
            }
        }
    }

    @Override
    public synchronized List<AdInfo> collectAdInfos(@NonNull String sid) {
        List<AdInfo> infos = new ArrayList<>();
        for (SerialSlot.Group group : config.groups) {
            for (SerialSlot.Item candidate : group.items) {
                if (candidate == null) {
                    continue;
                }
                PidLoader loader = loaders.get(candidate.pid);
                if (loader == null || !loader.isLoaded()) {
                    continue;
                }
                AdInfo info = new AdInfo(
                        loader.getAdType(), loader.getPid().id, loader.getAdCount() , loader.getPid().basePrice);
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public FunNativeAd2 getNativeAd(@NonNull Context context) {
        // Uses the same picking as showAd: bidding-aware when bidding exists, otherwise group by
        // group.
        FunNativeAd2 nativeAd =
                pickFromLoaders((loader, sid) -> loader.getNativeAd(context, sid));
        if (nativeAd == null) {
            AdLog.warn("getNativeAd for sid:%s with No ready pidLoader found", config.sid);
        }
        return nativeAd;
    }

    @Override
    public void reset() {
        super.reset();
        // Any show event that arrives later, with no show in progress, is dropped.
        activeCallback = null;
    }

    @Override
    public synchronized void destroy() {
        handler.removeMessages(MSG_BIDDING_LOAD_TIMEOUT, this);
        // Group timers are removed for every session; then each item's loader is destroyed.
        handler.removeMessages(MSG_CONTINUE_LOAD);
        super.destroy();
        activeCallback = null;
        for (SerialSlot.Group group : config.groups) {
            for (SerialSlot.Item item : group.items) {
                PidLoader loader = loaders.get(item.pid);
                if (loader == null) {
                    continue;
                }
                loader.destroy();
            }
        }
    }

    @Override
    public synchronized boolean isReady() {
        // Ready as soon as any item's loader has an ad loaded, whatever its group or bidding
        // status.
        for (SerialSlot.Group group : config.groups) {
            for (SerialSlot.Item candidate : group.items) {
                PidLoader loader = loaders.get(candidate.pid);
                if (loader != null && loader.isLoaded()) {
                    // 当前只要任意一个缓存中，则认为是收到
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 随机轮询选择一个当前可用, 可播放的LoaderItem(FunNativeAd2)
     *
     * @param picker 取出FunNativeAd2的具体实现
     * @param <N>    泛型, {@link #getNativeAd}会返回FunNativeAd2, {@link #showAd}会返回展示结果
     * @return null表示发生了内部错误, 比如所有FunNativeAd2均不可用
     */
    public final <N> N pickFromLoaders(final LoaderPicker<N> picker) {
        // With bidding, the choice is left to pickWithBidding over the bidding and ready loaders.
        if (hasBidding) {
            return pickWithBidding(biddingLoaders, readyLoaders, picker, config.sid);
        }
        // Without bidding, groups are tried in config order. Within a group a loaded loader is
        // drawn by weight; if picker returns null that loader is excluded and another is drawn,
        // and the next group gets a turn only when none is left. For example, with A and B loaded,
        // if A returns null then B is drawn next.
        for (SerialSlot.Group group : config.groups) {
            List<PidLoader> excluded = new ArrayList<>();
            while (true) {
                PidLoader loader = nextLoader(group, excluded);
                if (loader == null) {
                    break;
                }
                N picked = picker.pick(loader, config.sid);
                if (picked != null) {
                    return picked;
                }
                excluded.add(loader);
            }
        }
        return null;
    }

    /** 根据权重随机抽取一个可用的Loader, null表示没有可用loader */
    public final PidLoader nextLoader(SerialSlot.Group group, List<PidLoader> excluded) {
        // WeightedRandom.pick draws only among items that pass isCandidate: loaded and not
        // excluded.
        SerialSlot.Item candidate =
                WeightedRandom.pick(random, group.items, next -> isCandidate(excluded, next));
        return candidate == null ? null : loaders.get(candidate.pid);
    }

    private boolean isCandidate(List<PidLoader> excluded, SerialSlot.Item candidate) {
        PidLoader loader = loaders.get(candidate.pid);
        if (excluded != null) {
            if (excluded.contains(loader)) {
                return false;
            }
        }
        return loader != null && loader.isLoaded();
    }

    public final <Result> Result showAd(
            ShowListener listener, ResultFetcher<Result> valueFetcher) {
        // Set before picking, so show events raised during loader.show already reach the listener.
        activeCallback = listener;
        Result playResult =
                pickFromLoaders(
                        (loader, sid) -> {
                            Result result = valueFetcher.fetch(loader);
                            // A fetched value counts only if it is non-null and isSuccess accepts
                            // it; otherwise the null makes pickFromLoaders try the next loader.
                            return result != null && valueFetcher.isSuccess(result) ? result : null;
                        });
        // On failure the listener gets onShowFailed, and show events stop reaching it.
        if (playResult == null) {
            listener.onShowFailed(config.sid);
            activeCallback = null;
            AdLog.warn("showFailed for SerialSlotId(%s), because no ready loader found", config.sid);
        }
        return playResult;
    }
}
