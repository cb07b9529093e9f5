/*
 * Encrypts selected property values with AES in ECB mode without cipher padding. encode zero-pads
 * the UTF-8 bytes to a multiple of 16, encrypts them with the instance key and returns hex
 * prefixed by '#'. decrypt takes hex without that prefix, decrypts it and strips trailing zero
 * bytes. accept asks Glue's property filter which keys to encrypt; other values pass through
 * unchanged. Static helpers also take Base64 keys and data.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.B64;
import io.selvolio.tools.Bytes;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.IPropertiesEncoder;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 属性值加密
 *
 */
public class PropertiesEncoder implements IPropertiesEncoder{

	public static final String KEY_ALGORITHM = "AES";
	public static final String ALGORITHM = "AES/ECB/NoPadding";
	final static Charset utf8 = Charset.forName("utf-8");
	/**
	 * Always exactly 16 bytes after construction, giving AES-128.
	 */
	private byte[] key;
	
	static {
		try {
			KeyGenerator keyGenForAES = KeyGenerator.getInstance("AES");
			keyGenForAES.init(128);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PropertiesEncoder(byte[] key) {
		this.key = fiexdSlice(key, 16);
	}
	/**
	 * Finds the last nonzero byte and cuts everything after it, so [65,66,0,0] becomes [65,66]. An
	 * array already ending in a nonzero byte is returned as is, and an all-zero array becomes
	 * empty.
	 */
	public static byte[] escPadding(byte[] padding) {
		int pe=-1;
		for (int i = padding.length-1; i >=0; i--) {
			if(padding[i]!=0) {
				pe=i;
				break;
			}
		}
		if(pe==(padding.length-1)) {
			return padding;
		}
		byte[] b = new byte[pe+1];
		System.arraycopy(padding, 0, b, 0, pe+1);
		return b;
	}
	@Override
	public String encode(String k, String value) {
		if(value==null) {
			return null;
		}
		if(!accept(k)) {
			return value;
		}
		try {
			// A 20-byte value pads to 32 bytes, giving '#' plus 64 hex characters. On any
			// exception the plain value is returned.
			return "#"+Bytes.toHexString(encrypt(zeroPadding(value.getBytes(utf8), 16),key));
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
	}
	public String decrypt(String str) {
		byte[] b= Bytes.hexToBytes(str);
		
		try {
			// The cipher throws when the length is not a multiple of 16; the exception is printed
			// and null is returned.
			b=escPadding(decrypt(b,key));
			return new String(b, utf8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private static Key toKey(byte[] key) throws Exception {
		SecretKey secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
		return secretKey;
	}
	
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Key k = toKey(key);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return decrypt(data, getKey(key));
	}

	public static byte[] decrypt(String base64data, String key) throws Exception {
		return decrypt(B64.decode(base64data), getKey(key));
	}
	
	public static byte[]  encrypt(byte[] data, byte[] key) throws Exception {
		Key k = toKey(key);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
		
	}
	public static byte[]  encrypt(byte[] data, String key) throws Exception {
		return encrypt(data,getKey(key));
	}
	/**
	 * Uses the platform default charset. With no cipher padding, the byte length must already be a
	 * multiple of 16.
	 */
	public static byte[]  encrypt(String data, String key) throws Exception {
		return encrypt(data.getBytes(),getKey(key));
	}
	
	/**
	 * keyStr由base64String转换
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] getKey(String key) throws Exception {
		return B64.decode(key);
	}
	
	/**
	 * Rounds the length up to the next multiple of len with zero bytes. For example, 5 or 16 bytes
	 * with len 16 give 16, and 17 bytes give 32. Exact multiples return the same array.
	 */
	public static byte[] zeroPadding(byte[] padding,int len) {
		if((padding.length%len)>0) {
			byte[] b = new byte[(padding.length/len+1)*len];
			System.arraycopy(padding, 0, b, 0, padding.length);
			return b;
		}
		return padding;
	}
	
	/**
	 * Prints a slicing sample, then times a million construct-and-encode rounds and prints the
	 * rate per second.
	 */
	public static void main(String[] args) {
		byte[] b = new byte[]{123,123,34,21};
		b=fiexdSlice(b, 3);
		System.out.println(b.length);
		System.out.println(join(b, "-"));
		PropertiesEncoder pe=new PropertiesEncoder(new byte[]{0,1,2});
		long bt=System.currentTimeMillis();
		int  times=1000000;
		for (int i = 0; i < times; i++) {
			pe=new PropertiesEncoder(new byte[]{0,1,2,3,4,5,6,7,8,9,10,11});
			pe.encode("","中国中中中中中38098dfdjkljlsdfdsfdsuewwxcvckljlkvjdslkjflskdfjldsjflkdsjflsdjlkfjsdlflsdlfsdf");
		}
		System.out.println(times*1000/(System.currentTimeMillis()-bt));
	}

	/**
	 * Truncates or zero-pads to exactly len. With len 3, {123,123,34,21} keeps its first three
	 * bytes; with len 16, a 12-byte key gains four zeros.
	 */
	public static byte[] fiexdSlice(byte[] b, int len) {
		if(b.length==len) {
			return b;
		}else if(b.length>len) {
			byte[] dest = new byte[len];
			System.arraycopy(b, 0, dest, 0, len);
			return dest;
		}else {
			return zeroPadding(b,len);
		}
	}

	/**
	 * Writes each byte as an unsigned value followed by the separator, trailing one included. For
	 * example, {123,-1} with "-" gives "123-255-".
	 */
	public static String join(byte[] b,String j) {
		StringBuilder sb = new StringBuilder();
		for (byte t : b) {
			sb.append(Byte.toUnsignedInt(t)).append(j);
		}
		return sb.toString();
	}
	@Override
	public boolean accept(String key) {
		return Glue.getEncodeProps().encode(key);
	}
}
