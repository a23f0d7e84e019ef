// Stand-in for LevelPlay's NetworkSettings: the host passes one to each ad unit's constructor; the adapters read nothing from it.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
