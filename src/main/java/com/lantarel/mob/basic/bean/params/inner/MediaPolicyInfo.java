/*
 * Holds one fixed pairing of a position id, a policy id and a tactics index, set once in the
 * constructor and read back through getters. It is Serializable and has no setters, so an instance
 * keeps the values it was built with.
 */
package com.lantarel.mob.basic.bean.params.inner;

import java.io.Serializable;

import ybad.Intrinsics;
import ybad.StringBuilders;

public final class MediaPolicyInfo implements Serializable {
    private final String positionId;
    private final String policyId;
    private final int tacticsIndex;

    /**
     * Both string ids go through the null-parameter check before they are stored. The index is not
     * checked, so any int, negative ones included, is accepted.
     */
    public MediaPolicyInfo(String positionId, String policyId, int tacticsIndex) {
        Intrinsics.checkNotNullParameter(positionId, "positionId");
        Intrinsics.checkNotNullParameter(policyId, "policyId");
        this.positionId = positionId;
        this.policyId = policyId;
        this.tacticsIndex = tacticsIndex;
    }

    public final String getPolicyId() {
        return policyId;
    }

    public final String getPositionId() {
        return positionId;
    }

    public final int getTacticsIndex() {
        return tacticsIndex;
    }

    @Override
    public String toString() {
        // Quotes the two ids but not the index, e.g. ids "p1" and "x" with index 2 print as
        // MediaPolicyInfo(positionId='p1', policyId='x', tacticsIndex=2).
        return StringBuilders.create("MediaPolicyInfo(positionId='")
                .append(positionId)
                .append("', policyId='")
                .append(policyId)
                .append("', tacticsIndex=")
                .append(tacticsIndex)
                .append(')')
                .toString();
    }
}
