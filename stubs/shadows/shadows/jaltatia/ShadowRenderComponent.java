package shadows.jaltatia;

import com.jaltatia.applibs.util.TPHandles;
import com.jaltatia.media.rendercomponent.RenderComponent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Stand-in for the native side of {@code RenderComponent}: its render adapter is the component itself, which engines ask for the time shown. */
@Implements(className = "com.jaltatia.media.rendercomponent.RenderComponent", isInAndroidSdk = false)
public class ShadowRenderComponent {
    @RealObject
    private RenderComponent mRealComponent;

    @Implementation
    protected long constructNative() {
        return TPHandles.put(mRealComponent);
    }
}
