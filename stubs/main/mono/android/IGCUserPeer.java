// Stand-in for the Xamarin.Android runtime (not in this repo): the interface that every Java peer
// of a managed object implements, so the runtime's garbage collector can keep its references.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
