/*
 * Checks that MyResultMapper fills Dish's public fields from an H2 in-memory query by column
 * label, matched regardless of case, converting values to each field's type and skipping columns
 * without a field.
 */
package com.belnofen.servlet.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

class MyResultMapperTest {

	public static class Dish {
		public Long id;
		public String name;
		public Float rate;
		public String notInRow;
	}

	@Test
	void fillsPublicFieldsByColumnLabel() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:lib")) {
			List<Dish> rows = new MyResultMapper<Dish>(Dish.class).mapRows(
					con.createStatement().executeQuery("select 7 as ID, 'Dosa' as Name, 45.5 as rate, 1 as extra"));
			assertEquals(1, rows.size());
			assertEquals(7L, rows.get(0).id);
			assertEquals("Dosa", rows.get(0).name);
			// 45.5 is exactly representable as a float, so exact equality holds.
			assertEquals(45.5f, rows.get(0).rate);
			assertNull(rows.get(0).notInRow);
		}
	}
}
