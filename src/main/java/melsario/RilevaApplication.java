/*
 * Application subclass whose onCreate and static LeggiMemoria hand off to native methods, while
 * monodroidAddReference and monodroidClearReferences keep a list of objects alive.
 */
package melsario;

import mono.MonoPackageManager;

public class RilevaApplication
	extends android.app.Application
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:()V:GetOnCreateHandler\n" +
			"n_LeggiMemoria:()Ljava/lang/String;:__export__\n" +
			"";
	}


	public RilevaApplication ()
	{
		super ();
		MonoPackageManager.setContext (this);
	}


	public void onCreate ()
	{
		n_onCreate ();
	}

	private native void n_onCreate ();


	public static java.lang.String LeggiMemoria ()
	{
		return n_LeggiMemoria ();
	}

	private static native java.lang.String n_LeggiMemoria ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
