// Stand-in for the chat SDK (com.taldelor.api): room replies.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorUser;

import java.util.List;

public interface TaldelorRoomListener {

	/** nextStartMsgId: history cursor just past the room's newest record (null on failure). */
	void onEnterRoom(String appKey, String username, TaldelorRoom room, String nextStartMsgId, int code);

	void onGetRoomList(String appKey, String username, int type, List<TaldelorRoom> roomList, int code);

	void onGetRoomUserList(String appKey, String username, TaldelorRoom room, int type,
			List<TaldelorUser> userList, int code);

	void onLeaveRoom(String appKey, String username, TaldelorRoom room, int code);

	void onGagged(String appKey, String username, TaldelorUser user, boolean isGagged, TaldelorRoom room,
			long endTime);
}
