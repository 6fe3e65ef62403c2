/*
 * Forwards the library's integer message notifications, each a code and a value, to a managed
 * handler. The handler is registered with Mono's Android runtime when the class loads, and the
 * managed peer is activated on direct construction.
 */
package valvito;

public class MsgNotifier
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.fenvonix.vmievalib.VmiEvaLibMsgNotifier
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_messageInt:(II)V:GetMessageInt_IIHandler:Com.Mcf88.Vmievalib.IVmiEvaLibMsgNotifierInvoker, Mcf88\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.MsgNotifier, Rileva.Droid", MsgNotifier.class, __md_methods);
	}


	public MsgNotifier ()
	{
		super ();
		if (getClass () == MsgNotifier.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.MsgNotifier, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void messageInt (int code, int value)
	{
		// No code is filtered or translated here; every pair of values reaches the managed handler
		// as it arrives.
		n_messageInt (code, value);
	}

	private native void n_messageInt (int code, int value);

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
