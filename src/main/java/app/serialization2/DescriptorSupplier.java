/*
 * Packs many unrelated initializers into one Function0. The constructor stores a target and a case
 * number; invoke casts the target to the type that case expects and returns a computed value, or
 * Unit when the case only performs an action. If the target type does not match the id, invoke
 * throws ClassCastException. Nothing is cached here, so each invoke runs its case again.
 */
package app.serialization2;

import serializers.DescriptorFactory;
import serializers.GeneratedSerializer;
import serializers.PluginGeneratedSerialDescriptor;
import serializers.TweenScheduler;

import app.serialization.Codec;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.appsflyer.internal.AFc1eSDK;
import com.calbeza.gen6.data.Stem;
import com.calbeza.gen6.data.TopicSubscriptionManager;
import com.calbeza.gen6.ui.BaseWebView;
import com.calbeza.gen6.ui.ExpandablePanel;
import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.mainmodule.MainModule;
import com.calbeza.sportsbook.App;
import com.calbeza.sportsbook.AppDelegate;
import com.calbeza.sportsbook.HomeView;

import app.devicecheck.WifiScanner;
import app.logging.LogLevel;
import app.logging.Logger2;
import app.search.SearchTextField;
import app.session.DeviceDataCollector;

import compat.ContextServices;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import login.LoginView;

import wifiscan.WifiScanReceiver;

import tech.solnovia.sdk.SdkController;

/** Lazy value supplier; {@code id} selects which initializer runs on {@code target}. */
public final class DescriptorSupplier implements Function0 {
    /**
     * The object the chosen case works on; its runtime type must match the cast in that case.
     */
    public final Object target;
    /**
     * Values 0 to 16 choose specific cases. Any other value treats the target as an ArrayList of
     * CharSequence.
     */
    public final int id;

    public DescriptorSupplier(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Start index used only by the default case; it stays 0 unless a leading empty entry is
        // dropped.
        int i = 0;
        // Stays null in case 1 when there is no serializer or no type-parameter array, and that
        // null is passed to toArray as it is.
        ArrayList arrayList = null;
        Object obj = this.target;
        switch (this.id) {
            case 0:
                StoredExternalLayer layer = (StoredExternalLayer) obj;
                // Case 0 builds a descriptor from the layer and its own parameters.
                return DescriptorFactory.create(layer, layer.parameters);
            case 1:
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = (PluginGeneratedSerialDescriptor) obj;
                GeneratedSerializer generatedSerializer = pluginGeneratedSerialDescriptor.generatedSerializer;
                if (generatedSerializer != null) {
                    Codec[] typeParametersSerializers = generatedSerializer.typeParametersSerializers();
                    if (typeParametersSerializers != null) {
                        // Sized to the serializer count, since each serializer adds exactly one
                        // descriptor.
                        arrayList = new ArrayList(typeParametersSerializers.length);
                        for (Codec kSerializer : typeParametersSerializers) {
                            arrayList.add(kSerializer.getDescriptor());
                        }
                    }
                }
                return TweenScheduler.toArray(arrayList);
            case 2:
                DeviceDataCollector deviceDataCollector = (DeviceDataCollector) obj;
                // Case 2 looks up the connectivity service through the collector's context.
                return (ConnectivityManager) ContextServices.getSystemService(deviceDataCollector.context, ConnectivityManager.class);
            case 3:
                AFc1eSDK aFc1eSDK = (AFc1eSDK) obj;
                return AFc1eSDK.a(aFc1eSDK);
            case 4:
                TopicSubscriptionManager topicSubscriptionManager = (TopicSubscriptionManager) obj;
                return TopicSubscriptionManager.lazyTopicValue(topicSubscriptionManager);
            case 5:
                ExpandablePanel expandablePanel = (ExpandablePanel) obj;
                return ExpandablePanel.lazyPanelValue(expandablePanel);
            case 6:
                BaseWebView baseWebView = (BaseWebView) obj;
                return BaseWebView.lazyWebViewValue(baseWebView);
            case 7:
                Stem stem = (Stem) obj;
                // Cases 7 and 12 act only for their side effect and return Unit.
                stem.update();
                return Unit.INSTANCE;
            case 8:
                CasinoWebsiteView casinoWebsiteView = (CasinoWebsiteView) obj;
                return CasinoWebsiteView.lazyCasinoValue(casinoWebsiteView);
            case 9:
                MainModule mainModule = (MainModule) obj;
                return MainModule.lazyModuleValue(mainModule);
            case 10:
                App app2 = (App) obj;
                return App.lazyAppValue(app2);
            case 11:
                AppDelegate appDelegate = (AppDelegate) obj;
                return AppDelegate.lazyDelegateValue(appDelegate);
            case 12:
                int i3 = HomeView.DEFAULT_FLAGS;
                HomeView homeView = (HomeView) obj;
                homeView.reload();
                return Unit.INSTANCE;
            case 13:
                WifiScanner wifiScanner = (WifiScanner) obj;
                Context context;
                // Registers at most once. It is skipped when a receiver already exists or there is
                // no context, and the field is set before registering, so calling invoke again
                // does nothing.
                if (wifiScanner.receiver == null && (context = wifiScanner.context) != null) {
                    wifiScanner.receiver = new WifiScanReceiver();
                    // Registered on the application context so the registration is not tied to a
                    // context that may be destroyed sooner. It listens for the Wi-Fi scan-results
                    // broadcast.
                    context.getApplicationContext().registerReceiver(wifiScanner.receiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
                    Logger2 logger = WifiScanner.Companion.getLogger();
                    LogLevel minLevel = logger.config.getMinSeverity();
                    LogLevel debugLevel = LogLevel.Debug;
                    // Logs only when the configured minimum severity sorts at or below Debug under
                    // compareTo.
                    if (minLevel.compareTo(debugLevel) <= 0) {
                        logger.processLog(debugLevel, logger.getTag(), "WifiScanner registered", null);
                    }
                }
                return Unit.INSTANCE;
            case 14:
                LoginView loginView = (LoginView) obj;
                LoginView.Companion companion = LoginView.companion;
                // Case 14 returns the content height negated and boxed; a height of 120 gives
                // -120.
                return -loginView.getContentHeight();
            case 15:
                SdkController sdkController = (SdkController) obj;
                return SdkController.lazySdkValue(sdkController);
            case 16:
                SearchTextField searchTextField = (SearchTextField) obj;
                return SearchTextField.lazyFieldValue(searchTextField);
            default:
                // Trims one empty entry at the start (when more follow) and one at the end.
                ArrayList arrayList2 = (ArrayList) obj;
                // An empty input returns the shared empty list instead of a sublist.
                if (arrayList2.isEmpty()) {
                    return EmptyList.INSTANCE;
                }
                // A leading empty entry is dropped only when more entries follow, so [""] keeps
                // start 0.
                if (((CharSequence) CollectionsKt.first(arrayList2)).length() == 0 && arrayList2.size() > 1) {
                    i = 1;
                }
                int i4 = ((CharSequence) CollectionsKt.last(arrayList2)).length() == 0 ? 0 : 1;
                // The end is lastIndex plus 1 when the last entry is non-empty, otherwise
                // lastIndex. For ["", "a", ""] this gives start 1, end 2 and the result ["a"]; for
                // [""] it gives start 0, end 0 and an empty result. The result is a view backed by
                // the input list.
                return arrayList2.subList(i, CollectionsKt.getLastIndex(arrayList2) + i4);
        }
    }
}
