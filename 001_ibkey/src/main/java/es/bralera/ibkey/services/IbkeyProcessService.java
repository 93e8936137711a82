/*
 * Declares a process service that creates a workflow from a titled file, attachments and dynamic
 * values, and fetches private or public initiator configuration by purpose code; every call
 * returns bytes or throws a checked exception.
 */
package es.bralera.ibkey.services;

import es.bralera.ibkey.services.exception.IbkeyProcessServiceException;
import es.bralera.ibkey.utils.NamedContent;

import java.util.Map;

public interface IbkeyProcessService {

    public byte[] uploadFileAndCreateWorkflow(String processCode, String title, NamedContent file,
            NamedContent[] attachments, Map dynamicValues) throws IbkeyProcessServiceException;

    public byte[] findPrivateInitiatorProcessConfig(String purposeCode)
            throws IbkeyProcessServiceException;

    public byte[] findPublicInitiatorProcessConfig(String purposeCode)
            throws IbkeyProcessServiceException;
}
