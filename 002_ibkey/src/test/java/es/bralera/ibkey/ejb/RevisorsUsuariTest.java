/*
 * Exercises reviewer configuration through the admin service and the role-based reviewer service.
 * The admin service adds and removes reviewer/user pairs and looks them up in both directions, as
 * codes, as User objects and as row arrays. The role-based service derives reviewers from a user's
 * roles and, in obtenirCodisRevisorsPerCodiUsuari, adds the configured ones. sorted turns any
 * result into ordered text, so the assertions do not depend on the order the services return.
 */
package es.bralera.ibkey.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.bralera.bpm.identity.seycon.vo.User;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceHome;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceLocal;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariServiceLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.Test;

public class RevisorsUsuariTest {

	@Test
	public void configuredReviewersAreAddedFoundAndRemoved() throws Exception {
		RevisorsUsuariAdminServiceLocal admin = EJBContainer.getRevisorsAdminService();
		// The reviewer code comes first and the reviewed user second, as the lookups in both
		// directions confirm.
		admin.afegirRevisorUsuari("mvidal", "apons");
		admin.afegirRevisorUsuari("rserra", "apons");

		assertEquals("[mvidal, rserra]", sorted(admin.findCodisRevisorsConfiguratsByCodiUsuari("apons")));
		assertEquals("[apons]", sorted(admin.findCodisRevisatsConfiguratsByCodiRevisor("rserra")));
		List<String> noms = new ArrayList<String>();
		// The collection is raw; each element is cast to User, and first name and surnames are
		// joined by one space.
		for (Object user : admin.findRevisorsConfiguratsByCodiUsuari("apons")) noms.add(((User) user).getNom() + " " + ((User) user).getLlinatges());
		assertEquals("[Maria Vidal Pons, Rosa Serra Coll]", sorted(noms));
		Collection revisats = admin.findRevisatsConfiguratsByCodiRevisor("mvidal");
		assertEquals("33333333P", ((User) revisats.iterator().next()).getNif());

		// Each row is an Object[] holding code, first name, surnames, NIF and a DG code, in that
		// order.
		Object[] rows = admin.findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(Arrays.asList("apons"));
		List<String> found = new ArrayList<String>();
		// Turning each row into a List gives it a readable toString for the comparison.
		for (Object row : rows) found.add(Arrays.asList((Object[]) row).toString());
		assertEquals("[[mvidal, Maria, Vidal Pons, 22222222J, DG_INNOVACIO], [rserra, Rosa, Serra Coll, 55555555K, DG_PRESSUPOSTS]]", sorted(found));
		rows = admin.findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(Arrays.asList("rserra"));
		assertArrayEquals(new Object[] { "apons", "Antoni", "Pons Mas", "33333333P", "DG_INNOVACIO" }, (Object[]) rows[0]);

		// Removing one pair leaves the other pair for that user in place.
		admin.eliminarRevisorUsuari("rserra", "apons");
		assertEquals("[mvidal]", sorted(admin.findCodisRevisorsConfiguratsByCodiUsuari("apons")));
		// A reviewer with no remaining pairs gets an empty array, not null.
		assertEquals(0, admin.findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(Arrays.asList("rserra")).length);
	}

	@Test
	public void theAdminHomeIsFoundByItsOwnName() throws Exception {
		// The system properties serve as the JNDI environment; narrowing the home and calling
		// create yields the local admin interface.
		Object home = new InitialContext(System.getProperties()).lookup(RevisorsUsuariAdminServiceHome.JNDI_NAME);
		RevisorsUsuariAdminServiceLocal admin = ((RevisorsUsuariAdminServiceHome) PortableRemoteObject.narrow(home, RevisorsUsuariAdminServiceHome.class)).create();
		admin.afegirRevisorUsuari("rserra", "convidat");
		assertEquals("[rserra]", sorted(admin.findCodisRevisorsConfiguratsByCodiUsuari("convidat")));
		// Removes the pair so later lookups for that user are unaffected.
		admin.eliminarRevisorUsuari("rserra", "convidat");
	}

	@Test
	public void reviewersFollowFromTheUsersRolesAndTheConfiguration() throws Exception {
		RevisorsUsuariServiceLocal service = EJBContainer.getRevisorsService();
		// These reviewers come from roles alone, with no configured pair; a user without matching
		// roles gets an empty collection.
		assertEquals("[apons, mvidal]", sorted(service.obtenirCodisRevisorsPerRolsUsuari("jsoler")));
		assertEquals("[]", sorted(service.obtenirCodisRevisorsPerRolsUsuari("convidat")));

		EJBContainer.getRevisorsAdminService().afegirRevisorUsuari("rserra", "jsoler");
		try {
			// The configured reviewer is added to the role-derived ones.
			assertEquals("[apons, mvidal, rserra]", sorted(service.obtenirCodisRevisorsPerCodiUsuari("jsoler")));
		} finally {
			// Runs in finally so the pair is removed even if the assertion fails.
			EJBContainer.getRevisorsAdminService().eliminarRevisorUsuari("rserra", "jsoler");
		}
	}

	static String sorted(Collection<String> codes) {
		// TreeSet sorts naturally and drops duplicates; toString gives "[a, b]", or "[]" when
		// empty.
		return new TreeSet<String>(codes).toString();
	}
}
