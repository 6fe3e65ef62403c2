/*
 * Stands in on the Java side for a managed view holder type: it registers no native methods,
 * activates its managed peer when built as this exact class, and keeps added objects reachable
 * until cleared.
 */
package rentebex;

public class ViewHolderIncassiAmmanchi
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Adapters.ViewHolderIncassiAmmanchi, Rileva.Droid", ViewHolderIncassiAmmanchi.class, __md_methods);
	}


	public ViewHolderIncassiAmmanchi ()
	{
		super ();
		if (getClass () == ViewHolderIncassiAmmanchi.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Adapters.ViewHolderIncassiAmmanchi, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily, so an instance that never gets a reference holds no list.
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
