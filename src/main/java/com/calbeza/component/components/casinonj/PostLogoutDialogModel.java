/*
 * Builds the dialog shown after logout. Companion.getModel creates a fresh model carrying a fixed
 * UUID, a title, the message from initMessage and an OK positive button. show wraps that model in
 * a UIEventMessage_DisplayDialog tagged SHOW_LOGOUT_POSTMODAL. Strings and the link color come
 * from the app context, which AppDepComponent supplies anew on each call.
 */
package com.calbeza.component.components.casinonj;

import com.calbeza.component.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import q8.PlaceHolderLinks;


@Parcel
public class PostLogoutDialogModel extends StackingDialogModel {
    public static final int $stable = 0;
    private static final String TEL = "tel:";
    public static final PostLogoutDialogModel.Companion Companion = new PostLogoutDialogModel.Companion(null);
    /**
     * The canonical class name serves as the UUID, so every model from getModel carries the same
     * id.
     */
    private static final String UUID = PostLogoutDialogModel.class.getCanonicalName();

    public static final class Companion {
        // Builds the message text with the helpline number turned into a tappable "tel:" link.
        public final CharSequence initMessage() {
            String message = getString(R.string.If_you_or_someone_you_know_has_a_gambling_problem);
            StringBuilder plainBuilder = new StringBuilder(message);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(message);
            String phoneNumber = getString(R.string.link_url_1_800_GAMBLER);
            // stringPlus puts "tel:" in front of the number string, giving the URI form of a phone
            // link.
            String phoneLink = Intrinsics.stringPlus(TEL, phoneNumber);
            Context context = getContext();
            int linkColorRes = R.color.green_button_v8;
            // The phone number is both the placeholder searched for and the text shown, with the
            // tel link as target. Only spannableBuilder, which receives the colored span, is
            // returned.
            PlaceHolderLinks.applyPlaceHolderLink(phoneNumber, phoneNumber, phoneLink, spannableBuilder, plainBuilder, ContextCompat.getColor(context, linkColorRes));
            return spannableBuilder;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Context getContext() {
            return AppDepComponent.getComponentDep().getAppContext();
        }

        private final String getString(int stringRes) {
            String string = getContext().getString(stringRes);
            // This throws if getString returned null, so callers always get a non-null string.
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringRes)");
            return string;
        }

        public final PostLogoutDialogModel getModel() {
            StackingDialogModel model = new PostLogoutDialogModel();
            String uuid = PostLogoutDialogModel.UUID;
            Intrinsics.checkNotNullExpressionValue(uuid, "UUID");
            // initMessage runs on every call, so the text and link color reflect the current
            // resources.
            return (PostLogoutDialogModel) model.withUUID(uuid).withTitle(R.string.You_have_been_logged_out_of_your_account)
                    .withMessage(initMessage()).withButtonPositive(getString(R.string.ok));
        }

        public final void show() {
            // A new model is built for each call, and no reference to the event is kept here.
            new UIEventMessage_DisplayDialog(UIEventMessageType.SHOW_LOGOUT_POSTMODAL, getModel());
        }
    }
}
