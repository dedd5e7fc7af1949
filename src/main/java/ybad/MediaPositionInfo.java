/*
 * Immutable holder of six strings that describe a media position, its group and its policy. The
 * six-argument constructor takes them in position, group, policy order. The masked constructor
 * replaces selected arguments with empty strings, and the no-argument constructor passes a mask
 * that empties all six. toString prints the fields in that same order, each in single quotes.
 */
package ybad;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaPositionInfo
{
    public final String groupId;
    public final String groupName;
    public final String policyId;
    public final String policyName;
    public final String positionId;
    public final String positionName;
    
    public MediaPositionInfo() {
        // 63 is binary 111111, which sets all six bits, so each of the six null arguments becomes
        // an empty string.
        this(null, null, null, null, null, null, 63, null);
    }
    
    /**
     * The parameter order differs from the field declaration order: positionId and positionName
     * come first.
     */
    public MediaPositionInfo(final String positionId, final String positionName, final String groupId, final String groupName, final String policyId, final String policyName) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.policyId = policyId;
        this.policyName = policyName;
        this.positionId = positionId;
        this.positionName = positionName;
    }
    
    // Each bit set in the mask replaces the matching argument with an empty string.
    public MediaPositionInfo(final String s, final String s1, final String s2, final String s3, final String s4, final String s5, final int mask, final DefaultConstructorMarker marker) {
        // Example: mask 5 sets bits 1 and 4, which empties positionId and groupId and keeps the
        // other four arguments as passed.
        this((mask & 1) != 0 ? "" : s, (mask & 2) != 0 ? "" : s1, (mask & 4) != 0 ? "" : s2, (mask & 8) != 0 ? "" : s3,
                (mask & 0x10) != 0 ? "" : s4, (mask & 0x20) != 0 ? "" : s5);
    }
    
    public final String getGroupId() {
        return this.groupId;
    }
    
    public final String getGroupName() {
        return this.groupName;
    }
    
    public final String getPolicyId() {
        return this.policyId;
    }
    
    public final String getPolicyName() {
        return this.policyName;
    }
    
    public final String getPositionId() {
        return this.positionId;
    }
    
    public final String getPositionName() {
        return this.positionName;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MediaPositionInfo(positionId='");
        sb.append(this.positionId);
        sb.append("', positionName='");
        sb.append(this.positionName);
        sb.append("', groupId='");
        sb.append(this.groupId);
        sb.append("', groupName='");
        sb.append(this.groupName);
        sb.append("', policyId='");
        sb.append(this.policyId);
        sb.append("', policyName='");
        sb.append(this.policyName);
        sb.append("')");
        return sb.toString();
    }
}
