package standin;

import com.evreto.activity.DeviceRadarActivity;
import com.evreto.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, with two controller stand-ins in range: the
 * splash screen, then the controller list, whose texts are printed and whose picture is saved as
 * target/controller-list.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        new ControllerStandIn("00:11:22:33:44:55", "0GARDEN").putInRange();
        new ControllerStandIn("00:11:22:33:44:66", "0PATIO").putInRange();

        Robolectric.buildActivity(SplashScreen.class).setup();
        AppHost.idle(2000);
        DeviceRadarActivity radar = AppHost.startRequested();

        System.out.println("Controller list screen:");
        for (String text : AppHost.texts(radar.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        AppHost.savePicture(radar, "target/controller-list.png");
        System.out.println("Picture: target/controller-list.png");
    }
}
