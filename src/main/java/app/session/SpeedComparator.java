/*
 * Orders GpsItem objects by ascending getTimestamp; equal timestamps compare as 0, and other types
 * fail the cast.
 */
package app.session;

import app.dto.GpsItem;
import java.util.Comparator;

public final class SpeedComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {

         return Long.compare(((GpsItem) obj).getTimestamp(), ((GpsItem) obj2).getTimestamp());
    }
}
