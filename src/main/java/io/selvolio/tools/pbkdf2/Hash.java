/*
 * Streaming hash contract: reset, feed bytes through the write overloads, then read the digest
 * with sum.
 */
package io.selvolio.tools.pbkdf2;

public interface Hash {
	  public void reset();
	  public void write(byte[] b);
	  public void write(byte b);
	  public void write(byte[] b,int offset,int length);
	  public byte[] sum(byte[] b);
	  public int size();
	  public int blockSize();
	  public Hash getHash();
}
