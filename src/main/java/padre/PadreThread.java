/*
 * Runs 100 one-second iterations, printing each. With step-over set it suspends after each one and
 * polls every 100 ms until resumed.
 */
package padre;

class PadreThread extends MyThread
{
	final Padre padre;
	
	PadreThread(Padre padre)
	{
		super();
		this.padre = padre;
	}
	
	@Override
	public void run()
	{		
		int i = 0;
		while (i < 100)
		{
			System.out.println("Iteration " + i++);
			try
			{
				sleep(1000);
				if (stepOver) suspendThread();
				
				// wait until Suspend button is pushed
					synchronized (padre.thread)
					{
						while (threadSuspended) sleep(100);
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
