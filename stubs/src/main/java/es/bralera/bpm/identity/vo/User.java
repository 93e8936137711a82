/* Stand-in for the maker's BPM identity value object (es.bralera.bpm, not to be had): a user's code and e-mail. */
package es.bralera.bpm.identity.vo;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;

	public User(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
