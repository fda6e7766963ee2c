/*
 * Decrypts a Base64 string whose first 16 decoded bytes are a salt and the rest AES-256-CBC
 * ciphertext. decrypt derives key and IV by chaining SHA-256 digests over the fixed passphrase
 * plus salt, then runs the cipher; main only prints one sample decryption. Any failing step prints
 * the stack trace and returns null.
 */
package com.velvozo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 復号化のテストメインクラス
 *
 */
public class Crypt {
	
private static String CRYPT_ALGO_NAME = "AES/CBC/PKCS5Padding";
private static String HASH_ALGO_NAME = "SHA-256";
private static String PASS = "CRYPT_PASSPHRASE_PLACEHOLDER";
    /**
     * メインメソッド.
     */
    public static void main(String[] args) {
        try {
System.out.println("Encrypted :" + "vrRpShah5IrIRmvYuBXA8IQldREfLuSZBpd67hc0z00=");
Crypt crypt2 = new Crypt();
String DdecData = crypt2.decrypt("vrRpShah5IrIRmvYuBXA8IQldREfLuSZBpd67hc0z00=");
System.out.println("Decrypted :" + DdecData);

        } catch (Exception e) {
          e.printStackTrace();
        }
    }



    /**
     * 復号化メソッド。
     * @param encData 文字列暗号化されたデータ
     * @return String 元の文字列
     */
    public String decrypt(String encData) {
          try {
          	MessageDigest md = MessageDigest.getInstance(HASH_ALGO_NAME);
          	
          	byte[] encDataBytes = null;
          	byte[] encData2 = null;

          	encDataBytes = org.apache.commons.codec.binary.Base64.decodeBase64(encData.getBytes());
			//先頭16バイトがソルト、残りが暗号データ
			byte[] saltt = java.util.Arrays.copyOfRange(encDataBytes, 0, 16);
			// Decoded input shorter than 16 bytes makes this copy throw, which the catch turns
			// into a null return.
			byte[] datat = java.util.Arrays.copyOfRange(encDataBytes, 16, encDataBytes.length);
			byte[] passSalt = org.apache.commons.lang.ArrayUtils.addAll(PASS.getBytes(), saltt);
			//OpenSSL EVP_BytesToKey 方式で鍵とIVを導出
			List <byte[]> digests = new ArrayList<byte[]>();
			md.update(passSalt);
			digests.add(md.digest());
			byte[] keyIv = digests.get(0);	
			// Three 32-byte digests give 96 bytes: D1 = H(pass+salt), D2 = H(D1+pass+salt), D3 =
			// H(D2+pass+salt). digest() resets md, so each update starts fresh.
			for(int i = 1; i < 3; i++){
			    md.update(org.apache.commons.lang.ArrayUtils.addAll(digests.get(i-1), passSalt));
			    digests.add(md.digest());
			    keyIv = org.apache.commons.lang.ArrayUtils.addAll(keyIv, digests.get(i));
			}

//キーは16バイト,24バイト,32バイトの3種類
			byte[] key = java.util.Arrays.copyOfRange(keyIv, 0, 32);
			SecretKeySpec sks = new SecretKeySpec(key, "AES");                 

          	// The IV is bytes 32 to 47, the first half of D2, matching the 16-byte AES block; D3
          	// is never used.
          	byte[] iv = java.util.Arrays.copyOfRange(keyIv, 32, 32 + 16);
            IvParameterSpec ivspec = new IvParameterSpec(iv);
          	
Cipher cipher =null;
          cipher = Cipher.getInstance(CRYPT_ALGO_NAME);
          	cipher.init(Cipher.DECRYPT_MODE, sks, ivspec);
          	
          	encData2 = cipher.doFinal(datat);
          	// Converts the plaintext bytes with the platform default charset.
          	String abc = new String(encData2);

        	return abc;
        } catch (Exception e){
        	 e.printStackTrace();
        }
		return null;
    }
}
