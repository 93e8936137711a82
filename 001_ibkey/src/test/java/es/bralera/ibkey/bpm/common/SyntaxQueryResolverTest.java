package es.bralera.ibkey.bpm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SyntaxQueryResolverTest {

	@Test
	public void replacesEachVariable() {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("nom", "Joan");
		vars.put("dies", Integer.valueOf(3));
		assertEquals("Joan signa en 3 dies (Joan)", SyntaxQueryResolver.resolve("#{nom} signa en #{dies} dies (#{nom})", vars));
	}

	@Test
	public void nullTextOrNullMap() {
		assertNull(SyntaxQueryResolver.resolve(null, new HashMap()));
		assertEquals("#{nom}", SyntaxQueryResolver.resolve("#{nom}", null));
	}
}
