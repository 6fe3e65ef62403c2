// Stand-in for the Xamarin.Android runtime (not in this repo): keeps the application context that
// the runtime starts the managed side with.
package mono;

import android.content.Context;

public final class MonoPackageManager
{
	private static Context context;

	private MonoPackageManager ()
	{
	}

	public static void setContext (Context ctx)
	{
		context = ctx;
	}

	public static Context getContext ()
	{
		return context;
	}
}
