// Stand-in for the chat SDK (com.taldelor.api): the kinds of message target.
package com.taldelor.api.bean;

public enum TaldelorTargetType {
	TALDELOR_USER, TALDELOR_ROOM, TALDELOR_GROUP
}
