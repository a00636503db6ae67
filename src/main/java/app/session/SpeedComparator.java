package app.session;

import app.dto.GpsItem;
import java.util.Comparator;

public final class SpeedComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {

         // Only the timestamp fields are compared. A value that is not a GpsItem throws
         // ClassCastException.
         return S2.a_2.a(((GpsItem) obj).timestamp, ((GpsItem) obj2).timestamp);
    }
}
