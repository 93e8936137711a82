package es.bralera.ibkey.common;

import java.io.Serializable;

/**
 * Serializable bean pairing codiUsuari with codiRevisor under an id; any field may be null.
 */
public class RevisorsUsuariVO implements Serializable{
	
	  // default serial version id.
    private static final long serialVersionUID = 1L;
    
	// Fields    

     private String codiUsuari;
     private String codiRevisor;
     private Long id;


    // Constructors

    /** default constructor */
    public RevisorsUsuariVO() {
        this.codiUsuari = null;
        this.codiRevisor = null;
        this.id = null;
    }
    
    public RevisorsUsuariVO(
        String codiUsuari, 
        String codiRevisor, 
        Long id
    ) {
        this.codiUsuari = codiUsuari;
        this.codiRevisor = codiRevisor;
        this.id = id;
    }
    
    /**
     * Copy constructor.
     * @param revisorsUsuariVO The bean to be copied from, which properties are used to construct the new bean.
     */
    public RevisorsUsuariVO(RevisorsUsuariVO revisorsUsuariVO){
    	// A null argument throws NullPointerException, whereas copy ignores null.
    	this(revisorsUsuariVO.getCodiUsuari(), revisorsUsuariVO.getCodiRevisor(), revisorsUsuariVO.getId());
    }
    
    /**
     * Copies all properties values from the {@code revisorsUsuariVO} into the current bean.
     * @param revisorsUsuariVO The bean to be copied from.
     */
    public void copy(RevisorsUsuariVO revisorsUsuariVO) {
        // A null source leaves this bean unchanged. Otherwise every field is replaced, even by
        // null.
        if (revisorsUsuariVO != null) {
        	setCodiUsuari(revisorsUsuariVO.getCodiUsuari());
        	setCodiRevisor(revisorsUsuariVO.getCodiRevisor());
        	setId(revisorsUsuariVO.getId());
        }
    }

    // Property accessors

    public String getCodiUsuari() {
        return this.codiUsuari;
    }
    
    public void setCodiUsuari(String codiUsuari) {
        this.codiUsuari = codiUsuari;
    }

    public String getCodiRevisor() {
        return this.codiRevisor;
    }
    
    public void setCodiRevisor(String codiRevisor) {
        this.codiRevisor = codiRevisor;
    }

    public Long getId() {
        return this.id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }

}
