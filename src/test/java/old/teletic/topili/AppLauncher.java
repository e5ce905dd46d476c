package old.teletic.topili;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app without a device: the manifest's LAUNCHER activity under Robolectric. Run as
 * mvn -q test -Dtest=AppLauncher -Dsteps="type:id=text,click:id,..." ; each step's screen is
 * printed. Not a test (its name does not end in Test, so plain mvn test skips it).
 */
@RunWith(TopiliTestRunner.class)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Ui ui = new Ui((Class) Class.forName(intent.getComponent().getClassName()), intent);
        System.out.println(ui.dump());
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            String[] s = step.split(":", 2);
            if (s[0].equals("click")) {
                ui.click(s[1]);
            } else if (s[0].equals("type")) {
                String[] kv = s[1].split("=", 2);
                ui.type(kv[0], kv[1]);
            }
            System.out.println("> " + step + "\n" + ui.dump());
        }
    }
}
