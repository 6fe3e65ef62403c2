/*
 * Java peer of a managed screen built on valrara.BaseStandardViewSync. Its only override is the
 * options-menu callback, which goes straight to the managed handler bound in the static block. The
 * constructors activate the managed peer, and refList keeps the references that peer asks for.
 */
package valrara;

public class PuntiVenditaCercaV
	extends valrara.BaseStandardViewSync
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntiVenditaCercaV, Rileva.Droid", PuntiVenditaCercaV.class, __md_methods);
	}


	public PuntiVenditaCercaV ()
	{
		super ();
		if (getClass () == PuntiVenditaCercaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaCercaV, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	public PuntiVenditaCercaV (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PuntiVenditaCercaV.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntiVenditaCercaV, Rileva.Droid", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		// Returns the managed handler's verdict as is. That verdict decides whether the menu event
		// is consumed here or passed on.
		return n_onOptionsItemSelected (item);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem item);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Keeps obj strongly reachable for as long as this peer lives or until the references are
		// cleared. Duplicates are stored again.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
