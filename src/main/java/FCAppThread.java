/**
 *  Thread class which keeps running an instance of FCPConnection until stopped
 */
public class FCAppThread extends Thread implements Runnable
{
	private FCPConnection fcp = null;
	/**
	 * Starts as stopped and only becomes running in the constructor.
	 */
	private volatile boolean stopFlag = true;
	
	///////////////////////////////////////////////////////////////////////////////
	public FCAppThread(FCPConnection fcpAct)
	{
		fcp = fcpAct;
		stopFlag = false;
	}

	public FCPConnection getFCP() { return fcp; }
		
	///////////////////////////////////////////////////////////////////////////////
	public void run()
	{
		Debug.Print(2, "**** FCAppThread run() ****\n");
		// stopFlag is volatile, so the loop sees stopRun from another thread. It also re-checks the
		// login state each pass.
		while (!stopFlag)
		{
			// The argument 300 is passed to getLoginState, and Run is called only while that call
			// returns true.
			if (fcp.getLoginState(300)) fcp.Run();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	public void stopRun()
	{
		stopFlag = true;
		Debug.Print(2, "**** FCAppThread stop() ****\n");
	}
}
