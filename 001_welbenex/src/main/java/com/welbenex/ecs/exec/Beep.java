package com.welbenex.ecs.exec;

import java.awt.Toolkit;

/**
 * This static class handles the beep function.
 * 
 */
public class Beep
{
		private static boolean beepable = true;
		
		/**
		* Enable or disable the beep.
		* @param state <code>true</code> to allow beeping, <code>false</code>
		*     to suppress it
		*/
		public static final void setBeepEnabled (boolean state)
		{
				beepable = state;
		}
		
		public static void beep ()
		{
			try
			{
				if (beepable)
					Toolkit.getDefaultToolkit().beep();
			}
			catch (Throwable noToolkitAvailable)
			{
				// After one toolkit failure, beeping stays off until setBeepEnabled(true) is
				// called.
				beepable = false;
			}
	}
}
