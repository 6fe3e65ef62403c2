/*
 * Dialog fragment with only the two base constructors. It routes onCreateDialog to a managed
 * handler and keeps Java references for its managed peer.
 */
package evtano;

public class YesNoDialog
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.Dialogs.YesNoDialog, Rileva.Droid", YesNoDialog.class, __md_methods);
	}


	/**
	 * Passes the layout id to the base constructor, then activates the managed peer with the same
	 * value as an Int32.
	 */
	public YesNoDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == YesNoDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.YesNoDialog, Rileva.Droid",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { contentLayoutId }
			);
		}
	}


	public YesNoDialog ()
	{
		super ();
		if (getClass () == YesNoDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.YesNoDialog, Rileva.Droid",
					"",
					this,
					new java.lang.Object[] {  }
			);
		}
	}


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle savedInstanceState)
	{
		return n_onCreateDialog (savedInstanceState);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle savedInstanceState);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Entries are appended without any duplicate check and held until monodroidClearReferences
		// empties the list. Because the list is created on first use, clearing before any add does
		// nothing.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
