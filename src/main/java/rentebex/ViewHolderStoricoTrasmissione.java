/*
 * Java object backing a managed view holder type; it forwards nothing, activates the managed peer
 * when this exact class is constructed, and keeps handed references reachable.
 */
package rentebex;

public class ViewHolderStoricoTrasmissione
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Adapters.ViewHolderStoricoTrasmissione, Rileva.Droid", ViewHolderStoricoTrasmissione.class, __md_methods);
	}


	public ViewHolderStoricoTrasmissione ()
	{
		super ();
		// The empty signature and empty argument array select the managed no-argument constructor.
		if (getClass () == ViewHolderStoricoTrasmissione.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Adapters.ViewHolderStoricoTrasmissione, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
