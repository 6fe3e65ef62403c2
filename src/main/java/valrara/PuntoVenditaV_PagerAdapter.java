/*
 * Supplies ViewPager2 with its pages. ViewPager2 asks getItemCount for the page count and
 * createFragment for each page, and both questions go to the managed peer. The static block binds
 * the two native methods at class load. Each of the three constructors mirrors one
 * FragmentStateAdapter constructor and activates the managed peer with the same arguments.
 */
package valrara;

public class PuntoVenditaV_PagerAdapter
	extends androidx.viewpager2.adapter.FragmentStateAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Two entries, one per overridden adapter method. Each lists the native name, its JNI
		// signature and the managed handler.
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_createFragment:(I)Landroidx/fragment/app/Fragment;:GetCreateFragment_IHandler\n";
		mono.android.Runtime.register ("Rileva.Droid.Views.PuntoVenditaV+PagerAdapter, Rileva.Droid", PuntoVenditaV_PagerAdapter.class, __md_methods);
	}


	public PuntoVenditaV_PagerAdapter (androidx.fragment.app.Fragment fragment)
	{
		super (fragment);
		if (getClass () == PuntoVenditaV_PagerAdapter.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV+PagerAdapter, Rileva.Droid", "AndroidX.Fragment.App.Fragment, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { fragment });
	}


	public PuntoVenditaV_PagerAdapter (androidx.fragment.app.FragmentActivity activity)
	{
		super (activity);
		if (getClass () == PuntoVenditaV_PagerAdapter.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV+PagerAdapter, Rileva.Droid", "AndroidX.Fragment.App.FragmentActivity, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { activity });
	}


	public PuntoVenditaV_PagerAdapter (androidx.fragment.app.FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle)
	{
		super (fragmentManager, lifecycle);
		// The managed type list joins the two parameter types with a colon, in the same order as
		// the argument array: fragmentManager first, lifecycle second.
		if (getClass () == PuntoVenditaV_PagerAdapter.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Views.PuntoVenditaV+PagerAdapter, Rileva.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment:AndroidX.Lifecycle.Lifecycle, Xamarin.AndroidX.Lifecycle.Common.Jvm", this, new java.lang.Object[] { fragmentManager, lifecycle });
	}


	@Override
	public int getItemCount ()
	{
		// The count bounds the positions ViewPager2 requests. For example, a count of 3 means
		// createFragment is asked for positions 0, 1 and 2.
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public androidx.fragment.app.Fragment createFragment (int position)
	{
		// FragmentStateAdapter calls this when a page needs a fragment, and the managed handler
		// builds the fragment for that position.
		return n_createFragment (position);
	}

	private native androidx.fragment.app.Fragment n_createFragment (int position);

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
