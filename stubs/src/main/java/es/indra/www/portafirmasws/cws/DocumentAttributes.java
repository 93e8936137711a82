/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasws.cws;

public class DocumentAttributes implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private Boolean signAnnexes;
	private Sender sender;
	private java.util.Calendar dateLimit;
	private String subject;
	private ImportanceEnum importance;
	private Integer type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSignAnnexes(Boolean signAnnexes) {
		this.signAnnexes = signAnnexes;
	}

	public Sender getSender() {
		return sender;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}

	public java.util.Calendar getDateLimit() {
		return dateLimit;
	}

	public void setDateLimit(java.util.Calendar dateLimit) {
		this.dateLimit = dateLimit;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public ImportanceEnum getImportance() {
		return importance;
	}

	public void setImportance(ImportanceEnum importance) {
		this.importance = importance;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
