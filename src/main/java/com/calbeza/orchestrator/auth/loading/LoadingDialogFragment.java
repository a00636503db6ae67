/*
 * Shows a non-cancelable, translucent loading dialog whose title is a string resource read from
 * its StackingDialogModel dialog data. Provider messages and provider events arrive through
 * @Subscribe methods and are only queued. uiReadyToBeUpdated later drains that queue, and a
 * dismiss request closes the dialog. On closing, the dialog builds an
 * AUTH_LOADING_DIALOG_DISMISSED message, which carries the request's callback, or none for the V2
 * request. register in onCreate is paired with unregister in onDestroy.
 */
package com.calbeza.orchestrator.auth.loading;

import com.calbeza.orchestrator.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;

import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.orchestrator.auth.login.UIEventMessage_FromDialog;
import com.calbeza.orchestrator.auth.login.UIEventMessage_FromProvider;

import androidx.lifecycle.viewmodel.CreationExtras;

import j6.ProviderEvent;

import l8.UIEvent;

import org.greenrobot.eventbus.Subscribe;

import ua.BaseDialogFragment;

import wa.ResultCallback;


public class LoadingDialogFragment extends BaseDialogFragment {

    /**
     * Returned by getModuleTag.
     */
    public static final String TAG = LoadingDialogFragment.class.getCanonicalName();

    /**
     * Key under which getBundle stores the title resource id.
     */
    private static final String TITLE_RES = "TITLE_RES";

    @BindView(R.id.txtView_title)
    public TextView titleTextView;

    /**
     * String resource id for the title, set in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    private int title;

    /**
     * The dismissal is flagged as a user action before dismiss runs. The dismissed message object
     * is not kept, so anything it does happens inside its construction.
     */
    private void dismissAndNotify(final ResultCallback callback) {
        setDismissedViaUserAction();
        dismiss();
        new UIEventMessage_FromDialog(UIEventMessageType.AUTH_LOADING_DIALOG_DISMISSED, null, callback);
    }

    /**
     * onCreate reads this key from the dialog data and falls back to R.string.auth_login when it is
     * absent.
     */
    public static Bundle getBundle(@StringRes final int titleResId) {

        // The bundle holds only the title; onCreate reads it from the model's dialog data, not
        // from the arguments directly.
        final Bundle bundle = new Bundle();
        bundle.putInt(TITLE_RES, titleResId);

        return bundle;
    }

    @Override
    public String getModuleTag() {
        return TAG;
    }

    @Override
    public int injectLayout() {
        return R.layout.auth_loading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);

        try {
            // If no dialog or window exists yet, the NullPointerException is caught, the flag is
            // skipped and onCreate carries on.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (final NullPointerException e) {
        }

        // Back presses and outside touches do not close the dialog, so only the dismiss requests
        // handled in uiReadyToBeUpdated close it.
        setCancelable(false);

        if (getArguments() != null) {

            final Bundle args = getArguments();

            title = StackingDialogModel.getDialogModelFromBundle(args).getDialogData().getInt(TITLE_RES, R.string.auth_login);
        }

        // Registered before the view exists, so events that arrive early wait in the UI event
        // queue.
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @Subscribe
    public void onEventMessage(final UIEventMessage_FromProvider message) {
        // Only queued here; the handling happens in uiReadyToBeUpdated.
        addToUIEventQueue(message);
    }

    @Subscribe
    public void onEventMessage(final ProviderEvent providerEvent) {
        addToUIEventQueue(providerEvent);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Dialog dialog = getDialog();

        // Only the dialog is null-checked; its window is assumed present.
        if (dialog != null)
            dialog.getWindow().setGravity(Gravity.CENTER);

        titleTextView.setText(title);
    }

    @Override
    public void uiReadyToBeUpdated() {

        // Drains the whole queue. Every event, matched or not, is passed to
        // super.uiReadyToBeUpdated after the switch.
        while (hasUIEvents()) {

            final UIEvent uiEvent = getUiEvent();
            final UIEventMessageType message = uiEvent.getUIEventType();

            switch (message) {
                case AUTH_LOADING_DIALOG_DISMISS_REQUEST_V2:
                    // The V2 request carries no callback, so the dismissed message has none.
                    dismissAndNotify(null);
                    break;
                case AUTH_LOADING_DIALOG_DISMISS_REQUEST:
                    // Assumes events of this type are UIEventMessage_FromProvider, because the
                    // cast would fail on any other event class.
                    dismissAndNotify(((UIEventMessage_FromProvider)uiEvent).getCallback());
                    break;
                default:
                    break;
            }

            super.uiReadyToBeUpdated(uiEvent);
        }
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives the view-model machinery no creation extras.
        return CreationExtras.Empty.INSTANCE;
    }
}
