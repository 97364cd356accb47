package com.obrilio.okey.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable nesneleri string'e çeviren ve string'den tekrar nesneye dönüştüren yardımcı sınıf.
 */
@SuppressWarnings( "unused" )
public class ObjectSerializer {

	/**
	 * String verileri tekrar bytelara aktarmak için.
	 * Serialize edilmiş veriler tekrar çözüme sokulabilmesi için ( deserialize ) tekrar bytelara ihatyaç var.
	 *
	 * @param encoded : data (string)
	 * @return : data (byte array)
	 */
	public static byte[] decodeBytes( String encoded ){
		// Expects an even length. An odd length throws when reading past the last pair, and
		// deserialize turns that into null.
		byte[] bytes = new byte[encoded.length() / 2]; // -> her 2 encoded karaktere karşılık, bayt olacak...

		for( int i = 0; i < encoded.length(); i += 2 ) {
			char current = encoded.charAt( i ); // İlk aşamada ilk char alınır.
			// Each character holds one nibble as an offset from 'a' (97), so only 'a' to 'p'
			// decode correctly. Example: "dm" gives (3 << 4) + 12 = 60 = 0x3C. "pp" gives 255,
			// which byte narrowing stores as -1.
			bytes[i / 2] += ( ( current - 97 ) << 4 ); // İlk aşamada önce bir offset değer çıkarılır ve 4 bit sola kaydırılır.
			char nextCurrent = encoded.charAt( i + 1 ); // 2.inci karakter alınır.
			bytes[i / 2] += ( nextCurrent - 97 ); // 2. inci karakta bir offset değer çıkarılır ve bytelara eklenir.
		}

		return bytes;
	}

	/**
	 * Serialize edilmiş veriyi çözüm yapan method.
	 *
	 * @param string : data (string)
	 * @return : data (object)
	 */
	public static Object deserialize( String string ){
		// Null or empty input and any read failure all yield null, so a caller cannot tell bad
		// data from an absent value.
		if( string == null || string.length() == 0 ) { return null; }
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream( decodeBytes( string ) );
			ObjectInputStream ois = new ObjectInputStream( bais );
			return ois.readObject();
		} catch( Exception e ) {
			return null;
		}
	}


	/**
	 * Byte arrayların string karşılığna çeviren method. Her bayt iki karaktere ('a' + 4 bit) dönüştürülür.
	 *
	 * @param bytes : data (byte array)
	 * @return : data (string)
	 */
	public static String encodeBytes( byte[] bytes ){
		StringBuffer strBuf = new StringBuffer();
		for( int i = 0; i < bytes.length; i++ ) {
			// The & 0xF drops the sign bits of negative bytes, so -1 encodes as "pp".
			strBuf.append( ( char ) ( ( ( bytes[i] >> 4 ) & 0xF ) + ( ( int ) 'a' ) ) );
			strBuf.append( ( char ) ( ( bytes[i] & 0xF ) + ( ( int ) 'a' ) ) );
		}
		return strBuf.toString();
	}

	/**
	 * Objeyi serialize eden method. Obje outputstream ile bytelara çevriliyor ve sonrasında bytelar
	 * string olarak birbirine bağlanıyor.
	 *
	 * @param filePojo : data (object)
	 * @return : data (string)
	 */
	public static String serialize( Serializable filePojo ){
		// Null encodes as an empty string, which deserialize turns back into null. A write failure
		// returns null instead.
		if( filePojo == null ) { return ""; }
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( filePojo );
			oos.close();
			return encodeBytes( baos.toByteArray() );
		} catch( Exception e ) {
			return null;
		}
	}


}
