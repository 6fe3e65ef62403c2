/*
 * Java-side peer for a managed view type. The static block registers the class with the Mono
 * runtime, each constructor activates the matching managed object, and the reference list keeps
 * Java objects reachable for that peer. The method list is empty, so no Java overrides are routed
 * to managed code.
 */
package brimetia;

public class TestRunnerV
	extends valrara.BaseStandardView
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Rileva.Droid.Tests.TestRunnerV, Rileva.Droid", TestRunnerV.class, __md_methods);
	}


	public TestRunnerV (int contentLayoutId)
	{
		super (contentLayoutId);
		// The managed peer is activated only when the instance is exactly this class; a subclass
		// instance skips this step.
		if (getClass () == TestRunnerV.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Tests.TestRunnerV, Rileva.Droid",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { contentLayoutId }
			);
		}
	}


	public TestRunnerV ()
	{
		super ();
		if (getClass () == TestRunnerV.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Tests.TestRunnerV, Rileva.Droid",
					"",
					this,
					new java.lang.Object[] {  }
			);
		}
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
