/*
 * Reads the generated R's nested classes by reflection into maps from name to id and from id to
 * name, then checks each int line of target/R.txt. A name that R knows must have R's id, and a
 * name that R lacks must not use an id that R already gives out. Styleable entries and non-int
 * lines are skipped on both sides.
 */
package com.rendatia.im.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Every id that aapt gave (target/R.txt) is the one the kept R gives, and no other resource took a kept id. */
public class ResourceIdsTest {

	@Test
	public void aaptIdsMatchKeptR() throws Exception {
		Map<String, Integer> byName = new HashMap<String, Integer>();
		Map<Integer, String> byId = new HashMap<Integer, String>();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getFields()) {
				if (f.getType() == int.class && !type.getSimpleName().equals("styleable")) {
					byName.put(type.getSimpleName() + "/" + f.getName(), f.getInt(null));
					byId.put(f.getInt(null), type.getSimpleName() + "/" + f.getName());
				}
			}
		}
		for (String line : Files.readAllLines(Paths.get("target/R.txt"))) {
			// Fields are kind, resource type, name and id; Integer.decode reads the id's 0x hex
			// prefix.
			String[] p = line.split(" "); // "int layout login_activity 0x7f030080"
			if (!p[0].equals("int") || p[1].equals("styleable")) {
				continue;
			}
			String key = p[1] + "/" + p[2];
			int id = Integer.decode(p[3]);
			if (byName.containsKey(key)) {
				assertEquals(key, (int) byName.get(key), id);
			} else {
				assertFalse(key + " took the id of " + byId.get(id), byId.containsKey(id));
			}
		}
	}
}
