/*
 * Runs the app headless as a program: main hands the Run test to JUnitCore, which brings up
 * Robolectric and AgtTestBase's backend, then prints any failure traces and exits with 0 on
 * success and 1 otherwise. Run starts the launcher activity from its launch intent and follows at
 * most ten screens, printing each one's visible texts.
 */
package com.selvino.igentuan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine (README: mvn -q test-compile exec:exec@app). Robolectric is the host: AgtApp and
 * the manifest's launcher activity start inside its sandbox against the backend stand-in on 127.0.0.1; each screen
 * the app opens is followed and what it shows is printed.
 */
public class AppStart {

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Run.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	public static class Run extends AgtTestBase {
		@Test
		public void start() throws Exception {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			System.out.println("backend stand-in: " + System.getProperty("agt.home_url"));
			Activity a = start(launchClass(launch), launch);
			// Stops after ten screens, or sooner when a screen asks for no next activity.
			for (int i = 0; i < 10 && a != null; i++) {
				idle(3);
				System.out.println("== " + a.getClass().getSimpleName() + ": " + screen(a));
				// The sleep and second idle let background replies and delayed jumps land before
				// the next screen is followed.
				Thread.sleep(500);
				idle(3);
				a = followNext();
			}
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> launchClass(Intent launch) throws Exception {
			return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		}
	}
}
