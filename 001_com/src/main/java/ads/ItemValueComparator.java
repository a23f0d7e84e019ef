/*
 * Orders ad slots by their loaders' load revenue, highest first, by comparing the second slot's
 * value against the first; a slot with no loader yields null, which sorts last.
 */
package ads;

import ad.tracking.AdSlot;
import ad.tracking.BaseAdLoader;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemValueComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        BaseAdLoader secondLoader = ((AdSlot) obj2).getLoader();
        Double secondValue = secondLoader != null ? Double.valueOf(secondLoader.getLoadRevenue()) : null;
        BaseAdLoader firstLoader = ((AdSlot) obj).getLoader();
        return ComparisonsKt.compareValues(secondValue, firstLoader != null ? Double.valueOf(firstLoader.getLoadRevenue()) : null);
    }
}
