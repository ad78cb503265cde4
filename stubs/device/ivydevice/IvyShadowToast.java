package ivydevice;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's Toast.makeText: a null text makes a toast with empty text, whose text is set later
 * (UIUtils does so). Robolectric's ShadowToast throws a NullPointerException on it instead.
 */
@Implements(Toast.class)
public class IvyShadowToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
