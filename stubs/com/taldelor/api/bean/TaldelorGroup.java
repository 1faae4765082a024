// Stand-in for the chat SDK (com.taldelor.api): a group, equal by id.
package com.taldelor.api.bean;

public class TaldelorGroup implements TaldelorTargetable {

	private final long groupId;

	public TaldelorGroup(long groupId) {
		this.groupId = groupId;
	}

	public long getGroupId() {
		return groupId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorGroup && groupId == ((TaldelorGroup) o).groupId;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(groupId);
	}

	@Override
	public String toString() {
		return "TaldelorGroup[" + groupId + "]";
	}
}
