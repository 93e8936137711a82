package es.bralera.ibkey.entity;

import java.io.Serializable;

import org.jbpm.identity.User;

/**
 * Un revisor configurat per a un usuari: el revisor pot autoritzar els
 * formularis que envia l'usuari.
 */
public class RevisorsUsuariEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * usuari sends the forms, and revisor is the user configured to authorise them. Both are jBPM
	 * identity users.
	 */
	private User usuari;
	private User revisor;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public User getUsuari() {
		return usuari;
	}

	public void setUsuari(User usuari) {
		this.usuari = usuari;
	}

	public User getRevisor() {
		return revisor;
	}

	public void setRevisor(User revisor) {
		this.revisor = revisor;
	}
}
