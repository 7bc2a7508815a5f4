public class Debug
{
	/**
	 * The level starts at 9, so every message at level 9 or below is printed.
	 */
	private static int debugLevel = 9;//used to control what statues get printed

	// this is the single level version of print
	// anything up to and including debugLevel is printed.
	// increase debugLevel to see more debugging output
	static public void Print(int theLevel, String theMessage)
	{
		if (theLevel <= debugLevel) System.out.print(theMessage);
	}

	static public void PrintHexBytes(int theLevel, byte[] theMessage)
	{
		if (theLevel <= debugLevel) {
			// Prints each byte as unsigned hex without zero padding; for example, 0x0A prints as
			// "a".
			for (int Index = 0 ; Index < theMessage.length ; ++Index) Print(0, Integer.toHexString(theMessage[Index] & 0xff)+" ");
		}
		return;
	}

	static public void PrintHexBytes(int theLevel, byte[] theMessage, int theLength)
	{
		if (theLevel <= debugLevel) {
			// theLength must not exceed the array length.
			for (int Index = 0 ; Index < theLength ; ++Index) Print(0, Integer.toHexString(theMessage[Index] & 0xff)+" ");
		}
		return;
	}

	static public void setDebugLevel(int newDebugLevel) { debugLevel=newDebugLevel; }
}
