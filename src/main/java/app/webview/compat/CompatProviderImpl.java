/*
 * One class with a single untyped boundaryObject that serves several roles. Each role casts the
 * field to the type it needs: a WebView provider factory for the CompatProvider methods, a String
 * for getQuery, an AuthFragment for onChanged. Which calls work depends on what was stored. A
 * mismatch throws ClassCastException. onChanged turns an event code into one of a fixed set of
 * codes. It then starts a fallback, cancels and dismisses, shows a message and posts a delayed
 * error, or sends the error at once. Last, it clears the event from the fragment state.
 */
package app.webview.compat;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.Observer;

import auth.AuthFragment;
import auth.DelayedError;
import auth.ErrorMessages;
import auth.FlagChecks;
import auth.ThrottleContinuation;
import auth.TriggerEvent;

import binding.ArgumentBinder;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import proxy.BoundaryCaster;

import query.StringQuery;

public final class CompatProviderImpl implements CompatProvider, Observer, StringQuery {
    /**
     * The no-arg constructor leaves this null so that a caller can set it later, as
     * WebViewProviderLoader does.
     */
    public Object boundaryObject;

    public CompatProviderImpl(Object boundaryObject) {
        this.boundaryObject = boundaryObject;
    }

    public CompatProviderImpl() {
        this.boundaryObject = null;
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The factory's converter is passed to BoundaryCaster.cast with the converter interface as
        // the target type.
        return BoundaryCaster.cast(
                WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) boundaryObject)
                        .getWebkitToCompatConverter());
    }

    @Override
    public String[] getSupportedFeatures2() {
        return ((WebViewProviderFactoryBoundaryInterface) boundaryObject).getSupportedFeatures();
    }

    @Override
    public void bind(ArgumentBinder binder) {

    }

    @Override
    public String getQuery() {
        // Valid only when boundaryObject holds a String.
        return (String) boundaryObject;
    }

    @Override
    public void onChanged(Object object) {
        TriggerEvent event = (TriggerEvent) object;
        // A null value is ignored entirely, including the state reset at the end.
        if (event != null) {
            AuthFragment orchestrator = (AuthFragment) this.boundaryObject;
            int type = event.code;
            // Codes 1 to 5 and 7 to 15 pass through unchanged; any other code, such as 0 or 6,
            // becomes 8.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    break;
                default:
                    type = 8;
                    break;
            }
            Context context = orchestrator.getContext();
            int sdkInt = Build.VERSION.SDK_INT;
            int errorDelayMs = 0;
            // The labelled block lets the fallback path skip all message handling and still reach
            // the event reset below.
            handled: {
                // Below API 29, codes 7 and 9 start the fallback instead of reporting an error,
                // but only when the keyguard is secure and the state's flags pass FlagChecks.
                if (sdkInt < 29 && (type == 7 || type == 9) && context != null) {
                    KeyguardManager keyguardManager = ThrottleContinuation.getKeyguardManager(context);
                    // A null KeyguardManager counts as not secure.
                    if ((keyguardManager == null ? false : ThrottleContinuation.isSecure(keyguardManager))
                            && FlagChecks.check(orchestrator.state.getFlags())) {
                        orchestrator.startFallback();
                        break handled;
                    }
                }
                // With a dialog the error is shown in it; without one it is sent on at once.
                boolean hasDialog = orchestrator.hasDialog();
                CharSequence message = event.message;
                if (hasDialog) {
                    if (message == null) {
                        // A missing message is looked up by code from the fragment's context.
                        message = ErrorMessages.getMessage(orchestrator.getContext(), type);
                    }
                    // Code 5 always dismisses; the cancel is sent only when the state's reason is
                    // 0 or 3.
                    if (type == 5) {
                        int reason = orchestrator.state.reason;
                        if (reason == 0 || reason == 3) {
                            orchestrator.sendCancel(type, message);
                        }
                        orchestrator.dismiss();
                    } else {
                        // Once one error has been shown, later ones are sent at once instead of
                        // shown again.
                        if (orchestrator.state.errorShown) {
                            orchestrator.sendError(type, message);
                        } else {
                            orchestrator.showMessage(message);
                            Handler handler = orchestrator.handler;
                            DelayedError delayedError = new DelayedError(orchestrator, type, message);
                            Context fragmentContext = orchestrator.getContext();
                            // With no context the model list can't be read, so the 2000 ms delay
                            // applies.
                            if (fragmentContext != null) {
                                String model = Build.MODEL;
                                // On API 28, models listed in a resource array get the error without delay
                                boolean listedModel = false;
                                // The scan stops at the first array entry that Build.MODEL starts
                                // with.
                                if (sdkInt == 28 && model != null) {
                                    String[] modelPrefixes = fragmentContext.getResources().getStringArray(2130903044);
                                    for (String prefix : modelPrefixes) {
                                        if (model.startsWith(prefix)) {
                                            listedModel = true;
                                            break;
                                        }
                                    }
                                }
                                if (!listedModel) {
                                    errorDelayMs = 2000;
                                }
                            } else {
                                errorDelayMs = 2000;
                            }
                            // On API 28 with a listed model the delay is 0, so the error runs on
                            // the handler's next pass; every other case waits 2 seconds.
                            handler.postDelayed(delayedError, errorDelayMs);
                        }
                        // Set on both the immediate and the delayed path, so the next non-cancel
                        // error takes the send branch.
                        orchestrator.state.errorShown = true;
                    }
                } else {
                    if (message == null) {
                        // The fallback text is a string resource, a space and the code, e.g.
                        // ending in " 8" for code 8.
                        message = orchestrator.getString(2131820631) + " " + type;
                    }
                    orchestrator.sendError(type, message);
                }
            }
            // Clears the stored event after every path, including the fallback.
            orchestrator.state.setEvent(null);
        }
    }
}
