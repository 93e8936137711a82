package es.bralera.ibkey.bpm.common;

/**
 * Configuració d'ibkey, llegida de les propietats de sistema del servidor.
 */
public class IBkeyConfig {

	public static String getSecurityDomain() {
		return System.getProperty("es.bralera.ibkey.securityDomain"); //$NON-NLS-1$
	}

	public static String getIbkeyDeploymentURL() {
		return System.getProperty("es.bralera.ibkey.deployment.url"); //$NON-NLS-1$
	}

	public static String getPortafirmasCheckCert() {
		return System.getProperty("es.bralera.ibkey.portafirmas.checkCert"); //$NON-NLS-1$
	}

	public static String getAlfrescoIBkeySAPArchiveId() {
		return System.getProperty("es.bralera.ibkey.alfresco.SAPArchiveId"); //$NON-NLS-1$
	}

	public static String getCustodiaURL() {
		return System.getProperty("es.bralera.ibkey.custodia.url"); //$NON-NLS-1$
	}
}
