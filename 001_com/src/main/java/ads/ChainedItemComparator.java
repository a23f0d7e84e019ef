/*
 * Orders ad slots by the delegate comparator and breaks its ties by the loaders' load revenue,
 * highest first.
 */
package ads;

import ad.tracking.AdSlot;
import ad.tracking.BaseAdLoader;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChainedItemComparator implements Comparator {
    public final Comparator delegate;

    public ChainedItemComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.delegate.compare(obj, obj2);
        if (compare != 0) {
            return compare;
        }
        // Operands are swapped so revenue sorts descending: revenues 2.0 and 5.0 put the 5.0 slot
        // first. A missing loader gives null, which compareValues ranks lowest, so such slots sort
        // last.
        BaseAdLoader secondLoader = ((AdSlot) obj2).getLoader();
        Double secondValue = secondLoader != null ? Double.valueOf(secondLoader.getLoadRevenue()) : null;
        BaseAdLoader firstLoader = ((AdSlot) obj).getLoader();
        return ComparisonsKt.compareValues(secondValue, firstLoader != null ? Double.valueOf(firstLoader.getLoadRevenue()) : null);
    }
}
