/*
 * Dialog fragment whose dialog is built by managed code. The static block registers onCreateDialog
 * for dispatch, and each of the three constructors creates the managed peer with its own
 * arguments. The reference list holds Java objects that the peer needs kept reachable.
 */
package evtano;

public class AlertDialog
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.Dialogs.AlertDialog, Rileva.Droid", AlertDialog.class, __md_methods);
	}


	public AlertDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == AlertDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.AlertDialog, Rileva.Droid",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { contentLayoutId }
			);
		}
	}


	public AlertDialog ()
	{
		super ();
		if (getClass () == AlertDialog.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.AlertDialog, Rileva.Droid",
					"",
					this,
					new java.lang.Object[] {  }
			);
		}
	}


	public AlertDialog (java.lang.String title, java.lang.String message)
	{
		super ();
		if (getClass () == AlertDialog.class) {
			// The signature string lists the managed parameter types, colon-separated, in the same
			// order as the argument array: here title, then message.
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Services.Dialogs.AlertDialog, Rileva.Droid",
					"System.String, System.Private.CoreLib:System.String, System.Private.CoreLib",
					this,
					new java.lang.Object[] { title, message }
			);
		}
	}


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle savedInstanceState)
	{
		// The dialog handed back to the fragment is whatever the managed handler builds from the
		// saved state, which is null on first creation.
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
