// Stand-in for the chat SDK (com.taldelor.api): a chat room, equal by id.
package com.taldelor.api.bean;

public class TaldelorRoom implements TaldelorTargetable {

	private final long roomID;

	public TaldelorRoom(long roomID) {
		this.roomID = roomID;
	}

	public long getRoomID() {
		return roomID;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorRoom && roomID == ((TaldelorRoom) o).roomID;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(roomID);
	}

	@Override
	public String toString() {
		return "TaldelorRoom[" + roomID + "]";
	}
}
