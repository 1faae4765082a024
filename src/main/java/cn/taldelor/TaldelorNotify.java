/*
 * Holds one group notification (an invite, a join request or a reply to one) as filled in by the
 * DataCenter callbacks. It keeps the type, the user it names, the invite text, the group, the
 * sending user and, for replies, whether the request was agreed. Value equality over all six
 * fields lets DataCenter.removeNotify find an entry by its content rather than its identity.
 */
package cn.taldelor;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.GroupNotifyType;

public class TaldelorNotify {

	/**
	 * Only the type is set here; the other fields stay null and the agree flag stays false until
	 * the setters run.
	 */
	public TaldelorNotify(GroupNotifyType type) {
		this.type = type;
	}

	/**
	 * Combines all six fields with the usual multiplier 31. 1231 and 1237 are the values
	 * Boolean.hashCode uses for true and false, and null fields count as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((applyJoinGroupAgree) ? 1231 : 1237);
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result
				+ ((inviteStr == null) ? 0 : inviteStr.hashCode());
		result = prime * result + ((sender == null) ? 0 : sender.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * Compares the same six fields as hashCode, so equal objects hash alike. Classes must match
	 * exactly, so an instance of a subclass never equals an instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaldelorNotify other = (TaldelorNotify) obj;
		if (applyJoinGroupAgree != other.applyJoinGroupAgree)
			return false;
		if (group == null) {
			if (other.group != null)
				return false;
		} else if (!group.equals(other.group))
			return false;
		if (inviteStr == null) {
			if (other.inviteStr != null)
				return false;
		} else if (!inviteStr.equals(other.inviteStr))
			return false;
		if (sender == null) {
			if (other.sender != null)
				return false;
		} else if (!sender.equals(other.sender))
			return false;
		if (type != other.type)
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	private boolean applyJoinGroupAgree = false;

	private String username;
	private String inviteStr;
	private TaldelorGroup group;
	private TaldelorUser sender;

	private GroupNotifyType type;

	public String getUsername() {
		return username;
	}

	/**
	 * Stores under username whatever name the caller passes; which user that is depends on the
	 * notification type.
	 */
	public void setUsername(String receiver) {
		this.username = receiver;
	}

	public String getInviteStr() {
		return inviteStr;
	}

	public void setInviteStr(String inviteStr) {
		this.inviteStr = inviteStr;
	}

	public TaldelorGroup getGroup() {
		return group;
	}

	public void setGroup(TaldelorGroup group) {
		this.group = group;
	}

	public GroupNotifyType getType() {
		return type;
	}

	public void setType(GroupNotifyType type) {
		this.type = type;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public void setSender(TaldelorUser sender) {
		this.sender = sender;
	}

	/**
	 * The type and the agree flag are left out of this text.
	 */
	@Override
	public String toString() {
		return "TaldelorNotify [username=" + username + ", inviteStr=" + inviteStr
				+ ", group=" + group + ", user=" + sender + "]";
	}

	public boolean isApplyJoinGroupAgree() {
		return applyJoinGroupAgree;
	}

	public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
		this.applyJoinGroupAgree = applyJoinGroupAgree;
	}
}
