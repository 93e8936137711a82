/*
 * Stand-in for the maker's BPM engine session bean (es.bralera.bpm, not to be had). Each engine opens
 * one jBPM 3 JbpmContext and hands every call on to it. As a container transaction would, each call
 * commits on its own, unless the caller took the context itself (getContext()): then all its work
 * commits at remove(), as it does when a bean's transaction ends. boot() sets up
 * jBPM on HSQLDB and deploys each process archive folder (processdefinition.xml beside files such as
 * stageindex.xml and client.mvc.properties) under the given folder.
 */
package es.bralera.bpm.beans.local;

import es.bralera.bpm.beans.home.BPMEngineLocalHome;
import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.bpm.vo.TaskInstance;
import es.bralera.bpm.vo.Token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.hibernate.cfg.Configuration;
import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.persistence.db.DbPersistenceServiceFactory;

public class BPMEngineLocal {

	private static final String JBPM_CFG = "<jbpm-configuration><jbpm-context>"
			+ "<service name='persistence' factory='org.jbpm.persistence.db.DbPersistenceServiceFactory' />"
			+ "<service name='tx' factory='org.jbpm.tx.TxServiceFactory' />"
			+ "<service name='message' factory='org.jbpm.msg.db.DbMessageServiceFactory' />"
			+ "<service name='scheduler' factory='org.jbpm.scheduler.db.DbSchedulerServiceFactory' />"
			+ "<service name='logging' factory='org.jbpm.logging.db.DbLoggingServiceFactory' />"
			+ "<service name='authentication' factory='org.jbpm.security.authentication.DefaultAuthenticationServiceFactory' />"
			+ "</jbpm-context></jbpm-configuration>";

	private static JbpmConfiguration jbpmConfiguration;

	private JbpmContext context;
	private boolean held;

	/** Sets jBPM up on the database at jdbcUrl (its tables and the identity ones) and deploys deployDir's archives. */
	public static synchronized BPMEngineLocalHome boot(String jdbcUrl, String deployDir) throws Exception {
		Configuration cfg = new Configuration();
		cfg.addJar(new File(JbpmConfiguration.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		cfg.addResource("org/jbpm/identity/hibernate/identity.hbm.xml");
		cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
		cfg.setProperty("hibernate.connection.driver_class", "org.hsqldb.jdbc.JDBCDriver");
		cfg.setProperty("hibernate.connection.url", jdbcUrl);
		cfg.setProperty("hibernate.connection.username", "SA");
		cfg.setProperty("hibernate.cache.use_second_level_cache", "false");
		cfg.setProperty("hibernate.hbm2ddl.auto", "update");
		jbpmConfiguration = JbpmConfiguration.parseXmlString(JBPM_CFG);
		JbpmContext ctx = jbpmConfiguration.createJbpmContext();
		try {
			DbPersistenceServiceFactory persistence = (DbPersistenceServiceFactory) ctx.getServiceFactory("persistence");
			persistence.setConfiguration(cfg);
			persistence.setSessionFactory(cfg.buildSessionFactory());
			File[] archives = new File(deployDir).listFiles(File::isDirectory);
			Arrays.sort(archives);
			for (File archive : archives) {
				ctx.deployProcessDefinition(org.jbpm.graph.def.ProcessDefinition.parseParZipInputStream(zip(archive)));
			}
		} finally {
			ctx.close();
		}
		return BPMEngineLocal::new;
	}

	private static ZipInputStream zip(File folder) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : folder.listFiles(File::isFile)) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
		}
		zip.close();
		return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	public BPMEngineLocal() {
		context = jbpmConfiguration.createJbpmContext();
	}

	public JbpmContext getContext() {
		held = true;
		return context;
	}

	/** Ends a call's unit of work, so that no database transaction outlives a call that nothing removes. */
	private <T> T commit(T result) {
		if (!held) {
			context.close();
			context = jbpmConfiguration.createJbpmContext();
		}
		return result;
	}

	/** The latest version of each deployed workflow. */
	public List<ProcessDefinition> findInitiatorProcessDefinitions() {
		return commit(definitions(context.getGraphSession().findLatestProcessDefinitions()));
	}

	/** The workflows of that name: its latest version only, or all of them. */
	public List<ProcessDefinition> findProcessDefinitions(String name, boolean latest) {
		if (!latest) return commit(definitions(context.getGraphSession().findAllProcessDefinitionVersions(name)));
		org.jbpm.graph.def.ProcessDefinition definition = context.getGraphSession().findLatestProcessDefinition(name);
		return commit(definitions(definition == null ? new ArrayList() : Arrays.asList(definition)));
	}

	private List<ProcessDefinition> definitions(Collection definitions) {
		List<ProcessDefinition> out = new ArrayList<ProcessDefinition>();
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			org.jbpm.graph.def.ProcessDefinition definition = (org.jbpm.graph.def.ProcessDefinition) it.next();
			out.add(new ProcessDefinition(definition.getId(), definition.getName()));
		}
		return out;
	}

	public ProcessInstance newProcess(ProcessDefinition definition, boolean start) {
		org.jbpm.graph.exe.ProcessInstance instance = new org.jbpm.graph.exe.ProcessInstance(
				context.getGraphSession().loadProcessDefinition(definition.getId()));
		if (start) instance.signal();
		context.save(instance);
		return getProcess(instance.getId());
	}

	public ProcessInstance getProcess(long id) {
		Map variables = context.loadProcessInstance(id).getContextInstance().getVariables();
		return commit(new ProcessInstance(id, variables == null ? new HashMap() : new HashMap(variables)));
	}

	/** Writes the value object's variables into the instance's context. */
	public void update(ProcessInstance process) {
		org.jbpm.graph.exe.ProcessInstance instance = context.loadProcessInstance(process.getId());
		for (Iterator it = process.getVariables().entrySet().iterator(); it.hasNext();) {
			Map.Entry variable = (Map.Entry) it.next();
			instance.getContextInstance().setVariable((String) variable.getKey(), variable.getValue());
		}
		context.save(instance);
		commit(null);
	}

	/** Leaves the start state. */
	public void startProcess(ProcessInstance process) {
		signal(process, null);
	}

	public void signal(ProcessInstance process, String transition) {
		org.jbpm.graph.exe.ProcessInstance instance = context.loadProcessInstance(process.getId());
		if (transition == null) instance.signal();
		else instance.signal(transition);
		context.save(instance);
		commit(null);
	}

	public List<TaskInstance> getPendingTasks(ProcessInstance process) {
		List<TaskInstance> out = new ArrayList<TaskInstance>();
		Collection tasks = context.loadProcessInstance(process.getId()).getTaskMgmtInstance().getTaskInstances();
		if (tasks == null) return commit(out);
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			org.jbpm.taskmgmt.exe.TaskInstance task = (org.jbpm.taskmgmt.exe.TaskInstance) it.next();
			if (!task.hasEnded()) out.add(new TaskInstance(task.getId()));
		}
		return commit(out);
	}

	public Token[] getTokens(long processId) {
		List tokens = context.loadProcessInstance(processId).findAllTokens();
		Token[] out = new Token[tokens.size()];
		for (int i = 0; i < out.length; i++) {
			org.jbpm.graph.exe.Token token = (org.jbpm.graph.exe.Token) tokens.get(i);
			out[i] = new Token(token.getId(), token.hasEnded());
		}
		return commit(out);
	}

	/** Closes the jBPM context, committing what was done through it. */
	public void remove() {
		context.close();
	}
}
