package com.quatetro.wutil;

/** Thread of the kernel; a null group means the group of the creating thread. */
public class WThread extends Thread
{
	public WThread(Runnable target)
	{
		super(target);
	}

	public WThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}
}
