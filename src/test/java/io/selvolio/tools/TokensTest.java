package io.selvolio.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.selvolio.uas.extensions.option.LoginAttack;

import org.junit.Test;

public class TokensTest {

	static final String SGIN = "2be003216091444045e6bf30ceba7e7d3ab144179a125dbeeab24a10d0291bc9b5c7";
	static final String AT = "48e0020be0040105333519058966fb4941cd97f2348ec7070edf51632919331416f8ec3fc92823d994a9a2b1567ae96643b37519114e2774d7186caa01260e06";

	@Test
	public void loginAttackVectorSignsBothWays() {
		String[] ts = Tokens.deserialization(SGIN);
		assertArrayEquals(new String[] { "16091444045", "e6bf30ceba7e7d3ab144179a125dbeeab24a10d0291bc9b5c7" }, ts);
		assertEquals(ts[1], LoginAttack.sgin("123456", ts[0], "a80fcdc4d448ef13ccf99aa7c2c8b249841f586e",
				"8b8720c23b3aaec40ff3d101dea3a31c657ed9483d392b00420f5c2303f38b66"));
		assertEquals(SGIN, Tokens.serialization(ts));
	}

	@Test
	public void testdataVectorAndLongFields() {
		String[] ts = Tokens.deserialization(AT);
		assertEquals(4, ts.length);
		assertEquals("10533351", ts[0]);
		assertEquals("16329193314", ts[2]);
		assertEquals(64, ts[3].length());
		assertEquals(AT, Tokens.serialization(ts));
		String big = new String(new char[70000]).replace('\0', 'x');
		String tk = Tokens.serialization(big, "", "abcdefghijklmn");
		assertTrue(tk.startsWith("3f000111700e000e"));
		assertArrayEquals(new String[] { big, "", "abcdefghijklmn" }, Tokens.deserialization(tk));
	}

	@Test
	public void malformedGivesNull() {
		for (String bad : new String[] { null, "", "z", "2b", "2b0016091444045", SGIN + "0", SGIN.substring(1),
				"2be00z216091444045e6bf30ceba7e7d3ab144179a125dbeeab24a10d0291bc9b5c7", "fffffffff" }) {
			assertNull(bad, Tokens.deserialization(bad));
		}
	}

	@Test
	public void randomStringIsLettersAndDigits() {
		String r = Tokens.randomString(256);
		assertTrue(r.matches("[A-Za-z0-9]{256}"));
		assertTrue(!r.equals(Tokens.randomString(256)));
	}
}
