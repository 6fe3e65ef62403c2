/*
 * Routes the two IrDA port callbacks from Java into managed Mono code. Each public callback calls
 * a matching native method. The static block registers those native methods with the Mono runtime.
 * The object also keeps a list of Java objects it holds on to.
 */
package mono.com.datalogic.irda;

public class IrdaPortListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.belnozo.irda.IrdaPortListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onIrdaPortAvailable:()V:GetOnIrdaPortAvailableHandler:Com.Datalogic.Irda.IIrdaPortListenerInvoker, Memor20\n" +
			"n_onIrdaPortUnavailable:()V:GetOnIrdaPortUnavailableHandler:Com.Datalogic.Irda.IIrdaPortListenerInvoker, Memor20\n" +
			"";
		mono.android.Runtime.register ("Com.Datalogic.Irda.IIrdaPortListenerImplementor, Memor20", IrdaPortListenerImplementor.class, __md_methods);
	}

	public IrdaPortListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here; a subclass skips
		// this call.
		if (getClass () == IrdaPortListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Datalogic.Irda.IIrdaPortListenerImplementor, Memor20", "", this, new java.lang.Object[] {  });
	}


	public void onIrdaPortAvailable ()
	{
		n_onIrdaPortAvailable ();
	}

	private native void n_onIrdaPortAvailable ();


	public void onIrdaPortUnavailable ()
	{
		n_onIrdaPortUnavailable ();
	}

	private native void n_onIrdaPortUnavailable ();

	/**
	 * Created on the first monodroidAddReference call and emptied by monodroidClearReferences, so
	 * added objects stay reachable while this peer holds them.
	 */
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
