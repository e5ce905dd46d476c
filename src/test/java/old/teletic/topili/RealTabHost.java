package old.teletic.topili;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost keeps tabs in a list and never adds their indicators to the
 * TabWidget, so screens that read the tab views (TopUp.setTabColor) fail. These shadows replace
 * it and implement nothing: the framework's TabHost and TabSpec run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
