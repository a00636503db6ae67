/*
 * Wraps one target object and an integer tag in a no-argument Kotlin function. invoke picks an
 * action by tag, casts target to the type that action expects and returns the action's result. The
 * tag has to match the target's type, because a mismatch fails with ClassCastException only when
 * invoke runs, not at construction. Tags 0 to 15 each have their own case, and any other value
 * goes to the default.
 */
package serializers;

import android.telephony.TelephonyManager;

import app.serialization.Codec;
import app.session.DeviceDataCollector;

import com.calbeza.cardstack.CardStackView2;
import com.calbeza.cardstack.WebCardView2;
import com.calbeza.gen6.data.LocalMetrics;
import com.calbeza.gen6.ui.LayoutHost;
import com.calbeza.gen6.ui.ScaledViewGroup;
import com.calbeza.geolocationmodule.GeolocationManager;
import com.calbeza.geolocationmodule.LocationDelegate;
import com.calbeza.loginmodule.BiometricLoginView;
import com.calbeza.loginmodule.PasscodeInputView;
import com.calbeza.loginmodule.PasscodePresenter;
import com.calbeza.mainmodule.AffiliateTracker;
import com.calbeza.mainmodule.DialogueView;
import com.calbeza.mainmodule.LimitBreachesManager;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.sportsbook.HomeView;

import compat.SystemServices;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import login.AnimatedOverlayView;
import login.LoginView;

public final class DispatchFunction0 implements Function0 {
    public final int tag;
    public final Object target;

    /**
     * Both arguments are stored as given; neither is checked until invoke.
     */
    public DispatchFunction0(Object obj, int i) {
        this.tag = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (tag) {
            case 0:
                {
                    // Returns the generated serializer's child serializers, or the shared empty
                    // array when there is no generated serializer or it returns null, so this case
                    // never returns null.
                    GeneratedSerializer generatedSerializer =
                            ((PluginGeneratedSerialDescriptor) target).generatedSerializer;
                    Codec[] serializers;
                    if (generatedSerializer != null) {
                        serializers = generatedSerializer.childSerializers();
                        if (serializers != null) {
                            return serializers;
                        }
                    }
                    serializers = EmptyTypeSerializers.EMPTY;
                    return serializers;
                }
            case 1:
                // Looks up TelephonyManager through SystemServices using the collector's stored
                // context.
                return (TelephonyManager)
                        SystemServices.getSystemService(
                                ((DeviceDataCollector) target).context, TelephonyManager.class);
            case 2:
                // Delegates to another Function0, so one wrapper can forward to another.
                return ((Function0) target).invoke();
            case 3:
                return WebCardView2.scheduleSkeletonRelease((ScaledViewGroup) target);
            case 4:
                return CardStackView2.notifyParentChangedAction((CardStackView2) target);
            case 5:
                return LocalMetrics.refresh((LocalMetrics) target);
            case 6:
                GeolocationManager.Companion companion = GeolocationManager.companion;
                ((LocationDelegate) target).onRefresh();
                return Unit.INSTANCE;
            case 7:
                return BiometricLoginView.detachAction((BiometricLoginView) target);
            case 8:
                return PasscodePresenter.createServiceFor((PasscodePresenter) target);
            case 9:
                return PasscodeInputView.getAttemptsXForSlide((PasscodeInputView) target);
            case 10:
                return AffiliateTracker.onRetryTimeout((AffiliateTracker) target);
            case 11:
                return DialogueView.finishLayoutSetup((DialogueView) target);
            case 12:
                return LimitBreachesManager.createContainerFor((LimitBreachesManager) target);
            case 13:
                return MainModule.clearReplayFlagStatic((MainModule) target);
            case 14:
                return HomeView.dismissPage((HomeView) target);
            case 15:
                return LoginView.bridgeResetView((LayoutHost) target);
            default:
                // Handles every tag above 15 and any negative tag, treating target as an
                // AnimatedOverlayView.
                return AnimatedOverlayView.getBoxWidth((AnimatedOverlayView) target);
        }
    }
}
