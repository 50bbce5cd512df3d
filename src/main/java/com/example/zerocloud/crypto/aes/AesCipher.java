/*
 * Implements BlockCipher with AES in CBC mode without padding, deriving both key and IV from one
 * secret. Each instance keeps a separate encryptor and decryptor, initialized once in the
 * constructor and each guarded by its own lock. encryptStream and decryptStream instead hand this
 * object and a size to ByteSink or ByteSource and lock on the instance itself. With NoPadding, the
 * block methods need input in whole 16-byte blocks, or the JCE throws IllegalBlockSizeException.
 */
package com.example.zerocloud.crypto.aes;

import com.example.zerocloud.core.stream.BlockCipher;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements BlockCipher {

  SecretKeySpec keySpec = null;
  IvParameterSpec ivSpec = null;
  Cipher cipher = null;
  Cipher encryptor = null;
  Cipher decryptor = null;

  /**
   * Set only by the String constructor; after the byte-array constructor it stays null, so getKey
   * returns null.
   */
  private String  key;

  /**
   * Any failure is only printed; the object is still built, with its cipher fields left null.
   */
  public AesCipher(String secret) {

	  try {
          key = secret;
		  byte[] secretarr = secret.getBytes("utf-8");
		  byte[] keyarr = new byte[32];
		  byte[] ivarr = new byte[16];

          // Copies at most 32 bytes of the encoded secret into the key and at most 16 into the IV,
          // both from offset 0, so the IV always equals the key's first 16 bytes. For example, a
          // 10-byte secret fills bytes 0 to 9 of each, and a 40-byte secret is cut to 32.
          System.arraycopy(secretarr,0,keyarr,0,secretarr.length < keyarr.length ? secretarr.length : keyarr.length);
          System.arraycopy(secretarr,0,ivarr,0,secretarr.length < ivarr.length ? secretarr.length : ivarr.length);


		  keySpec = new SecretKeySpec(keyarr, "AES");
		  ivSpec = new IvParameterSpec(ivarr);

		  cipher = Cipher.getInstance("AES/CBC/NoPadding");

		  encryptor = Cipher.getInstance("AES/CBC/NoPadding");

		  decryptor = Cipher.getInstance("AES/CBC/NoPadding");

		  // Each cipher is initialized only here. After every doFinal the JCE returns the Cipher
		  // to this initialized state, so each call starts again from the same IV instead of
		  // chaining from the previous call.
		  encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		  decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }


    /**
     * Uses the same derivation as the String constructor, but takes raw bytes and skips the UTF-8
     * step.
     */
    public AesCipher(byte[] secretarr) {

        try {
            byte[] keyarr = new byte[32];
            byte[] ivarr = new byte[16];

            System.arraycopy(secretarr,0,keyarr,0,secretarr.length < keyarr.length ? secretarr.length : keyarr.length);
            System.arraycopy(secretarr,0,ivarr,0,secretarr.length < ivarr.length ? secretarr.length : ivarr.length);

            keySpec = new SecretKeySpec(keyarr, "AES");
            ivSpec = new IvParameterSpec(ivarr);

            cipher = Cipher.getInstance("AES/CBC/NoPadding");

            encryptor = Cipher.getInstance("AES/CBC/NoPadding");

            decryptor = Cipher.getInstance("AES/CBC/NoPadding");

            encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * get the block size of the cipher in bytes
   * @return The number of bytes in the actual block. 128 bit in case of AES 
   */  
  @Override
  public int getBlockSize() {	  
	  return 16;  
  }

  /**
   * Encrypt the block 
   * @param block One block of data to be encrypted.
   * @return A byte array with the encrypted block. Decryption should be able to reverse the action
   * @throws BadPaddingException 
   * @throws IllegalBlockSizeException 
   */  
  @Override
  public byte[] encrypt(byte[] block) throws IllegalBlockSizeException, BadPaddingException {

	  // Cipher objects are not thread-safe, so calls that share this encryptor are serialized on
	  // it.
	  synchronized(encryptor){
	  return encryptor.doFinal(block);	
	  }
  }

  /**
   * Encrypt the block
   * @param block One block of data to be encrypted.
   * @return A byte array with the encrypted block. Decryption should be able to reverse the action
   * @throws BadPaddingException 
   * @throws IllegalBlockSizeException 
   */  
  @Override
  public byte[] encrypt(byte[] block, int s, int e) throws IllegalBlockSizeException, BadPaddingException {
	  synchronized(encryptor){
	  // doFinal reads the third argument as a length, not an end index: encrypt(buf, 16, 32)
	  // processes bytes 16 through 47.
	  return encryptor.doFinal(block, s, e);	
	  }
  }

  /**
   * Decrypt the block
   * @param block read from the input stream, that is one block.
   * @return A byte array with the decrypted block.
   * @throws BadPaddingException 
   * @throws IllegalBlockSizeException 
   */  
  @Override
  public byte[] decrypt(byte[] block,int unpad,int pad) throws IllegalBlockSizeException, BadPaddingException {
	  synchronized(decryptor){	 	
	  // unpad is passed as the input offset and pad as the length, so decrypt(buf, 0, 32) decrypts
	  // the first two blocks.
	  return decryptor.doFinal(block,unpad,pad);
	  }
  }

  /**
   * Encrypt the given data stream
   * @param input Input data stream to be encrypted
   * @return The output array having the encrypted stream using this block cipher
   */
  public synchronized byte[] encryptStream(byte [] input) {
	  // If write or flush throws, the error is printed and null is returned, because result is
	  // assigned only after both succeed.
	  byte [] result = null;
	  ByteArrayOutputStream stream = null;
	  ByteSink sink = null;

	  try{
	   stream = new ByteArrayOutputStream();
	   sink = new ByteSink(stream, this, input.length);
	   sink.write(input,0,input.length);
	   sink.flush();
	   result = stream.toByteArray();
	  }
	  catch(Exception e){
		 e.printStackTrace();
	  }
	  finally{
		  try{
		      // Closing a ByteArrayOutputStream has no effect, so closing it before the sink loses
		      // nothing.
		      stream.close();
		      sink.close();
		  }
		  catch(IOException ex){
			  ex.printStackTrace();
		  }
	  }

	  return result;
  }


  /**
   * Decrypt the given data stream
   * @param input Input data stream to be decrypted
   * @return The output array having the decrypted stream using this block cipher
   */
  public synchronized byte[] decryptStream(byte [] input,int originalSize) {
	  byte [] result = null;
	  // A null input fails here, outside the try, so that exception reaches the caller.
	  ByteArrayInputStream stream = new ByteArrayInputStream(input);
	  ByteSource source = new ByteSource(stream, this, originalSize);

	  try{
		  // The result is sized to originalSize up front and filled by one read call that spans
		  // its whole length.
		  result = new byte[originalSize];
		  source.read(result,0,result.length);

	  }
	  catch(Exception e){
		  e.printStackTrace();
	  }
	  finally{
		  try{
		      stream.close();
		      source.close();
		  }
		  catch(IOException ex){
			  ex.printStackTrace();
		  }
	  }

	  return result;
   }

  /**
   * returns the length of the initialization vector in bytes
   */  
	@Override
	public int getIvLength() {
		// Matches the 16-byte IV array the constructors build.
		return 16;
	}


	public final String getKey(){
        return key;
	}

}
