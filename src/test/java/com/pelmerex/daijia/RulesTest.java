/*
 * Unit checks of helpers the app relies on: the DES round trip and its handling of quoted and
 * tampered input, the Shanghai ring test, the mapping between city names and codes over a list of
 * opened cities, and pinyin spelling.
 */
package com.pelmerex.daijia;

import com.baidu.mapapi.model.LatLng;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.CityInfo;
import com.pelmerex.daijia.net.Encryption;

import org.junit.Test;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {

	@Test
	public void encryptionRoundTripsAcceptsQuotedFormAndRejectsTampering() throws Exception {
		String plain = "{\"cusName\":\"张三\",\"startPlace\":\"上海市黄浦区人民大道120号\"}";
		String cipher = Encryption.encryptDES(plain);
		assertEquals(plain, Encryption.decryptDES(cipher));
		// decryptDES accepts the text wrapped in double quotes as well.
		assertEquals(plain, Encryption.decryptDES("\"" + cipher + "\""));
		byte[] raw = Base64.getDecoder().decode(cipher);
		// In CBC each ciphertext byte XORs into the matching byte of the next plaintext block.
		// With 8-byte DES blocks, byte length-9 lands on the final plaintext byte, the padding.
		raw[raw.length - 9] ^= 1; // CBC: flips a bit of the padding byte
		String tampered = Base64.getEncoder().encodeToString(raw);
		GeneralSecurityException e = assertThrows(GeneralSecurityException.class, () -> Encryption.decryptDES(tampered));
		// Either exception is accepted, as the provider may report the bad block either way.
		assertTrue(e instanceof BadPaddingException || e instanceof IllegalBlockSizeException);
	}

	@Test
	public void shanghaiRingIsDecidedByPolygonOnlyInShanghai() {
		assertEquals("0", Tools.iscircle(new LatLng(31.2303, 121.4737), "上海"));
		assertEquals("1", Tools.iscircle(new LatLng(31.0500, 121.2100), "上海"));
		// Outside 上海 the polygon is not consulted, so a point in 杭州 gives 0.
		assertEquals("0", Tools.iscircle(new LatLng(30.2592, 120.1302), "杭州"));
	}

	@Test
	public void cityCodesMapBothWaysOverOpenedCities() {
		ArrayList<CityInfo> opened = new ArrayList<>();
		opened.add(city("北京", "110100"));
		opened.add(city("上海", "310100"));
		assertEquals("310100", Tools.getcitycode(opened, "上海"));
		// The name 北京市 still finds 北京's code; an unopened city gives 00000, and an unknown code
		// gives null.
		assertEquals("110100", Tools.getcitycode(opened, "北京市"));
		assertEquals("00000", Tools.getcitycode(opened, "杭州"));
		assertEquals("上海", Tools.citycodeToCity(opened, "310100"));
		assertNull(Tools.citycodeToCity(opened, "330100"));
	}

	@Test
	public void spellKeepsCharactersThatHaveNoPinyin() {
		// Characters without pinyin, such as the full-width brackets, are kept as they are.
		assertEquals("beijing（dong）", Tools.converterToSpell("北京（东）"));
	}

	private static CityInfo city(String name, String code) {
		CityInfo city = new CityInfo();
		city.setCityName(name);
		city.setCityCode(code);
		return city;
	}
}
