/*
 * Dialog fragment whose onCreateDialog runs in managed code. It adds a constructor that passes an
 * activity, a title, a message and an item array to the managed peer. Registration, activation and
 * reference holding follow the same pattern as the other dialogs.
 */
package evtano;

public class ListDialog
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.Dialogs.ListDialog, Rileva.Droid", ListDialog.class, __md_methods);
	}


	public ListDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ListDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.ListDialog, Rileva.Droid",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { contentLayoutId }
			);
		}
	}


	public ListDialog ()
	{
		super ();
		if (getClass () == ListDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.ListDialog, Rileva.Droid",
					"",
					this,
					new java.lang.Object[] {  }
			);
		}
	}


	/**
	 * Only the activity, the strings and the array reference are handed over here; this Java class
	 * stores none of them, so what the list shows depends on the managed peer.
	 */
	public ListDialog (android.app.Activity activity, java.lang.String title, java.lang.String message, java.lang.String[] items)
	{
		super ();
		if (getClass () == ListDialog.class) {
			// Four managed types, colon-separated, match the four array elements in order; adding
			// or reordering a parameter means changing both the type string and the array.
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.ListDialog, Rileva.Droid",
					"Android.App.Activity, Mono.Android:System.String, System.Private.CoreLib:System.String, System.Private.CoreLib:System.String[], System.Private.CoreLib",
					this,
					new java.lang.Object[] { activity, title, message, items }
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
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
