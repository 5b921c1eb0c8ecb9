/*
 * Builds and shows a SplashScreen as a public field, then starts itself.
 */
package ch.ntb.HeliX.windows;

public class SplashScreenThread extends Thread{
	/**
	 * The field initializer runs before the constructor body, so the splash screen is built on the
	 * constructing thread before start().
	 */
	public SplashScreen splashScreen =  new SplashScreen();
	
	public SplashScreenThread(){
		start();
	}
	
}
