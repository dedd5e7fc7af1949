/*
 * Returns a mutable copy of the given app list, adding one fixed promotional entry at the end when
 * the list is not empty, the global config neither hides nor disables promotion, and the promoted
 * package is not installed.
 */
package ybad;

import com.lantarel.mob.basic.bean.other.MobMediaAppInfo;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;

import java.util.ArrayList;
import java.util.List;

public final class MediaAppListProvider {
    public static final MediaAppListProvider instance = new MediaAppListProvider();

    public final List<MobMediaAppInfo> withPromoApp(ArrayList<MobMediaAppInfo> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "validMediaAppInfoList");
        List list = CollectionUtils.toMutableList(arrayList);
        // An empty input gives an empty result with no entry added.
        if (arrayList.size() >= 1) {
            GlobalConfigHolder config = GlobalConfigHolder.INSTANCE;
            if (!config.isPromoHidden() && !config.isPromoDisabled() && !MobMediaCommonHelper.INSTANCE.isPackageInstalled("com.crazy.money")) {
                list.add(new MobMediaAppInfo("疯狂账单", "一款永久免费的生活记账软件", "https://imgwsdl.vivo.com.cn/appstore/developer/icon/20220919/202209192024485ea2h.png", "com.crazy.money", "Example Studio", "3.1.2", "https://www.demo-studio.example/other/privacy-video.html", ""));
            }
        }
        return list;
    }
}
