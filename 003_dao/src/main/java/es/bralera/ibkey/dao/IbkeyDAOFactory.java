package es.bralera.ibkey.dao;

import es.bralera.ibkey.dao.hibernate.impl.IbkeyDAOFactoryImpl;

/**
 * {@link IbkeyDAOFactory} és una fàbrica que retorna la implementació d'un
 * {@link IbkeyDAOFactory}. Implementa el patró 'Singleton' per garantir que només
 * hi ha una instància d'aquest objecte i utilitza el patró 'Abstract
 * Factory' per retornar la implementació d'un {@link IbkeyDAOFactory}.
 * 
 * Cal tenir en compte que {@link IbkeyDAOFactory} és una fàbrica per
 * obtenir la implementació d'un {@link IbkeyDAOFactory}.
 * No confundir amb l'IbkeyDAO*Factory, implementat dins el procés
 * hibernate. Aquest objecte es fa per poder obtenir-lo de les capes superiors
 * del projecte, independentment de si la capa de persistència es fa amb
 * hibernate o no.
 */
public abstract class IbkeyDAOFactory {
	/**
	 * La instancia d'aquest singleton
	 */
	public static IbkeyDAOFactory instance = null;

	/**
	 * Retorna la implementació de l'IbkeyDAOFactory.
	 * 
	 * @param persistenceType
	 *            Indica el tipus de persistencia que es vol obtenir. De
	 *            moment només es defineix 'hibernate'.
	 * @return la implementació de l'IbkeyDAOFactory, o null si el tipus no
	 *         és 'hibernate' i encara no s'ha creat cap instància
	 */
	public static IbkeyDAOFactory getInstance(String persistenceType) {
		// The instance is created at most once: a null type counts as 'hibernate', and after
		// creation the same instance is returned whatever type is passed. If the first call names
		// another type, null is returned until a 'hibernate' or null call creates it.
		if (instance == null
				&& ("hibernate".equals(persistenceType) || persistenceType == null)) {
			instance = new IbkeyDAOFactoryImpl();
		}
		// Returns the shared static field, so every caller gets the same factory and, through it,
		// the same session factory.
		return instance;
	}

	/**
	 * @return RevisorsUsuariDAO
	 */
	public abstract RevisorsUsuariEntityDao getRevisorsUsuariEntityDAO();
}
