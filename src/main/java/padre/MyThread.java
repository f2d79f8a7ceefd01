package padre;

import javax.swing.JButton;

/**
 * Holds the static state of the Ajax thread, and a static reference to the current 
 * "play" or "pause" button which is a JButton on the toolbar. This static reference allows for easy handling of threads with only one or two lines of code.
 *
 */
class MyThread extends Thread{
	
	/**
	 * All state here is static and shared, and the button text tracks it: Start, Suspend, Resume,
	 * Finished.
	 */
	public static boolean hasStarted = false;						//hasStarted is set true once something has been sent for Ajax
	protected static boolean threadSuspended = false;					//Describes where the Ajax thread is currently suspended or not
	public static boolean stepOver = false;							//If set to true this will render the Ajaxed network in a finished state instead of an animated transition
	public static JButton suspendResume = new JButton("Start");		//the button used to start/pause the Ajax (shown on toolbar)

	/*
	 * Resets to a not started, unsuspended state
	 */
	public static void endThread(){
		hasStarted = false;
		threadSuspended = false;
		suspendResume.setText("Start");					//Reset the button to a 'start' state
	}
	
	public static void invertState(){
		if(threadSuspended)
			resumeThread();
		else
			suspendThread();
	}
	
	/**
	 * Returns true if an Ajax is running (not suspended!)
	 */
	public static boolean isRunning(){
		// Only suspension is tracked, so this is also true before anything has started.
		return !threadSuspended;
	}
	
	public static void resumeThread(){
		threadSuspended = false;
		suspendResume.setText("Suspend");			//Set the text to show the thread is running and CAN be suspended
	}
			
	public static void suspendThread(){
		threadSuspended = true;
		suspendResume.setText("Resume");			//Set the text to show the thread is suspended and CAN be resumed
	}
	
	public static void setStarted(boolean hasStarted) {
		MyThread.hasStarted = hasStarted;
		// Passing false shows Finished but leaves the suspended flag as it was.
		if(MyThread.hasStarted) resumeThread();
		else suspendResume.setText("Finished");
	}
	
}
