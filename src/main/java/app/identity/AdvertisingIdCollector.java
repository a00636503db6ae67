/*
 * Collects an advertising identifier and writes it into a parameter map. collect stores the id in
 * a field. It prefers the id the client context carries, and otherwise fetches one through
 * AdIdProvider only while none is stored. fillParams later copies that stored value under the
 * ADVERTISING_ID key, so collect must run first for anything to be written.
 */
package app.identity;

import java.util.Map;

class AdvertisingIdCollector extends AdCollector {

    private String advertisingId;

    public AdvertisingIdCollector(long time) {
        super(time);
    }

    @Override
    public void fillParams(Map<String, String> data) {
        // A null map or an id that was never stored leaves the map unchanged.
        if (data == null || !StringUtil.isNotEmpty(advertisingId)) {
            return;
        }
        String key = DetectionInfoKey.ADVERTISING_ID.getKey();
        data.put(key, advertisingId);
    }

    @Override
    public void collect(ClientContext clientContext, Map<String, String> data) {
        // Without an Android context, neither source is consulted and any previously stored id is
        // kept.
        if (clientContext.getContext() == null) {
            return;
        }
        if(StringUtil.isNotEmpty(clientContext.getAdvertisingId())) {
            // Prefer the id supplied by the client context
            advertisingId = clientContext.getAdvertisingId();
        } else {
            // Fallback to regular id only if it is not collected previously
            if (!StringUtil.isEmpty(advertisingId)) {
                return;
            }

            advertisingId = AdIdProvider.fetchAdvertisingId(clientContext.getContext());
        }
    }

    @Override
    public CollectorName getCollectorName() {
        return CollectorName.COLLECTOR_TYPE_ADVERTISING_ID;
    }

}
