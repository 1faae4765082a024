// Stand-in for the chat SDK (com.taldelor.api): the kinds of group notice.
package com.taldelor.api.bean;

public enum GroupNotifyType {
	APPLY, INVITE, RESPAPPLY
}
