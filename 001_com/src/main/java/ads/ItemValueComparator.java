package ads;

import ad.tracking.AdSlot;
import ad.tracking.BaseAdLoader;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemValueComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        BaseAdLoader adLoader = ((AdSlot) obj2).getLoader();
        Double valueOf = adLoader != null ? Double.valueOf(adLoader.getTimeoutSeconds()) : null;
        BaseAdLoader adLoader2 = ((AdSlot) obj).getLoader();
        return ComparisonsKt.compareValues(valueOf, adLoader2 != null ? Double.valueOf(adLoader2.getTimeoutSeconds()) : null);
    }
}
