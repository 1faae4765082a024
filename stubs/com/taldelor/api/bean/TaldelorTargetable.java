// Stand-in for the chat SDK (com.taldelor.api): what a message can be sent to, a user, a room or a group.
package com.taldelor.api.bean;

public interface TaldelorTargetable {
}
