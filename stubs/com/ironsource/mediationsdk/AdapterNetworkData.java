// Stand-in for LevelPlay's AdapterNetworkData: the network data (privacy flags and the like) the host hands an adapter.
package com.ironsource.mediationsdk;

import org.json.JSONObject;

public interface AdapterNetworkData {
    JSONObject allData();
}
