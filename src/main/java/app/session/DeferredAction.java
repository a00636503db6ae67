/*
 * Packs one of three deferred calls into a Function0, chosen by kind: 0 unregisters a
 * SensorEventForwarder from the DeviceDataCollector's sensor manager, 1 runs
 * LoginController.handleCallback, and any other value runs RotationListener.runRotationCheck.
 * target and argument are cast to the types the chosen branch needs, so a mismatched pair fails
 * with ClassCastException only when invoke runs.
 */
package app.session;

import com.calbeza.loginmodule.LoginController;
import com.calbeza.sportsbook.AppDelegate;
import com.calbeza.sportsbook.AppDelegate.RotationListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DeviceDataCollector deviceDataCollector = (DeviceDataCollector) this.target;
                DeviceDataCollector.getSensorManager(deviceDataCollector).unregisterListener((SensorEventForwarder) this.argument);
                return Unit.a;
            case 1:
                LoginController loginController = (LoginController) this.target;
                return LoginController.handleCallback(loginController, (LoginController.Callback) this.argument);
            // Any kind other than 0 or 1, including negative values, ends up here.
            default:
                RotationListener rotationListener = (RotationListener) this.target;
                AppDelegate appDelegate = (AppDelegate) this.argument;
                return RotationListener.runRotationCheck(rotationListener, appDelegate);
        }
    }
}
