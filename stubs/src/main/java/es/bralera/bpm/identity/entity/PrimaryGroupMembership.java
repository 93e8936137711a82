/* Stand-in for the maker's BPM identity entity (es.bralera.bpm, not to be had): the membership of a user's main group. */
package es.bralera.bpm.identity.entity;

import org.jbpm.identity.Membership;

public class PrimaryGroupMembership extends Membership {

	private static final long serialVersionUID = 1L;
}
