/*
 * Builds the signature-request document that is sent to the Portafirmas service for a process
 * stage. It does this from the stage's XML configuration and the process variables. When
 * configuration bytes exist, parseDynamicConfigV2 rebuilds the whole UploadRequestDocument through
 * XPath: attributes, sender, date limit and the steps with their signers. Without them, the V1
 * path resolves the signers inside the document the stage already holds. Both getters re-run this
 * parsing on every call before returning the shared uploadRequestDocument field. The date limit
 * comes either from a day/month/year string or from a sum of millisecond terms that may reference
 * process variables.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.bpm.common.PortafirmasIdentityHelper;
import es.bralera.ibkey.bpm.common.SyntaxQueryResolver;
import es.bralera.ibkey.utils.XMLUtils;
import es.indra.www.portafirmasws.cws.DocumentAttributes;
import es.indra.www.portafirmasws.cws.ImportanceEnum;
import es.indra.www.portafirmasws.cws.Sender;
import es.indra.www.portafirmasws.cws.SignModeEnum;
import es.indra.www.portafirmasws.cws.Signer;
import es.indra.www.portafirmasws.cws.Signers;
import es.indra.www.portafirmasws.cws.Steps;
import es.indra.www.portafirmasws.cws.UploadRequestDocument;
import es.indra.www.portafirmasws.cws.UploadStep;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.jbpm.graph.exe.ExecutionContext;
import org.w3c.dom.NodeList;

public class StageInfoPortafirmasUploadRequest extends StageInfoDocumentManager
{
	private static final long serialVersionUID = 1L;
	
	public static final String PORTAFIRMAS_CALLBACK_LOCK = "PORTAFIRMAS_CALLBACK LOCK";
	public static final String PORTAFIRMAS_CALLBACK_COUNTER = "PORTAFIRMAS_CALLBACK_COUNTER";

	/**
	 * The getters hand out this document. The V2 path replaces it with a new instance, while the
	 * V1 path edits the signers of the instance already held.
	 */
	protected UploadRequestDocument uploadRequestDocument;
	/**
	 * -1 marks that no uploaded id has been recorded yet.
	 */
	protected int uploadedDocumentId = -1;
	/**
	 * Both constructors set this to false. mappedSigners tests it only for non-null, so user and
	 * role attributes are resolved with either Boolean value.
	 */
	private Boolean isLegacyV102;
	
	/**
	 * Use this form when the stage has no XML configuration, since the V1 path reads the steps of
	 * the document passed here.
	 */
	public StageInfoPortafirmasUploadRequest(String name, String tag, String tipus, Long pID, UploadRequestDocument uploadRequestDocument){
		super(name, tag, tipus, pID);
		this.uploadRequestDocument = uploadRequestDocument;
		this.isLegacyV102 = new Boolean(false);
	}
	
	/**
	 * uploadRequestDocument stays null until parseConfig, a getter with configuration bytes, or
	 * setUploadRequestDocument fills it.
	 */
	public StageInfoPortafirmasUploadRequest(String name, String tag, String tipus, Long pID){
		super(name, tag, tipus, pID);
		this.isLegacyV102 = new Boolean(false);
	}
	
	@Override
	public boolean equals(Object obj) {
		try {
			if (!(obj instanceof StageInfoPortafirmasUploadRequest)) return false;
			StageInfoPortafirmasUploadRequest info = (StageInfoPortafirmasUploadRequest)obj;
			if (!super.equals(obj)) return false;
			if (uploadRequestDocument==null || !uploadRequestDocument.equals(info.uploadRequestDocument)) {
				if (!(uploadRequestDocument==null && info.uploadRequestDocument == null)) return false;
			}
			if ((uploadedDocumentId==-1 || uploadedDocumentId != info.uploadedDocumentId) && !(uploadedDocumentId==-1 && info.uploadedDocumentId==-1)) return false;
			return true;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	
	@Override
	public void parseConfig(NodeList xml)throws Exception{
		parseDynamicConfigV2(xml, null);
	}
	

	protected void parseDynamicConfig(ExecutionContext ctx, byte[] originalConfig2) throws Exception
	{
		// Uses the variables of the whole process instance, not only those local to the current
		// token.
		Map variables = ctx.getProcessInstance().getContextInstance().getVariables();
		parseDynamicConfig(variables, originalConfig2);
	}

	protected void parseDynamicConfig(Map variables, byte[] originalConfig2) throws Exception
	{
			// Non-null configuration bytes select the XPath-driven V2 parse; null bytes select V1
			// signer resolution on the held document.
			if (originalConfig2!=null)
			{
				// Takes the child nodes of the parsed document's first child, and the V2 XPath
				// expressions are evaluated against that list.
				ByteArrayInputStream bis = new ByteArrayInputStream(originalConfig2);
				//Se pasa el nodolist de uploaddocument... no el documento!
				NodeList list = XMLUtils.parse(bis).getFirstChild().getChildNodes();
				// The stream is closed before V2 parsing starts; a failure to close is only logged
				// and does not stop the parse.
				try { if (bis!=null) bis.close(); } catch (Exception e) { Logger.getLogger(StageInfoPortafirmasUploadRequest.class).error(e.getMessage(), e); }
				parseDynamicConfigV2(list, variables);
				}
			else
			{
				//Configuración V1
				parseDynamicConfigV1(variables);
			}
	}
	
	/**
	 * For each step, rebuilds the signer list. A signer that has a name is kept unchanged.
	 * Otherwise its id is resolved to one user and its email is resolved as a role to many users.
	 * With null variables, unresolved signers are dropped.
	 */
	private void parseDynamicConfigV1(Map variables) throws Exception
	{
		//Los Signers son propios del uploadStep
		Collection newStepSigners = new Vector();
		Steps steps = this.uploadRequestDocument.getSteps();
		for (int i=0; i<steps.getStep().length; i++)
		{
			UploadStep step = (UploadStep)steps.getStep(i);
			// The list is reset once per step, so a step's signers accumulate across its inner
			// loop.
			newStepSigners = new Vector();
			
			for (int j=0; j<step.getSigners().getSigner().length; j++)
			{
				Signer stepSigner = step.getSigners().getSigner(j);

				String user = stepSigner.getId();
				String name = stepSigner.getName();
				// The email field carries a role expression in this configuration format.
				String role = stepSigner.getEmail();
				// An unset server setting counts as "true". "user" keeps the signer's own flag,
				// and any other string goes through Boolean.valueOf, so "yes" gives false.
				String checkCertStr = IBkeyConfig.getPortafirmasCheckCert()!=null?IBkeyConfig.getPortafirmasCheckCert():"true";
				
				Boolean checkCert = null;
				//Con "user" se toma el valor del firmante; si no, el de la configuración
				if ("user".equals(checkCertStr)) {
					checkCert = stepSigner.getCheckCert();
				} else 
					checkCert = Boolean.valueOf(checkCertStr);
				
				if (name != null){
					//Es una definición completa del firmante
					newStepSigners.add(stepSigner);
				} else {
					if (user != null && name == null) {
						//El atributo id o el atributo role pueden contener sintaxis, se resuelven
						if (variables != null) newStepSigners.add(findUser(SyntaxQueryResolver.resolve(user, variables)));
					}
					if (role != null && name == null) {
						if (variables != null) newStepSigners.addAll(findUsersFromRole(SyntaxQueryResolver.resolve(role, variables)));
					}
					
					// Walks every signer collected so far for this step, so fully defined signers
					// added earlier also receive this signer's checkCert value.
					Iterator it = newStepSigners.iterator();
					while (it.hasNext()) {
						Signer signer = (Signer)it.next();
						signer.setCheckCert(checkCert);
					}
				}
			}
			
			// The step's original signer array is replaced entirely by the resolved one.
			Signers finalSigners = new Signers(); 
			finalSigners.setSigner((Signer[])newStepSigners.toArray(new Signer[newStepSigners.size()]));
			step.setSigners(finalSigners);
	
		}
	}

	protected void parseDynamicConfigV2(NodeList originalConfig2, Map variables) throws Exception
	{
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
			
		DocumentAttributes attributesRequest = new DocumentAttributes();
		// A fresh document is created on every call, so values set by earlier calls do not
		// survive.
		uploadRequestDocument = new UploadRequestDocument();
		//Document Attributes
		String title = (String)xpath.evaluate("./document/title", originalConfig2, XPathConstants.STRING);
		String description = (String)xpath.evaluate("./document/description", originalConfig2, XPathConstants.STRING);
		// XPath boolean conversion of a node-set is true whenever the element exists, whatever its
		// text.
		Boolean signAnnexes = (Boolean)xpath.evaluate("./document/signAnnexes", originalConfig2, XPathConstants.BOOLEAN);
		Sender sender = getSenderFromContext(variables);
		String date = (String)xpath.evaluate("./document/dateLimit", originalConfig2, XPathConstants.STRING);
		String importance = (String)xpath.evaluate("./document/importance", originalConfig2, XPathConstants.STRING);
		String type = (String)xpath.evaluate("./document/type", originalConfig2, XPathConstants.STRING);
		String signMode = (String)xpath.evaluate("./document/steps/@signMode", originalConfig2, XPathConstants.STRING);
		String subject = (String)xpath.evaluate("./document/subject", originalConfig2, XPathConstants.STRING);
		//Directamente cargamos los datos al DocumentAttributes
		attributesRequest.setTitle(title);
		attributesRequest.setDescription(description);
		attributesRequest.setSignAnnexes(signAnnexes);
		attributesRequest.setSender(sender);
		// A null result comes from null variables, an unparseable date or a failed expression; the
		// current time is then used instead.
		Calendar dateLimit =  getCalendarFromDateSyntax(date, variables);
		dateLimit = dateLimit!=null?dateLimit:new GregorianCalendar();
		attributesRequest.setDateLimit(dateLimit);
		// The STRING evaluation returns an empty string rather than null, so only the variables
		// check decides whether the subject is set.
		if (subject != null && variables != null) attributesRequest.setSubject(SyntaxQueryResolver.resolve(subject, variables));
		// An importance value other than high, normal or low leaves the importance unset.
		if ("high".equals(importance)) attributesRequest.setImportance(ImportanceEnum.high);
		if ("normal".equals(importance)) attributesRequest.setImportance(ImportanceEnum.normal);
		if ("low".equals(importance)) attributesRequest.setImportance(ImportanceEnum.low);
		// A missing type element yields an empty string, and the NumberFormatException it causes
		// propagates to the caller.
		attributesRequest.setType(new Integer(type));

		//Steps
		NodeList stepList = (NodeList)xpath.evaluate("./document/steps/step", originalConfig2, XPathConstants.NODESET);
		int i = stepList.getLength();
		String minSigners=null;
		Signers signers=null;
		UploadStep[] upsteps = new UploadStep[i];
		UploadStep upstep = null;
		
		// Steps are looked up by their order attribute from 1 to n, not by document position. For
		// example, three step elements require orders 1, 2 and 3, otherwise minSigners is empty
		// and Integer.valueOf throws.
		for(int j=1;j<=i;j++)
		{
			upstep= new UploadStep();
			minSigners=(String)xpath.evaluate("./document/steps/step[@order=\""+j+"\"]/@minSigners", originalConfig2, XPathConstants.STRING);
			signers = mappedSigners((NodeList)xpath.evaluate("./document/steps/step[@order=\""+j+"\"]/signer", originalConfig2, XPathConstants.NODESET),j, variables);
			upstep.setMinimalSigners(Integer.valueOf(minSigners));
			upstep.setSigners(signers);
			
			for (int l=0; l<upstep.getSigners().getSigner().length; l++)
			{
				Signer stepSigner = upstep.getSigners().getSigner(l);
				// mappedSigners has already set each flag from the XML, so the setting "user"
				// keeps that XML value, and any other setting overrides it.
				String checkCertStr = IBkeyConfig.getPortafirmasCheckCert()!=null?IBkeyConfig.getPortafirmasCheckCert():"true";
				Boolean checkCert = null;
				//Con "user" se toma el valor del firmante definido en el XML; si no, el de la configuración del servidor
				if ("user".equals(checkCertStr)) 
					checkCert = stepSigner.getCheckCert();
				else 
					checkCert = Boolean.valueOf(checkCertStr);
				stepSigner.setCheckCert(checkCert);
			}

			upsteps[j-1] = upstep;
		}
		// A signMode other than attached or detached leaves the steps unset on the document.
		if ("attached".equals(signMode)) uploadRequestDocument.setSteps(new Steps(SignModeEnum.attached, upsteps));
		if ("detached".equals(signMode)) uploadRequestDocument.setSteps(new Steps(SignModeEnum.detached, upsteps));
		
		uploadRequestDocument.setAttributes(attributesRequest);
		
	}
	
	private Sender getSenderFromContext(Map variables) throws Exception{
		// Without variables a fixed sender is returned. Otherwise the user stored in the
		// "initiator" variable is looked up, and its name and email become the sender.
		if (variables == null) return new Sender("12345678Z", "noreply@sender.example");
		Signer user = findUser((String)variables.get("initiator"));
		Sender sender = new Sender(user.getName(), user.getEmail());
		return sender;
	}
	
	//Por compatibilidad con "roles"
	//Recibe el NodeList de los signer del paso
	protected Signers mappedSigners(NodeList signerList, int order, Map variables) throws Exception
	{
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		Signers signersList = new Signers();
		Vector allSigners = new Vector();
		
		String nif =null,user=null,email=null,group=null,role=null;
		Boolean checkCert = null;
		
		for(int i = 0;i<signerList.getLength();i++)
		{
			Vector stepSigners = new Vector();
			// The comparison is true if any checkCert child has the text 'true'; an absent element
			// gives false.
			checkCert = (Boolean)xpath.evaluate("./checkCert='true'", signerList.item(i), XPathConstants.BOOLEAN);
			user = (signerList.item(i).getAttributes().getNamedItem("user") != null)?signerList.item(i).getAttributes().getNamedItem("user").getNodeValue():null;
			role = (signerList.item(i).getAttributes().getNamedItem("role") != null)?signerList.item(i).getAttributes().getNamedItem("role").getNodeValue():null;
			
			if (isLegacyV102 != null && user != null) {
				if (variables != null) stepSigners.add(findUser(SyntaxQueryResolver.resolve(user, variables)));
				else {
					Signer temp = new Signer();
					temp.setId(user);
					temp.setName(null);
					temp.setEmail(null);
					stepSigners.add(temp);
				}
			}
			//Resolución también por role
			if (isLegacyV102 != null && role != null) {
				if (variables != null) stepSigners.addAll(findUsersFromRole(SyntaxQueryResolver.resolve(role, variables)));
				else {
						Signer temp = new Signer();
						temp.setId(null);
						temp.setName(null);
						temp.setEmail(role);
						stepSigners.add(temp);
					}
			}
			
			Iterator it = stepSigners.iterator();
			while (it.hasNext()) {
				Signer signer = (Signer)it.next();
				signer.setCheckCert(checkCert);
			}
			allSigners.addAll(stepSigners);
		}
		
		signersList.setSigner((Signer[])allSigners.toArray(new Signer[allSigners.size()]));
		return signersList;
	}
		
	/**
	 * The lookup is protected, so a subclass can replace the identity source.
	 */
	protected Collection findUsersFromRole(String role) throws Exception{
		return PortafirmasIdentityHelper.findUsersFromRole (role);
	}
	
	protected Signer findUser(String user) throws Exception{
		return PortafirmasIdentityHelper.findUser(user);
	}
	
	/**
	 * Expects exactly three parts split on '/' or '-', in day, month, year order. A month part of
	 * 3 sets Calendar.MONTH to 2, and the time of day stays at the current time. Non-numeric parts
	 * or a null input are caught and give null.
	 */
	protected Calendar getCalendarFromDate(String date)
	{
		try
		{
			Calendar cal = null;
			String regex = "/|-";  // Patrón de dos "delimitadores" (/ , -)
			String[] dateParts = date.split(regex);
			if(dateParts!=null && dateParts.length==3)
			{
				cal = new GregorianCalendar();
				cal.set(Calendar.DATE, new Integer(dateParts[0]).intValue());
				cal.set(Calendar.MONTH, new Integer(dateParts[1]).intValue() - 1);
				cal.set(Calendar.YEAR, new Integer(dateParts[2]).intValue());
			}
			return cal;//Date
		}
		catch(Exception ex){
			return null;
		}
	}
	
	//El DateLimit también puede venir parametrizado por syntaxQuery (#{variable} con sumas y restas)
	protected Calendar getCalendarFromDateSyntax(String date, Map variables)
	{
		if(variables!=null)
		{ 
			try
			{
				if(date.contains("#"))
				{
					//Montar una pila con las distintas componentes
					Queue pila = new LinkedList();
					//Cada componente lleva delante su signo "+" o "-"
					String buffer = date;
					// Splits the text before each '+' or '-' after position 0, keeping the sign
					// with the term that follows it. For example, "#{a}+1000-500" queues "#{a}",
					// "+1000" and "-500".
					while(buffer.contains("+") || buffer.contains("-"))
					{
						//El signo inicial es el del término actual: se busca el siguiente a partir de la posición 1
						int pos1 = (buffer.indexOf("+", 1)!=-1)?buffer.indexOf("+", 1):9999; 
						int pos2 = (buffer.indexOf("-", 1)!=-1)?buffer.indexOf("-", 1):9999;
						int pos1_last = buffer.lastIndexOf("+");
						int pos2_last = buffer.lastIndexOf("-");
						// If another sign lies beyond the nearest one, more than two terms remain.
						// Otherwise the last two are queued and the loop ends.
						if(Math.max(pos1_last, pos2_last) > Math.min(pos1, pos2))
						{
							//Quedan varios términos
							int pos = Math.min(pos1, pos2);
							pila.offer(buffer.substring(0, pos));
							buffer=buffer.substring(pos);
						}
						else
						{
							//Finalizando repartimiento solo queda un termino
							int pos = Math.min(pos1, pos2);
							pila.offer(buffer.substring(0, pos));
							buffer=buffer.substring(pos);
							pila.offer(buffer);
							break;
						}
					}
					// Example: "#{start}+86400000" adds the millis of the Date variable start to
					// 86400000, giving start plus one day.
					long date0=0;
					while(!pila.isEmpty())
					{
						String operand = (String)pila.poll();
						if(operand.contains("#"))
						{
							// Only the name inside the braces is kept, so any sign in front of a
							// #{} term is dropped and its value is always added.
							operand = operand.substring(operand.indexOf("#{")+2,operand.indexOf("}"));
							// A missing variable throws inside this block; the Throwable is logged
							// and null is returned.
							Object var = variables.get(operand);
							if(var instanceof Date)
								operand = ((Date)var).getTime()+"";
							else
								operand = var.toString();
						}
						date0 += Long.parseLong(operand.replace("+",""));
					}
					Date computedDate = new Date(date0);
					Calendar cal = new GregorianCalendar();
					cal.setTime(computedDate);
					return cal;
				}
				else
					return getCalendarFromDate(date);
			}
			catch(Throwable th){Logger.getLogger(StageInfoPortafirmasUploadRequest.class).error(th.getMessage(), th); return null;}
		}
		return null;
	}

	/**
	 * Re-parses on every call. The V2 path therefore returns a new document each time, and a
	 * repeated V1 pass keeps the signers that already got a name.
	 */
	public UploadRequestDocument getUploadRequestDocument(ExecutionContext ctx) throws Exception {
		parseDynamicConfig(ctx, originalConfig);
		return uploadRequestDocument;
	}
	
	public UploadRequestDocument getUploadRequestDocument(Map vars) throws Exception {
		parseDynamicConfig(vars, originalConfig);
		return uploadRequestDocument;
	}

	public void setUploadRequestDocument(
			UploadRequestDocument uploadRequestDocument) {
		this.uploadRequestDocument = uploadRequestDocument;
	}
	
	/**
	 * Passing -1 returns the stage to the unset state that equals treats as matching.
	 */
	public void setUploadedDocumentId(int id) {
		uploadedDocumentId = id;
	}

	public int getUploadedDocumentId() {
		return uploadedDocumentId;
	}
}
