import java.security.MessageDigest;

/**
 * MD5 digest fed with Update and ended with Final, as CRAM_MD5_Compute uses it.
 */
public class CMD5
{
	private MessageDigest md5 = null;
	private byte[] digest = new byte[16];

	///////////////////////////////////////////////////////////////////////////////
	public CMD5()
	{
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) { FCException.handleException(e); }
	}

	///////////////////////////////////////////////////////////////////////////////
	public void Update(byte[] data, int length)
	{
		md5.update(data, 0, length);
	}

	///////////////////////////////////////////////////////////////////////////////
	// ends the digest; the first 32 bytes returned are its lower-case hex text
	public byte[] Final()
	{
		digest = md5.digest();
		byte[] hex = new byte[32];
		for (int i = 0; i < 16; i++) {
			hex[2 * i] = (byte)Character.forDigit((digest[i] >> 4) & 0x0f, 16);
			hex[2 * i + 1] = (byte)Character.forDigit(digest[i] & 0x0f, 16);
		}
		return hex;
	}

	///////////////////////////////////////////////////////////////////////////////
	// the 16 raw bytes of the digest that Final ended
	public byte[] Digest()
	{
		return digest;
	}
}
