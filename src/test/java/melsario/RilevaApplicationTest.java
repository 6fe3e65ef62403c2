package melsario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import evtano.YesNoDialog;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import mono.MonoPackageManager;
import mono.android.IGCUserPeer;
import mono.android.TypeManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import valrara.BaseStandardViewSync;
import valrara.MenuHomeV;
import valrara.PuntiVenditaV;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RilevaApplicationTest.ShadowScreen.class, RilevaApplicationTest.ShadowMenuHome.class, RilevaApplicationTest.ShadowYesNoDialog.class })
public class RilevaApplicationTest {

    // Filled in call order by the three shadows; the natives test asserts its exact contents, so
    // only that test's calls may land here.
    static final List<Object> nativeCalls = new ArrayList<>();

    /** Stands for the managed side of the screen, fragment and dialog peers: records what reaches their natives. */
    @Implements(BaseStandardViewSync.class)
    public static class ShadowScreen extends ShadowActivity {
        /**
         * Stores the Bundle itself, so the test can check with assertSame that the very state
         * passed to create reached this method.
         */
        @Implementation
        protected void n_onCreate(Bundle savedInstanceState) {
            nativeCalls.add(savedInstanceState);
        }
    }

    @Implements(MenuHomeV.class)
    public static class ShadowMenuHome {
        /**
         * Returns a new View on the inflater's context so the fragment ends up with the non-null
         * view the test asserts.
         */
        @Implementation
        protected View n_onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            nativeCalls.add("n_onCreateView");
            return new View(inflater.getContext());
        }
    }

    @Implements(YesNoDialog.class)
    public static class ShadowYesNoDialog {
        /**
         * Filled by Robolectric with the dialog being shadowed, whose context builds the Dialog
         * that showNow needs.
         */
        @RealObject YesNoDialog dialog;

        @Implementation
        protected Dialog n_onCreateDialog(Bundle savedInstanceState) {
            nativeCalls.add("n_onCreateDialog");
            return new Dialog(dialog.requireContext());
        }
    }

    @Test
    public void hostCreatesAndStartsTheApplicationFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RilevaApplication);
        // The running application is the same instance MonoPackageManager keeps as its context.
        assertSame(app, MonoPackageManager.getContext());
        assertEquals("Rileva", app.getString(app.getApplicationInfo().labelRes));
        System.out.println("Host created and started " + app.getClass().getName());
    }

    @Test
    public void hostCreatesScreenFragmentAndDialogPeersThroughTheirNatives() {
        Bundle state = new Bundle();
        // Creating PuntiVenditaV must pass the same Bundle on to BaseStandardViewSync's
        // n_onCreate.
        Robolectric.buildActivity(PuntiVenditaV.class).create(state);
        assertSame(state, nativeCalls.get(0));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        MenuHomeV menu = new MenuHomeV();
        // commitNow runs the transaction at once, so the fragment's view exists when it is checked
        // next.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        assertNotNull(menu.getView());
        new YesNoDialog().showNow(host.getSupportFragmentManager(), "yesNo");
        assertEquals(List.of(state, "n_onCreateView", "n_onCreateDialog"), nativeCalls);
    }

    @Test
    public void everyPeerRegistersItsNativeMethodsAndActivatesItsManagedType() throws Exception {
        // Walks the compiled main classes; a path such as valrara/MenuHomeV.class becomes
        // valrara.MenuHomeV once the six characters of ".class" are cut and separators become
        // dots.
        Path classes = new File("target/classes").toPath();
        List<Class<?>> peers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(p).toString();
                if (!name.endsWith(".class") || name.startsWith("mono/android/"))
                    continue;
                String className = name.substring(0, name.length() - 6).replace(File.separatorChar, '.');
                if (!className.matches("(melsario|valrara|valvito|alberio|evtano|rentebex|brimetia|com\\.welrenor|mono\\.com)\\..*"))
                    continue;
                // Initialising the class runs its static initialiser before getManagedType is
                // asked, so a class that registers there is already recorded.
                Class<?> cls = Class.forName(className, true, getClass().getClassLoader());
                if (IGCUserPeer.class.isAssignableFrom(cls))
                    peers.add(cls);
            }
        }
        // Requiring more than 30 peers keeps a wrong or empty directory from letting the loop pass
        // with nothing checked.
        assertTrue(peers.size() > 30);
        int activated = 0;
        for (Class<?> cls : peers) {
            if (cls == RilevaApplication.class)
                continue; // the runtime registers the application class itself
            assertNotNull(cls.getName(), mono.android.Runtime.getManagedType(cls));
            // Abstract peers still need a managed type but cannot be constructed.
            if (Modifier.isAbstract(cls.getModifiers()))
                continue;
            Constructor<?> ctor;
            try {
                // Only public no-argument constructors are tried; peers without one are skipped.
                ctor = cls.getConstructor();
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (ctor.isSynthetic())
                continue; // added by Robolectric's instrumentation, not by the peer
            Object peer = ctor.newInstance();
            // Constructing the peer must activate exactly the managed type registered for its
            // class; TypeManager keys this by the instance, which the local variable keeps
            // reachable during the check.
            assertEquals(cls.getName(), mono.android.Runtime.getManagedType(cls), TypeManager.getActivatedType(peer));
            activated++;
        }
        assertTrue(activated > 30);
    }
}
