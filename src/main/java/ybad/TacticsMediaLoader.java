/*
 * Filters, at construction, a position's tactics configs down to those that have slots of one slot
 * type. The constructor resets the superclass's bidding config and valid-config list. It then
 * walks the tactics configs, keeps each that passes checkParamsValidity and still has slots after
 * other slot types are removed, and takes the start index from the first kept config. The bidding
 * config gets the same filtering and is installed only if slots remain. Slots are removed from the
 * lists inside the passed configuration objects themselves.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.MobTacticsConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.dispatcher.loader.MobMediaLoader;
import com.lantarel.mob.basic.property.MobPropertyLogger;

import java.util.Iterator;

public abstract class TacticsMediaLoader<T> extends MobMediaLoader<T>
{
    public final String slotType;
    public final String className;
    
    public TacticsMediaLoader(final String slotType, final Activity activity, final MobPositionLog mobPositionLog, final MobPositionConfig mobPositionConfig, final IMobMediaCallback<T> iMobMediaCallback) {
        super(activity, mobPositionLog, mobPositionConfig, iMobMediaCallback);
        this.slotType = slotType;
        this.className = TacticsMediaLoader.class.getSimpleName();
        this.setBiddingTacticsConfig(null);
        this.getValidTacticsConfigs().clear();
        // isEmpty() ^ true is just a not-empty test; with no configs, neither the filtering nor
        // setStartIndex runs.
        if (mobPositionConfig.getTacticsConfigs().isEmpty() ^ true) {
            int n = 0;
            for (final MobTacticsConfig mobTacticsConfig : mobPositionConfig.getTacticsConfigs()) {
                final int n2 = n + 1;
                if (n < 0) {
                    CollectionUtils.throwIndexOverflow();
                }
                // In dynamic mode the second config decides whether it directly follows the first one
                if (n == 1 && mobPositionConfig.getDynamicModeSwitch()) {
                    final int tacticsIndex = mobTacticsConfig.getTacticsIndex();
                    final MobTacticsConfig mobTacticsConfig2 = CollectionUtils.firstOrNull(mobPositionConfig.getTacticsConfigs());
                    final int tacticsIndex2 = mobTacticsConfig2 != null ? mobTacticsConfig2.getTacticsIndex() : -1;
                    // Example: a first index of 3 and a second of 4 differ by 1, so direct-deal
                    // mode is off; a second index of 5 turns it on. This is decided before the
                    // second config's validity check.
                    this.setDirectDealMode(tacticsIndex - tacticsIndex2 != 1);
                }
                if (mobTacticsConfig.checkParamsValidity()) {
                    final Iterator<MobSlotConfig> iterator2 = mobTacticsConfig.getMobSlotConfigs().iterator();
                    while (iterator2.hasNext()) {
                        // Removing through the iterator lets the list shrink while it is walked,
                        // without a ConcurrentModificationException.
                        if (!Intrinsics.areEqual(iterator2.next().getSlotType(), this.slotType)) {
                            iterator2.remove();
                        }
                    }
                    if (mobTacticsConfig.getMobSlotConfigs().isEmpty() ^ true) {
                        // Logged at error level with the tactics id and index; kept configs stay
                        // in input order.
                        MobPropertyLogger.INSTANCE.error(this.className, "\u63d2\u5165\u6709\u6548\u7684\u5e7f\u544a\u6d41\u91cf\u914d\u7f6e: TacticsId=" + mobTacticsConfig.getTacticsId() + ", TacticsIndex=" + mobTacticsConfig.getTacticsIndex());
                        this.getValidTacticsConfigs().add(mobTacticsConfig);
                    }
                }
                n = n2;
            }
            final MobTacticsConfig mobTacticsConfig3 = CollectionUtils.firstOrNull(this.getValidTacticsConfigs());
            // Example: if the kept configs have indexes 2 and 4, the start index is 2; if none
            // survive, it is -1.
            this.setStartIndex(mobTacticsConfig3 != null ? mobTacticsConfig3.getTacticsIndex() : -1);
        }
        final MobTacticsConfig biddingConfig = mobPositionConfig.getBiddingConfig();
        // Only a non-null bidding config that passes its validity check enters the loop, and every
        // path inside ends in break, so it runs at most once.
        final boolean b = (biddingConfig == null || biddingConfig.checkParamsValidity() != true) ? false : true;
        while (b) {
            final MobTacticsConfig biddingConfig2 = mobPositionConfig.getBiddingConfig();
            if (biddingConfig2 == null) {
                break;
            }
            final Iterator<MobSlotConfig> iterator3 = biddingConfig2.getMobSlotConfigs().iterator();
            while (iterator3.hasNext()) {
                if (!Intrinsics.areEqual(iterator3.next().getSlotType(), this.slotType)) {
                    iterator3.remove();
                }
            }
            if (biddingConfig2.getMobSlotConfigs().isEmpty() ^ true) {
                // When no slot of this type remains, the bidding config stays null, as set at the
                // start of the constructor.
                this.setBiddingTacticsConfig(biddingConfig2);
                break;
            }
            break;
        }
    }
}
