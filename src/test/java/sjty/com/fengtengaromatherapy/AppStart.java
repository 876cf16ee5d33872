package sjty.com.fengtengaromatherapy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sjty.com.fengtengaromatherapy.login.GuideActivity;

/**
 * The app's start here: `mvn test -Dtest=AppStart`. Robolectric creates App from the manifest, the
 * launcher activity starts with the vendor server and the device stand-ins running, and each screen
 * the app opens is followed; the last one is drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch();
        System.out.println("started: " + screen.getClass().getSimpleName());
        for (Activity next = Host.next(screen); next != null; next = Host.next(screen)) {
            screen = next;
            System.out.println("reached: " + screen.getClass().getSimpleName());
            if (screen instanceof GuideActivity) {
                Host.shot(screen, "target/guide.png");
                Host.click(screen, R.id.button);
            }
        }
        Host.shot(screen, "target/start.png");
        System.out.println("screen: " + screen.getClass().getName() + " (drawn to target/start.png)");
    }
}
