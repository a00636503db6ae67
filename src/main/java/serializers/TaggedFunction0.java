/*
 * Stores a tag and two operands; on invoke it casts them for that tag and runs one action, such as
 * building an enum descriptor or logging a client-key error. Tags 0 to 6 have their own cases, and
 * any other tag reaches the default. The second constructor fixes the tag at 6, matching the case
 * that calls xgqbyxgkgzgjmgubjvmlapr.
 */
package serializers;

import android.content.Context;

import com.calbeza.cardstack.CardStack;
import com.calbeza.gen6.data.TopicSubscriptionManager;
import com.calbeza.gen6.reporting.LogGroup;
import com.calbeza.gen6.reporting.Logger;
import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.loginmodule.PasscodeDialogs;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.mainmodule.SkeletonScreenView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import login.ErrorMessageView;

import tech.solnovia.sdk.xgqbyxgkgzgjmgubjvmlapr;

import xpointmodule.XPointModule;

public final class TaggedFunction0 implements Function0 {
    public final int tag;
    public final Object first;
    public final Object second;

    public TaggedFunction0(int i, Object obj, Object obj2) {
        this.tag = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (tag) {
            case 0:
                EnumHolder enumHolder = (EnumHolder) first;
                // getClass throws NullPointerException here if the holder is null, before any
                // field is read.
                enumHolder.getClass();
                Enum[] enumArr = enumHolder.constants;
                int length = enumArr.length;
                String str = (String) second;
                // Sizes the group by the number of constants, then adds each constant's name in
                // declaration order. Example: an enum with three constants gives a group of size
                // three holding their three names.
                PluginGeneratedSerialDescriptor contentGroup = new ContentGroup(str, length);
                for (Enum constant : enumArr) {
                    contentGroup.addElement(constant.name(), false);
                }
                return contentGroup;
            case 1:
                TopicSubscriptionManager.Companion companion =
                        TopicSubscriptionManager.Companion;
                ((Function1) first).invoke((String) second);
                return Unit.INSTANCE;
            case 2:
                return PasscodeDialogs.postPasscodeSetup((PasscodeDialogs) first, (Context) second);
            case 3:
                BaseWebView baseWebView = (BaseWebView) second;
                return SkeletonScreenView.attachWebView((SkeletonScreenView) first, baseWebView);
            case 4:
                return MainModule.onHomeTabReloadedStatic((CardStack) first, (MainModule) second);
            case 5:
                return ErrorMessageView.onDestinationChanged(
                        (ErrorMessageView) first, (ErrorMessageView.ErrorViewState) second);
            case 6:
                // The static call takes the string first and the object second, the reverse of the
                // field order.
                return xgqbyxgkgzgjmgubjvmlapr.czzfcwttcyccppjgkgrwxfbdhziy(
                        (String) second, (xgqbyxgkgzgjmgubjvmlapr) first);
            default:
                ((XPointModule) first).onClientKeyError();
                Logger.INSTANCE.log(
                        LogGroup.XPOINT_ENTRY,
                        "Error getting xpoint client key " + ((String) second));
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes the string before the SDK object but stores them in second and first, which is where
     * case 6 reads them.
     */
    public TaggedFunction0(String str, xgqbyxgkgzgjmgubjvmlapr xpointSdk) {
        this.tag = 6;
        this.second = str;
        this.first = xpointSdk;
    }
}
