/*
 * Follows the same tag-dispatch pattern: a target and a tag become a Function0 whose invoke casts
 * the target for that tag and runs one action. Some actions build a new helper object around the
 * target. Tags 0 to 13 have cases, and any other tag goes to the default.
 */
package serializers;

import app.core.Resolvable;
import app.serialization2.SerialDescriptor;
import app.session.SequenceStream;
import app.session.TextWriter;

import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.loginlib.oauth.OAuthCallbacks;
import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.mainmodule.DialogueView;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.mainmodule.VersionChecker;
import com.calbeza.optimovemodule.DortatixMessageHandler;
import com.calbeza.optimovemodule.DortatixModule;
import com.calbeza.pushnotificationslib.PushNotificationBuilder;
import com.calbeza.sportsbook.App;
import com.calbeza.sportsbook.AppDelegate;
import com.calbeza.sportsbook.locale.mainmodule.GeolocationManager;

import kotlin.jvm.functions.Function0;

import login.AnimatedOverlayView;
import login.ErrorMessageView;

import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc;

public final class DispatchFunction1 implements Function0 {
    public final int tag;
    public final Object target;

    public DispatchFunction1(Object obj, int i) {
        this.tag = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (tag) {
            case 0:
                // Resolves the descriptor's elementDescriptors through Resolvable.getValue, which
                // has to yield a SerialDescriptor array, then builds from the descriptor and that
                // array.
                return PluginDescriptors.build(
                        (PluginGeneratedSerialDescriptor) target,
                        (SerialDescriptor[]) ((Resolvable) ((PluginGeneratedSerialDescriptor) target).elementDescriptors).getValue());
            case 1:
                // Each call builds a new TextWriter over the stream, so invocations never share a
                // writer.
                return new TextWriter((SequenceStream) target);
            case 2:
                return BaseWebView.reloadWebviewAction((BaseWebView) target);
            case 3:
                return OAuthCallbacks.dispatch((OAuthCallbacks) target);
            case 4:
                return CasinoWebsiteView.saveAuthCookieAction((CasinoWebsiteView) target);
            case 5:
                DialogueView.TextFormats textFormats = DialogueView.companion;
                return ((DialogueView) target).getDialogueHeight();
            case 6:
                int unsetCode = MainModule.UNSET_CODE;
                // A new VersionChecker is created on every invoke; the same holds for the handler
                // in the next case.
                return new VersionChecker((MainModule) target);
            case 7:
                DortatixModule.Companion companion = DortatixModule.companion;
                return new DortatixMessageHandler((DortatixModule) target);
            case 8:
                return PushNotificationBuilder.soundUriOf((PushNotificationBuilder) target);
            case 9:
                return App.versionCodeOf((App) target);
            case 10:
                return AppDelegate.refreshLayoutBridge((AppDelegate) target);
            case 11:
                return GeolocationManager.onRetryDelayElapsed((GeolocationManager) target);
            case 12:
                return ErrorMessageView.onDismissRequested((ErrorMessageView) target);
            case 13:
                return AnimatedOverlayView.createBoxAnimation((AnimatedOverlayView) target);
            default:
                // Handles every tag outside 0 to 13.
                return blwoharemnnhlolkcakxxbc.czzfcwttcyccppjgkgrwxfbdhziy((blwoharemnnhlolkcakxxbc) target);
        }
    }
}
