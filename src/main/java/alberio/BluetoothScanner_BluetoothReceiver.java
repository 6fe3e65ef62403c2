/*
 * Passes every broadcast Intent this receiver gets, with its Context, straight to a native method
 * that the Mono runtime binds to a managed type when the class loads; it also holds objects that
 * must stay reachable from Java.
 */
package alberio;

public class BluetoothScanner_BluetoothReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		// Binds each newline-ended entry of name, JNI signature and handler to the named managed
		// type.
		mono.android.Runtime.register ("Rileva.Droid.Services.BluetoothScanner+BluetoothReceiver, Rileva.Droid", BluetoothScanner_BluetoothReceiver.class, __md_methods);
	}


	public BluetoothScanner_BluetoothReceiver ()
	{
		super ();
		if (getClass () == BluetoothScanner_BluetoothReceiver.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Services.BluetoothScanner+BluetoothReceiver, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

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
		// Does nothing when no reference was ever added, since the list is then still null.
		if (refList != null)
			refList.clear ();
	}
}
