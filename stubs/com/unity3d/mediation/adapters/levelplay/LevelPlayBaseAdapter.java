// Stand-in for LevelPlay's LevelPlayBaseAdapter: a BaseAdapter the host also hands its network data.
package com.unity3d.mediation.adapters.levelplay;

import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;

public abstract class LevelPlayBaseAdapter extends BaseAdapter {
    public void setNetworkData(AdapterNetworkData data) {
    }
}
