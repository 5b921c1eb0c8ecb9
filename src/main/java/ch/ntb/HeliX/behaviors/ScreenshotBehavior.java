/*
 * Singleton that takes screenshots on request but no more often than a minimum interval.
 * takeScreenshot only sets a flag. The next update that finds at least the interval, in seconds,
 * since the last shot takes the picture and clears the flag. Requests made sooner stay pending
 * until the interval has passed.
 */
package ch.ntb.HeliX.behaviors;

import org.xith3d.base.Xith3DEnvironment;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.utility.screenshots.ScreenshotEngine;

public class ScreenshotBehavior extends Behavior
{
	private ScreenshotEngine screenshotEngine = null;
	
	private String filename;
	private static ScreenshotBehavior instance;
	private boolean createAlphaChannel = false;
	private long lastShotTime;
	private boolean makeScreenShot;
	private float minimalShotInterval = 1;
	
	private ScreenshotBehavior()
	{
		this.filename = "files/screenshots/screenshot";
		String msi = System.getProperty("heliX.minimalScreenshotInterval");
		if( msi != null )
		{
			// The system property overrides the one-second default and is read once, when the
			// instance is created. A non-numeric value makes parseFloat throw.
			minimalShotInterval = Float.parseFloat(msi);
			System.out.println( "minimal Screenshot interval set to " + minimalShotInterval);
		}
		reset();
	}
	
	public boolean isPersistent()
	{
		return true;
	}

	@Override
	public void reset()
	{
		// A last shot time of -1 lets the first request go through as soon as the game time is at
		// least the interval.
		lastShotTime = -1;
		makeScreenShot = false;
	}
	
	public void setEnvironment(Xith3DEnvironment env)
	{
		this.screenshotEngine = env.getScreenshotEngine();
	}

	public static ScreenshotBehavior getInstance()
	{
		if ( instance == null )
			instance =  new ScreenshotBehavior();
		return instance;
	}
	
	public void takeScreenshot()
	{
		makeScreenShot = true;
	}

	public void update(long gameTime, long frameTime, TimingMode timingMode)
	{
		if (makeScreenShot)
		{
			// Example: with a 1 s interval and a last shot at 10 s, a request at 10.4 s waits and
			// is taken on the first update at or after 11 s.
			float deltaT = timingMode.getSecondsAsFloat((gameTime - lastShotTime));
			if( deltaT >= minimalShotInterval )
			{
				// Without setEnvironment no picture is taken, yet the request is still cleared and
				// the timer restarted.
				if( screenshotEngine != null )
				    screenshotEngine.takeScreenshot(this.filename, createAlphaChannel);
				lastShotTime = gameTime;
				makeScreenShot = false;
			}
		}
		
	}

}
