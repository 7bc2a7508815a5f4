/**
 * The one place where the client reports an exception it has caught: the report goes to the debug
 * output, and the caller carries on.
 */
public class FCException
{
	///////////////////////////////////////////////////////////////////////////////
	public static void handleException(Exception e)
	{
		Debug.Print(1, "FCException: " + e + "\n");
	}
}
