/*
 * Subclass of BaseStandardView that overrides only onCreate, routing it to its own native
 * n_onCreate instead of the parent's. Every other callback keeps the forwarding inherited from
 * BaseStandardView and BaseInitView. The class registers its managed type on load and activates
 * that peer only for exact instances.
 */
package valrara;

public class BaseStandardViewAsync
	extends valrara.BaseStandardView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Views.BaseStandardViewAsync, Rileva.Droid", BaseStandardViewAsync.class, __md_methods);
	}


	public BaseStandardViewAsync ()
	{
		super ();
		if (getClass () == BaseStandardViewAsync.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardViewAsync, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public BaseStandardViewAsync (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseStandardViewAsync.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.BaseStandardViewAsync, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);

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
