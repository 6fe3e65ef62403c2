/*
 * Base Java peer for managed device classes. It registers with Mono's Android runtime on load with
 * no overridden methods, activates its managed peer only when constructed directly, and keeps the
 * runtime's reference list. Subclasses such as BlueredDroid do their own activation.
 */
package valvito;

public class JavaBaseDispositivo
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.JavaBaseDispositivo, Rileva.Droid", JavaBaseDispositivo.class, __md_methods);
	}


	public JavaBaseDispositivo ()
	{
		super ();
		if (getClass () == JavaBaseDispositivo.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.JavaBaseDispositivo, Rileva.Droid", "", this, new java.lang.Object[] {  });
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
