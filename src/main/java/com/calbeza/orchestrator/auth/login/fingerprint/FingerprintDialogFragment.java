/*
 * Shows the fingerprint login prompt and forwards pause and resume to the fingerprint provider
 * from Dependencies. Provider messages are queued and handled in uiReadyToBeUpdated. An update
 * with AUTH_FAILED switches to the retry text, and AUTH_SUCCEEDED or a dismiss request closes the
 * dialog. The action button, the back key and onCancel all dismiss with CANCEL. Each dismissal
 * builds an AUTH_FINGERPRINT_DIALOG_DISMISSED message carrying the status.
 */
package com.calbeza.orchestrator.auth.login.fingerprint;

import com.calbeza.orchestrator.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.orchestrator.auth.login.UIEventMessage_FromDialog;
import com.calbeza.orchestrator.auth.login.UIEventMessage_FromProvider;

import ea.Dependencies;

import androidx.lifecycle.viewmodel.CreationExtras;

import l8.UIEvent;

import org.greenrobot.eventbus.Subscribe;

import ua.BaseDialogFragment;


public class FingerprintDialogFragment extends BaseDialogFragment {

    public static final String TAG = FingerprintDialogFragment.class.getCanonicalName();

    @BindView(R.id.btnAction)
    public Button actionButton;

    @BindView(R.id.txtView_header)
    public TextView textLabel;

    /**
     * Shared by the button click, the back key and onCancel.
     */
    private void cancelButtonTapped() {
        dismissAndNotify(FingerprintStatus.CANCEL);
    }

    private void dismissAndNotify(final FingerprintStatus status) {
        setDismissedViaUserAction();
        dismiss();
        // FingerprintStatus implements AuthStatus, so its ordinal is stored under STATUS_KEY.
        new UIEventMessage_FromDialog(UIEventMessageType.AUTH_FINGERPRINT_DIALOG_DISMISSED, status);
    }

    private void fingerprintAuthFailed() {

        // Views are null after unbind, so a late failure update changes nothing.
        if (textLabel == null || actionButton == null)
            return;

        textLabel.setText(R.string.auth_Please_try_again);
        actionButton.setText(R.string.auth_Log_in_with_password);

        final Context context = getContext();

        // Without a context, for example once the fragment is detached, the text changes but the
        // shake is skipped.
        if (context != null) {

            final Animation shake = AnimationUtils.loadAnimation(context, R.anim.auth_shake);
            textLabel.startAnimation(shake);
        }
    }

    private void updateUIProcessingState(final FingerprintStatus state) {
        // Statuses other than these two leave the UI unchanged.
        switch (state) {
            case AUTH_FAILED:
                fingerprintAuthFailed();
                break;
            case AUTH_SUCCEEDED:
                dismissAndNotify(state);
                break;
            default:
                break;
        }
    }

    @Override
    public String getModuleTag() {
        return TAG;
    }

    @Override
    public int injectLayout() {
        return R.layout.auth_fingerprint_login;
    }

    @Override
    public boolean onBackKeyPressed() {

        // The key is consumed either way, so a back press on a non-cancelable dialog does nothing.
        if (isCancelable())
            cancelButtonTapped();

        return true;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        cancelButtonTapped();
    }

    @OnClick(R.id.btnAction)
    public void onClickButtonAction() {
        cancelButtonTapped();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; messages received in between are queued.
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @Subscribe
    public void onEventMessage(final UIEventMessage_FromProvider message) {
        addToUIEventQueue(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The provider is paused and resumed together with the dialog.
        Dependencies.getDep().getFingerprintProvider().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dependencies.getDep().getFingerprintProvider().onResume();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first prompt offers cancel. Otherwise the retry text and the password option are
        // shown.
        if (Dependencies.getDep().getFingerprintProvider().shouldShowInitialLogin()) {
            textLabel.setText(R.string.auth_Use_your_fingerprint_to_log_in);
            actionButton.setText(R.string.auth_login_cancel);
        } else {
            textLabel.setText(R.string.auth_Please_try_again);
            actionButton.setText(R.string.auth_Log_in_with_password);
        }
    }

    @Override
    public void setCancelable(final boolean cancelable) {
        super.setCancelable(cancelable);
        // Call only after views are bound, because actionButton is used without a null check.
        actionButton.setEnabled(cancelable);
    }

    @Override
    public void uiReadyToBeUpdated() {

        while (hasUIEvents()) {

            final UIEvent uiEvent = getUiEvent();
            final UIEventMessageType message = uiEvent.getUIEventType();

            switch (message) {
                case AUTH_FINGERPRINT_DIALOG_UPDATE:
                    // The provider's status ordinal is decoded into a FingerprintStatus, for
                    // example 0 becomes AUTH_FAILED. The cast requires a
                    // UIEventMessage_FromProvider.
                    updateUIProcessingState(FingerprintStatus.getStatus(((UIEventMessage_FromProvider)uiEvent).getStatusOrdinal()));
                    break;
                case AUTH_FINGERPRINT_DIALOG_DISMISS_REQUEST:
                    // The dismissed message carries the status the provider sent.
                    dismissAndNotify(FingerprintStatus.getStatus(((UIEventMessage_FromProvider)uiEvent).getStatusOrdinal()));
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
        return CreationExtras.Empty.INSTANCE;
    }
}
