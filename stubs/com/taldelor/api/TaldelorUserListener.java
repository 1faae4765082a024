// Stand-in for the chat SDK (com.taldelor.api): user profile replies.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorUser;

public interface TaldelorUserListener {

	void onGetUser(String appKey, String username, TaldelorUser user, int code);

	void onModifyUser(String appKey, String username, TaldelorUser user, int code);

	void onReport(String appKey, String username, TaldelorUser user, int code);
}
