package ybad;

import com.yb.adsdk.polynet.AdMonitorEvent;
import com.yb.adsdk.polynet.BaseMonitorEvent;
import com.yb.adsdk.polynet.LifeMonitorEvent;

/**
 * The fields one monitor event class adds to the map form: the common fields, an ad event's or a life event's.
 */
public enum EventFieldSet {
    BASE(BaseMonitorEvent.class),
    AD(AdMonitorEvent.class),
    LIFE(LifeMonitorEvent.class);

    final Class<?> type;

    EventFieldSet(Class<?> type) {
        this.type = type;
    }
}
