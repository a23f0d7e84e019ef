// Stand-in for Maticoo's MaticooIds: the placement an event is about.
package com.zmaticoo.sdk.base.common;

public class MaticooIds {
    private final String unitId;

    public MaticooIds(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
