/*
 * Stand-in for the maker's Seycon identity service (es.bralera.bpm, not to be had): the group, role and
 * user look-ups ibkey makes, read with JDBC from the jBPM identity tables of the stand-in host's datasource,
 * the database that ibkey's Hibernate session sees.
 */
package es.bralera.bpm.identity.seycon;

import es.bralera.bpm.identity.seycon.vo.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import stubs.jboss.HostContextFactory;

public class IdentityManager {

	private static final String USERS = "select u.NAME_, u.EMAIL_, u.NOM_, u.LLINATGES_, u.NIF_ from JBPM_ID_USER u ";
	private static final String MEMBERSHIPS = " from JBPM_ID_MEMBERSHIP m join JBPM_ID_USER u on m.USER_ = u.ID_ join JBPM_ID_GROUP g on m.GROUP_ = g.ID_ ";

	/** "GROUP/ROLE" of each of the user's memberships. */
	public Collection<String> obtenirGrupsPerCodiUsuari(String codiUsuari) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String[] row : query("select g.NAME_, m.ROLE_" + MEMBERSHIPS + "where u.NAME_ = ?", codiUsuari)) {
			out.add(row[0] + "/" + row[1]);
		}
		return out;
	}

	/** Codes of the users who hold the role in the group (groups have no subgroups here, so recursive changes nothing). */
	public Collection<String> obtenirUsuarisPerRolQuePertanyenAlGrup(String rol, String grup, boolean recursive) throws Exception {
		return firstColumn(query("select distinct u.NAME_" + MEMBERSHIPS + "where m.ROLE_ = ? and g.NAME_ = ?", rol, grup));
	}

	/** Codes of the users who hold the role in any group. */
	public Collection<String> obtenirUsuarisPerRol(String rol) throws Exception {
		return firstColumn(query("select distinct u.NAME_" + MEMBERSHIPS + "where m.ROLE_ = ?", rol));
	}

	public es.bralera.bpm.identity.vo.User obtenirUsuariPerNif(String nif) throws Exception {
		return user(query(USERS + "where u.NIF_ = ?", nif));
	}

	public es.bralera.bpm.identity.vo.User obtenirUsuariPerCodi(String codi) throws Exception {
		return user(query(USERS + "where u.NAME_ = ?", codi));
	}

	private User user(List<String[]> rows) {
		if (rows.isEmpty()) return null;
		String[] row = rows.get(0);
		return new User(row[0], row[1], row[2], row[3], row[4]);
	}

	private List<String> firstColumn(List<String[]> rows) {
		List<String> out = new ArrayList<String>();
		for (String[] row : rows) out.add(row[0]);
		return out;
	}

	private List<String[]> query(String sql, String... params) throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup(HostContextFactory.DATASOURCE);
		Connection con = ds.getConnection();
		try {
			PreparedStatement st = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) st.setString(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			List<String[]> rows = new ArrayList<String[]>();
			while (rs.next()) {
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++) row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			con.close();
		}
	}
}
