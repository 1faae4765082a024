// Stand-in for the chat SDK (com.taldelor.api): a user, equal by name.
package com.taldelor.api.bean;

import java.util.Objects;

public class TaldelorUser implements TaldelorTargetable {

	private final String username;

	public TaldelorUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorUser && Objects.equals(username, ((TaldelorUser) o).username);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(username);
	}

	@Override
	public String toString() {
		return "TaldelorUser[" + username + "]";
	}
}
