/*
 * Hosts the main screen: an activity that shows a HomeView, sends incoming links and notification
 * URLs either into that view, NavigationManager or CasinoWebsiteView, and keeps DisplayState
 * metrics in step with the window's insets, rotation and split-screen state. A static Instance,
 * set at construction and again in onCreate, lets companion helpers request permissions, launch
 * activities and lock orientation from anywhere; their callbacks wait in maps keyed by request
 * code until onActivityResult or onRequestPermissionsResult takes them out. onCreate sets
 * chromeVersion before the lazily cached user agents can be built, and lifecycle events fan out to
 * registered ActivityCallbacks delegates. A link whose query holds noapp=1 is instead handed to
 * another browser and the process ends.
 */
package com.calbeza.sportsbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Display
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import auth.AuthResultHandler
import backpress.BackHandler
import cache.CacheCleaner
import com.calbeza.brazemodule.BrazeModule
import com.calbeza.cardstack.FullScreenChromeClient
import com.calbeza.gen6.cookies.CookieStore
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UserAgent
import com.calbeza.gen6.reporting.AnrStateReporter
import com.calbeza.gen6.reporting.LogUtils
import com.calbeza.gen6.reporting.ReportingConstants
import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.DeviceType
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.KeyboardHeightObserver
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.util.AppVisibility
import com.calbeza.gen6.util.Timer
import com.calbeza.gen6.util.LogTagEvent
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.mainmodule.CasinoWebsiteView
import com.calbeza.mainmodule.MainModule
import com.calbeza.optimovemodule.DortatixModule
import com.calbeza.optimovemodule.RawUrlListener
import com.calbeza.pushnotificationslib.PushManager
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.security.ProviderInstaller
import delegation.DelegateHolder
import delegation.DelegateList
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import theme.Theme

class AppDelegate : AppCompatActivity(), DelegateHolder<ActivityCallbacks>, RawUrlListener {
   /**
    * Registered ActivityCallbacks that receive the host's new-intent, pause, resume and destroy
    * events.
    */
   private val delegateManager: DelegateList<ActivityCallbacks> = DelegateList()
   /**
    * Built on first use and shown through setContentView in initializeAfterCreate; every
    * getWebView call returns this same view.
    */
   private val homeView: HomeView by lazy { HomeView(this) }
   /**
    * Kept in a field so one listener instance is added to the view tree; each global layout pass
    * runs onGlobalLayoutChanged.
    */
   private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayoutChanged() }
   /**
    * Empty until getGen6UserAgent first builds it; after that the cached string is returned and
    * not rebuilt.
    */
   private var gen6UserAgent: String = ""
   private var gamingUserAgent: String = ""
   /**
    * Set in onCreate from the WebView package version or, failing that, from the WebView's own
    * user agent; buildUserAgent reads it, so a user agent cached before this is set would keep an
    * empty version.
    */
   private var chromeVersion: String = ""
   /**
    * Set by onStop and cleared by onRestart, so the foreground flush and event run only after a
    * real stop.
    */
   private var wasInBackground: Boolean = false
   /**
    * Split-screen flags read from the configuration text in onConfigurationChanged and
    * onMultiWindowModeChanged; applyInsetsInternal checks them.
    */
   private var inSplitSecondary: Boolean = false
   private var inSplitPrimary: Boolean = false
   /**
    * Null until the end of onCreate, so enableOrientationListener and disableOrientationListener
    * do nothing before then.
    */
   private var orientationListener: OrientationEventListener?=null
   init{
      // Assigned at construction, so companion helpers reach this activity even before onCreate
      // runs; onCreate assigns it again.
      Instance = this

   }
   override fun registerDelegate(delegate: ActivityCallbacks) {
      delegateManager.registerDelegate(delegate)
   }
   override fun unregisterDelegate(delegate: ActivityCallbacks) {
      delegateManager.unregisterDelegate(delegate)
   }
   override fun getDelegates(): ArrayList<ActivityCallbacks>{
      return delegateManager.getDelegates()
   }
   fun openRawUrl(rawUrl : String ){
      // Takes the games URL out of the raw notification URL and routes it like any other raw URL.
      onRawUrl(PushManager.extractGamesUrl(rawUrl))
   }
   @Throws(UnsupportedEncodingException::class)
   private fun handleDeepLink(uri: URI){
      // A URI with "www" whose query lacks "instantbet" opens inside the home view; every other
      // URI goes to NavigationManager as a whole string.
      var isInstantBet = uri.query
      if(uri.toString().contains("www", ignoreCase = true) &&(isInstantBet == null || !isInstantBet.contains("instantbet", ignoreCase = true))){
         // A non-empty flslnk session cookie wins over the URI fragment and is blanked right after
         // reading, so it is used only once.
         val newPath = CookieStore.instance.read("session", "flslnk")
         if(newPath?.isNotEmpty() == true){
            CookieStore.instance.write("session", "flslnk", "")
            getWebView().openPageData(URLDecoder.decode(newPath, "utf-8"))
         }else{
           getWebView().openPageData(uri.fragment)
         }
         val bs = CookieStore.instance.read("bs")
         if(bs?.isNotEmpty() == true){
            val decodedBs = URLDecoder.decode(bs, "utf-8")
            // The decoded bs value is written back 2.5 seconds later, after the page opened above
            // has had time to start loading.
            after(2.5f) {
               CookieStore.instance.write("bs", "", decodedBs)
               getWebView()
            }
         }
      }else{
         NavigationManager.navigate(uri.toString())
      }
   }
   private fun openNotificationSettings() {
      val activity = this
      // Newer releases take the public settings action with the package extra; older ones need the
      // literal action and the package and uid extras.
      val intent = when {
         // Android 8.0 (API 26) và cao hơn
         android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1 ->
            Intent().apply {
               action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
               putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            }

         // Android 7.1 (API 25) và thấp hơn
         else ->
            Intent().apply {
               action = "android.settings.APP_NOTIFICATION_SETTINGS"
               putExtra("app_package", activity.packageName)
               putExtra("app_uid", activity.applicationInfo.uid)
            }
      }
      startActivity(intent)
   }
   private fun openTargetUrl(targetUrl : Uri){
      // Retries every 2.5 seconds, with no limit, until the sports configuration reports loaded.
      if(!AppState.metrics.sportsConfiguration.isConfigLoaded()){
         // retry once the app is ready
         after(2.5f) { openTargetUrl(targetUrl) }
         return
      }
      // A URL with no host, such as a bare fragment, opens directly in the home view; a null
      // fragment opens as an empty page.
      if(targetUrl.host == null){
         getWebView().openPageData(targetUrl.fragment?:"")
         return
      }
      val client = HttpClient()
      // Hosted URLs are requested first, and the URI on the response decides where the page opens.
      client.request(targetUrl.toString(), HttpClient.RequestOptions())
      client.onResponse { _, _, response ->
         val uri = response.uri
         // A response URI without "www" goes to NavigationManager after half a second instead of
         // the home view.
         if(!uri.toString().contains("www")){
            after(0.5f) { NavigationManager.navigate(uri.toString()) }
            return@onResponse
         }
         // The flslnk session cookie, when present, is URL-decoded and then blanked so it is used
         // once; otherwise the response fragment is opened.
         val newPath = if (CookieStore.instance.read("session", "flslnk") != null) {
            URLDecoder.decode(CookieStore.instance.read("session", "flslnk"), "UTF-8")
         } else {
            ""
         }
         if(newPath != ""){
            CookieStore.instance.write("session", "flslnk", "")
            getWebView().openPageData(newPath)
         }else{
            getWebView().openPageData(uri.fragment)
         }
         // With no bs cookie the handler stops here; otherwise the decoded value is written back
         // after 2.5 seconds and the session is shown.
         var bs = CookieStore.instance.read("bs") ?: return@onResponse
         bs = URLDecoder.decode(bs, "UTF-8")
         after(2.5f) {
            CookieStore.instance.write("bs", "", bs)
            getWebView()
            AppState.session?.show()
         }
      }
   }
   private fun openInExternalBrowser(data: Uri) {
      try {
         val browserIntent = Intent(Intent.ACTION_VIEW, data)
         browserIntent.setPackage(null)
         // Lists every activity that can view the link and drops this app's own, so the link does
         // not loop back here.
         val matchedApp = packageManager.queryIntentActivities(browserIntent, 0)
         val currentPackage = packageName
         val browsers = matchedApp.filter { it.activityInfo.packageName != currentPackage }
         val finalIntent = Intent(Intent.ACTION_VIEW, data)
         // If no other app matches, this index throws and the catch below logs it; the exit is
         // still scheduled either way.
         finalIntent.setPackage(browsers[0].activityInfo.packageName)
         startActivity(Intent.createChooser(finalIntent, "Open with browser"))

      }catch (error : Exception){
         AppState.logger.error("Failed to start browser intent", mapOf("Error: " to (error.message.toString())) )
      }
      // One second after offering the chooser, the activity and process end whether or not a
      // browser opened.
      after(1.0f) { forceExit() }
   }
   private fun forceExit() {
      // Tear down the activity task and terminate the process.
      releaseInstance()
      // Removes the task from recents and finishes every activity in the affinity before
      // exitProcess stops the process; exitProcess does not return.
      finishAndRemoveTask()
      finishAffinity()
      exitProcess(0)
   }
   private fun getChromeVersionFromWebView(): String {
      // A failure to create a WebView returns "unknown"; every parse failure below returns an
      // empty string.
      val uaLower = try{
         val ua = WebView(this).settings.userAgentString
         ua.lowercase(Locale.ROOT)
      }catch (e : Exception){
         AppState.logger.info("Failed to get chrome version from webview")
         return "unknown"
      }
      if(uaLower.isEmpty() ){
         AppState.logger.error("Failed to parse chrome version from UA -> UA doesn't exist on webview")
         return ""
      }
      // For a user agent ending "chrome/120.0.1 mobile safari" the split gives two parts, and the
      // text up to the next space gives "120.0.1"; zero or several "chrome/" markers return an
      // empty string.
      val split = uaLower.split("chrome/")
      if(split.size != 2) {
         AppState.logger.error("Failed to parse chrome version from UA -> UA split size != 2", mapOf("Split size: " to split.size.toString(), "UA: " to uaLower))
         return ""
      }
      val parsed = split[1].split(" ")[0]
      if(parsed.isEmpty()) {
         AppState.logger.error("Failed to parse chrome version from UA -> Parsed version Empty", mapOf("UA:" to uaLower))
         return ""
      }
      return parsed
   }
   fun setPortraitOrientation() {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
   }
   fun setLandscapeOrientation() {
      // Lets the sensor choose the rotation, so landscape is allowed but not forced.
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
   }
   fun disableOrientationListener(){
      orientationListener?.disable()
   }
   fun enableOrientationListener(){
      orientationListener?.enable()
   }
   companion object {
      /**
       * lateinit, so any companion helper used before construction throws
       * UninitializedPropertyAccessException.
       */
      private lateinit var Instance: AppDelegate
      /**
       * Set by registerActivityResultLauncher in onCreate; stays null until then.
       */
      var activityResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
      /**
       * Pending permission callbacks keyed by PermissionType value; a second request of the same
       * type replaces the earlier callback.
       */
      private val permissionCallbacks: MutableMap<Int, (IntArray) -> Unit> by lazy { LinkedHashMap() }
      /**
       * Pending activity-result callbacks keyed by request code; a second launch with the same
       * code replaces the earlier callback.
       */
      private val activityCallbacks: MutableMap<Int, (Intent?) -> Unit> by lazy { LinkedHashMap() }

      fun removeDelegate(delegate: ActivityCallbacks) {
         Instance.unregisterDelegate(delegate)
      }

      fun openSettings(area: NotificationType) {
         when (area) {
            NotificationType.NOTIFICATIONS -> Instance.openNotificationSettings()
         }
      }

      fun addDelegate(delegate: ActivityCallbacks) {
         Instance.registerDelegate(delegate)
      }

      fun requestPermission(context: Context, type: PermissionType, callback: (IntArray) -> Unit) {
         // Types with no entry in PermissionMapping are logged and never reach the system, so
         // their callback is not stored or called.
         val permissions = PermissionMapping.map[type]
         if (permissions == null) {
            AppState.logger.error("Unknown permission type requested", mapOf("Type: " to type.toString()))
            return
         }
         permissionCallbacks[type.value] = callback
         // The context must be an Activity or the cast throws; the result comes back through
         // onRequestPermissionsResult under type.value.
         ActivityCompat.requestPermissions(context as Activity, permissions, type.value)
      }

      /**
       * The result arrives in onActivityResult under type.value.
       */
      fun startResolution(resolvable: ResolvableApiException, context: Context, type: PermissionType) {
         resolvable.startResolutionForResult(context as Activity, type.value)
      }

      fun checkInstance() {
         // Reading the lateinit field throws if no AppDelegate has been constructed yet, which
         // makes this a readiness check.
         Instance
      }

      fun launchForResult(type: RequestCode, intent: Intent, callback: (Intent?) -> Unit) {
         activityCallbacks[type.requestCode] = callback
         // The result and callback come back through onActivityResult under type.requestCode.
         Instance.startActivityForResult(intent, type.requestCode)
      }

      fun lockPortrait() {
         // Tablets keep free rotation; other devices are pinned to portrait and stop reacting to
         // rotation.
         if (DisplayState.detectDeviceType() != DeviceType.TABLET) {
            Instance.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Instance.disableOrientationListener()
         }
      }

      fun unlockOrientation() {
         Instance.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
         Instance.enableOrientationListener()
      }

      fun openUrl(rawUrl: String) {
         Instance.openRawUrl(rawUrl)
      }

      fun onMainModuleCreated() = AppState.logger.info("Main module created")
      fun onTabsCreated() = AppState.logger.info("Main module tabs created")
   }
   private fun registerActivityResultLauncher() {
      // hands the picked media back to the pending web file chooser
      activityResultLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
         FullScreenChromeClient.pendingFileCallback?.onReceiveValue(uris.toTypedArray())
      }
   }

   private fun handleIntentUrl(intent: Intent){
      // When the launch type is NORMAL or no games URL can be taken out, the raw intent URL is
      // used; otherwise the extracted games URL is.
      val int = RouterHelper.resolve(intent, false)
      int.url?.let{
         val decodedUrl = PushManager.extractGamesUrl(it)
         if (int.launchType == LaunchType.NORMAL || decodedUrl == null || decodedUrl.isEmpty()) {
            onRawUrl(it)
         } else {
            onRawUrl(decodedUrl)
         }
      }
   }
   private fun trackAffiliate(uri : Uri){
      // The affiliate parameter wins over affiliatecode; with neither, or with an empty domain
      // authority, no request is sent.
      val affiliateCode = uri.getQueryParameter("affiliate") ?: uri.getQueryParameter("affiliatecode") ?: ""
      val bctId = uri.getQueryParameter("bctid") ?: ""
      // host and port, so a domain with a port keeps it
      val host = AppState.config.domain.authority
      if(host.isNotEmpty() && affiliateCode.isNotEmpty()) {
         // Every "www" in the authority becomes "members", so the tracking call goes to the
         // members host on the same protocol.
         val membersUrl = host.replace("www", "members")
         val requestUrl = AppState.config.domain.protocol + "://" + membersUrl + "/affiliateclickhandlerapi/trackaffiliate?affiliate=" + affiliateCode
         // bctid is appended only when the link carried one.
         val requestUrlWithQuery = if(bctId.isNotEmpty()) requestUrl + "&bctid=" + bctId else requestUrl
         val requestOptions = HttpClient.RequestOptions()

         requestOptions.method = HttpClient.Method.GET
         val requester = HttpClient()
         requester.onError { error ->
            AppState.logger.error("Failed to track affiliate", mapOf("Code: " to affiliateCode + "\n\n" + error))
         }
         requester.onSuccess { _ ->
            AppState.logger.info("Affiliate Tracked", mapOf("Affiliate: " to affiliateCode))
         }
         requester.request(requestUrlWithQuery, requestOptions)
      }
   }
   private fun getWebView(): HomeView {
      return homeView
   }
   /**
    * True when the main screen went back a page.
    */
   fun navigateBack(): Boolean = getWebView().navigateBack()
   private fun getGamingUserAgent(): String {
      // The empty string marks a user agent not yet built; the built value includes chromeVersion
      // as it stood at that moment.
      if(gamingUserAgent.isEmpty()){
         gamingUserAgent = buildUserAgent(UserAgent.Product.GAMING)
      }
      return  gamingUserAgent
   }
   private fun getGen6UserAgent(): String {
      if(gen6UserAgent.isEmpty()){
         gen6UserAgent = buildUserAgent(UserAgent.Product.GEN6)
      }
      return gen6UserAgent
   }
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // The version string is logged before the noapp check, so even a launch that exits at once
      // records it.
      LogUtils.log("App Version 4.0.0.62-us")
      Instance = this
      // A launch link whose query holds noapp=1 goes to another browser and the process ends, so
      // the rest of setup is skipped.
      intent.data?.let { data ->
         if (data.query?.contains("noapp=1") == true) {
            openInExternalBrowser(data)
            return
         }
      }
      ReportingConstants.appVersion = "4.0.0.62-us"
      // Registered before the activity starts, which AndroidX requires for result launchers.
      registerActivityResultLauncher()
      updateWindowInsets()
      configureSystemBars()
      val versionName = try {
         // The installed WebView package version stands in for the Chrome version; if the lookup
         // throws, the WebView user agent is parsed instead, and a null package manager gives an
         // empty string.
         App.appContext?.packageManager?.getPackageInfo("com.google.android.webview", 0)?.versionName ?: ""
      } catch (error: Exception) {
         val fallbackVersion = getChromeVersionFromWebView()
         AppState.logger.info("Failed to resolve Chrome from package manager", mapOf("Fallback: " to fallbackVersion))
         fallbackVersion
      }
      chromeVersion = versionName
      // Providers are lambdas, so the user agents are built on first request rather than here,
      // after chromeVersion is already set.
      UserAgent.mainProvider = { getGen6UserAgent() }
      UserAgent.fallbackProvider = { getGamingUserAgent() }
      App.initAnalytics()
      DisplayState.updateNightMode(resources.configuration.uiMode)
      try {

         // Updates the security provider through Google Play services when needed; a repairable
         // failure shows the Play services dialog, whose result onActivityResult ignores.
         ProviderInstaller.installIfNeeded(this)

      }catch (e: GooglePlayServicesRepairableException){
         GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 0), PermissionType.PLAY_SERVICES.value)?.show()

      }
      catch (e:GooglePlayServicesNotAvailableException){
         AppState.logger.info("Google Play services unavailable")
      }
      App.initMainModule()
      BrazeModule.initialize(this)
      DortatixModule.instance.setRawUrlListener(this)
      initializeAfterCreate()
      // Each sensor reading schedules a check one second later, and insets are recomputed only
      // when the display rotation differs from the last one seen.
      orientationListener = object: OrientationEventListener(this){
         // The display is taken once when the listener is created and reused for every later
         // reading.
         var display: Display? = if (Build.VERSION.SDK_INT >= 30) {
            this@AppDelegate.display
         } else {
            @Suppress("DEPRECATION")
            this@AppDelegate.windowManager.defaultDisplay
         }
         var lastRotation: Int? = display?.rotation
         override fun onOrientationChanged(orientation: Int) {
            after(1.0f) {
               if (display?.rotation != lastRotation) {
                  updateWindowInsets()
                  lastRotation = display?.rotation
               }
            }
         }
      }
   }
   private fun initializeAfterCreate() {
      // The cookie store is initialized before the intent URL is handled, since the link routing
      // reads session cookies.
      CookieStore.instance.initialize(this)
      MainModule.start(this)
      PushManager.initialize(this)
      val view = getWebView()
      // The reporting user agent is set once the home view is attached; when it is not attached
      // yet, a one-shot listener removes itself and does it on attach.
      if (view.isAttachedToWindow) {
         AppState.dispatcher.post { ReportingConstants.updateUserAgent(getGen6UserAgent()) }
      } else {
         view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
               view.removeOnAttachStateChangeListener(this)
               AppState.dispatcher.post { ReportingConstants.updateUserAgent(getGen6UserAgent()) }
            }
            override fun onViewDetachedFromWindow(v: View) {
            }
         })
      }
      UserAgent.debugProvider = { "4.0.0.62-us" }
      // Attaching the home view here is what triggers the attach listener above in the usual case.
      setContentView(getWebView())
      handleIntentUrl(intent)
      App.setActivity(this)
      // An app started in multi-window mode is treated as the secondary split until a
      // configuration change says otherwise.
      if (isInMultiWindowMode) {
         inSplitSecondary = true
         inSplitPrimary = false
      }
      getWebView().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
   }
   private fun buildUserAgent(type : UserAgent.Product): String {
      val deviceType = when (DisplayState.detectDeviceType()) {
         DeviceType.PHONE -> "Phone"
         DeviceType.TABLET -> "Tablet"
         DeviceType.UNKNOWN -> "Unknown"
      }

      val baseVersion = "4.0.0.62-us".split("-")[0]
      // the name is split at its first upper-case letter into brand and product
      val startIndex = "casinoUs".indexOfFirst { it.isUpperCase() }
      val product = if (startIndex != -1) "casinoUs".substring(startIndex) else ""
      val brand = if (startIndex != -1) "casinoUs".substring(0, startIndex) else ""
      val platformVersion = Build.VERSION.RELEASE
      val deviceModel = Build.MODEL
      val chromeVersion = chromeVersion
      // The product's identifier marks which of the two cached user agents this is.
      val platform = type.identifier
      val productLower = product.lowercase()
      return "Mozilla (Linux; Android $platformVersion $deviceType; CPU $deviceModel OS $platformVersion like Gecko) Chrome/$chromeVersion gwa $platform bet365 $brand $productLower playstore"
   }
   private fun updateWindowInsets() {
      var screenSize = Point()
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
         display?.getRealSize(screenSize)
      } else {
         @Suppress("DEPRECATION")
         (getSystemService(WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getRealSize(screenSize)

      }
      val resources = resources
      // The system's config_showNavigationBar flag, when present and true, means a navigation bar
      // exists and its standard height is used.
      val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
      var navigationBarHeight = 0

      val navigationId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
      navigationBarHeight = if (id > 0 && resources.getBoolean(id)) {
         resources.getDimensionPixelSize(navigationId)
      } else {
         // Without that flag, the bar is counted only when the usable display size differs from
         // the real size.
         val usableRect = Point()
         windowManager.defaultDisplay.getSize(usableRect)
         if(usableRect.y == screenSize.y && usableRect.x == screenSize.x){
            0
         }else{
            resources.getDimensionPixelSize(navigationId)
         }
      }
      // Screen height excludes the navigation bar; it is added back below when the system bars sit
      // on the left or right, since a side bar does not take height.
      screenSize.y -= navigationBarHeight
      var layoutDensity = Resources.getSystem().displayMetrics.density
      ScaledViewGroup.initDensity()
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
         val view = getWebView()
         if (view.isAttachedToWindow) {
            // Insets are read whether or not the bars are visible, so hiding the status bar below
            // does not change the measured values.
            val insets = view.rootWindowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val displayCutout = view.rootWindowInsets.displayCutout
            // Only a cutout with a top safe inset counts; without one the top inset is forced to
            // zero and the status bar is hidden.
            val cutout = (displayCutout?.safeInsetTop ?: 0) > 0
            val top = if (cutout)  Math.max(insets.top.toFloat(), displayCutout?.safeInsetTop?.toFloat() ?: 0f) else 0f
            // Each edge takes the larger of the system-bar inset and the cutout safe inset.
            val bottom = Math.max(insets.bottom.toFloat(), displayCutout?.safeInsetBottom?.toFloat() ?: 0f)
            val left = Math.max(insets.left.toFloat(), displayCutout?.safeInsetLeft?.toFloat() ?: 0f)
            val right = Math.max(insets.right.toFloat(), displayCutout?.safeInsetRight?.toFloat() ?: 0f)
            if(insets.left > 0 || insets.right > 0){
               screenSize.y += navigationBarHeight
            }
            DisplayState.updateMetrics(screenSize.x, screenSize.y, top, bottom, left, right)
            // Popup top margin in dp: a 96 px top inset at density 3 gives 32 + 50 = 82.
            val heightDp = (top / layoutDensity) + 50f
            PopupManager.topMarginValue = heightDp

            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            // Control status bar visibility based on cutout presence
            if(!cutout){
               insetsController.hide(WindowInsetsCompat.Type.statusBars())
            }else{
               insetsController.show(WindowInsetsCompat.Type.statusBars())
            }
         } else {
            // Before the view is attached there are no root insets, so the same measurement waits
            // for attach in a one-shot listener.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
               override fun onViewAttachedToWindow(v: View) {
                  view.removeOnAttachStateChangeListener(this)
                  val insets = v.rootWindowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                  val displayCutout = v.rootWindowInsets.displayCutout
                  val cutout = (displayCutout?.safeInsetTop ?: 0) > 0

                  val top = if (cutout)  Math.max(insets.top.toFloat(), displayCutout?.safeInsetTop?.toFloat() ?: 0f) else 0f

                  val bottom = Math.max(insets.bottom.toFloat(), displayCutout?.safeInsetBottom?.toFloat() ?: 0f)

                  val left = Math.max(insets.left.toFloat(), displayCutout?.safeInsetLeft?.toFloat() ?: 0f)

                  val right = Math.max(insets.right.toFloat(), displayCutout?.safeInsetRight?.toFloat() ?: 0f)

                  if(insets.left > 0 || insets.right > 0){
                     screenSize.y += navigationBarHeight
                  }
                  DisplayState.updateMetrics(screenSize.x, screenSize.y, top, bottom, left, right)

                  val heightDp = (top / layoutDensity) + 50f
                  PopupManager.topMarginValue = heightDp
                  val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                  if(!cutout){
                     insetsController.hide(WindowInsetsCompat.Type.statusBars())
                  }else{
                     insetsController.show(WindowInsetsCompat.Type.statusBars())
                  }
               }
               override fun onViewDetachedFromWindow(v: View) {

               }

            })
         }
      } else {
         val view = getWebView()
         // Older releases use the stable insets directly, with no cutout handling and no status
         // bar change.
         if (view.isAttachedToWindow) {
            if(view.rootWindowInsets.stableInsetLeft > 0 || view.rootWindowInsets.stableInsetRight > 0){
               screenSize.y += navigationBarHeight
            }
            DisplayState.updateMetrics(screenSize.x, screenSize.y, view.rootWindowInsets.stableInsetTop.toFloat(), view.rootWindowInsets.stableInsetBottom.toFloat(), view.rootWindowInsets.stableInsetLeft.toFloat(), view.rootWindowInsets.stableInsetRight.toFloat())

            val heightDp = (view.rootWindowInsets.stableInsetTop / layoutDensity) + 50f
            PopupManager.topMarginValue = heightDp

         } else {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
               override fun onViewAttachedToWindow(v: View) {
                  view.removeOnAttachStateChangeListener(this)
                  if(v.rootWindowInsets.stableInsetLeft > 0 || v.rootWindowInsets.stableInsetRight > 0){
                     screenSize.y += navigationBarHeight
                  }
                  DisplayState.updateMetrics(screenSize.x, screenSize.y, v.rootWindowInsets.stableInsetTop.toFloat(), v.rootWindowInsets.stableInsetBottom.toFloat(), v.rootWindowInsets.stableInsetLeft.toFloat(), v.rootWindowInsets.stableInsetRight.toFloat())

                  val heightDp = (v.rootWindowInsets.stableInsetTop / layoutDensity) + 50f
                  PopupManager.topMarginValue = heightDp
               }
               override fun onViewDetachedFromWindow(v: View) {
               }

            })
         }

      }

      // Posted so observers hear about the new metrics on the dispatcher; when the view was not
      // yet attached, they hear before the attach listener updates them.
      AppState.dispatcher.post { DisplayState.notifyAllObservers() }
   }

   private fun configureSystemBars() {
      supportActionBar?.hide()
      val statusBarColor = Theme.backgroundColor().argb
      val statusBarStyle = SystemBarStyle.dark(statusBarColor)
      val navigationBarColor = Theme.backgroundColor().argb
      // Both bars take the theme background color in the dark style, and content draws behind
      // them.
      enableEdgeToEdge(statusBarStyle = statusBarStyle, navigationBarStyle = SystemBarStyle.dark(navigationBarColor))
      if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
         WindowCompat.setDecorFitsSystemWindows(window, false)
         // Bars hidden by updateWindowInsets can be shown briefly by a swipe.
         WindowInsetsControllerCompat(window, window.decorView).systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
      } else {
         @Suppress("DEPRECATION")
         window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
         window.statusBarColor = (Theme.backgroundColor().argb)

      }
   }
   private fun onGlobalLayoutChanged(){
      if(this.isInMultiWindowMode){
         // In multi-window mode the window size can change without a rotation, so insets are
         // re-read from the window a moment after layout settles.
         after(0.1f) { applyInsetsFromWindow() }

      }
      // Every layout pass also checks whether the soft keyboard opened or closed.
      KeyboardHeightObserver.instance.checkKeyboard(getWebView().rootView)
   }
   private fun applyInsetsFromWindow() {
      // The decor height is captured now and used by the observer, instead of being read again
      // when the observer runs.
      val windowHeight = window.decorView.height
      // Each call registers one more observer with DisplayState and then notifies all of them.
      DisplayState.register { insets -> applyInsetsInternal(windowHeight, insets) }
      DisplayState.notifyAllObservers()
   }
   private fun  applyInsetsInternal(windowHeight: Int, insets : LayoutMetrics) {
      if(!this.inSplitSecondary && !this.inSplitPrimary){
         window.decorView.height
      }else{
         window.decorView.height
         insets.insetBottom
         ScaledViewGroup.scale
      }
      // Metrics use the decor width, the captured height and each inset passed through
      // ScaledViewGroup.scaleByLayout.
      DisplayState.updateMetrics(window.decorView.width, windowHeight, ScaledViewGroup.scaleByLayout(insets.insetTop), ScaledViewGroup.scaleByLayout(insets.insetBottom), ScaledViewGroup.scaleByLayout(insets.insetLeft), ScaledViewGroup.scaleByLayout(insets.insetRight))
   }
   override fun onRawUrl( rawUrl: String ) {

      // An empty URL is ignored.
      if(rawUrl.length == 0){
         return
      }
      var newRawUrl = rawUrl
      if (!newRawUrl.contains("https://")) {
         newRawUrl = AppState.apiBaseUrl + newRawUrl
      }
      if (newRawUrl.contains("#/ME/K")){
         // For "…?affiliate=ABC&x=1#/ME/Kpage%23two", the part after the marker becomes
         // "#PAGE/TWO", the affiliate code becomes "&affiliate=ABC", and the members host gets
         // "/?platformid=…&prdid=…&affiliate=ABC#PAGE/TWO".
         val split = newRawUrl.split("#/ME/K")
         if(split.size > 1){
            var newPath = "#"+split[1].replace("%23", "/").uppercase()
            val membersUrl = AppState.apiBaseUrl.replace("www", "members")
            val affiliateCode = if(split[0].contains("affiliate=")){
               "&affiliate=" + split[0].split("affiliate=")[1].split("&")[0].split("#")[0]
            } else {
               ""
            }
            val platform = AppState.metrics.platformId
            val product = AppState.metrics.productId
            val uri = Uri.parse(membersUrl + "/?platformid=" + platform + "&prdid=" + product + affiliateCode + newPath)
            uri?.let { openTargetUrl(it) }
            return
         }
      }
      val uri = Uri.parse(newRawUrl)
      // Every other URL reports its affiliate code, if any, and then opens in the casino website
      // view.
      trackAffiliate(uri)
      CasinoWebsiteView.openUrl(newRawUrl)
   }

   override fun onActivityResult(  requestCode: Int,  resultCode: Int,  data: Intent?) {
      // Geolocation results refresh the country or report failure; request code 9196 goes to
      // AuthResultHandler; Play services results need nothing.
      when(requestCode){
         PermissionType.GEOLOCATION.value -> {
            // Handle the location settings activity result
            if (resultCode == Activity.RESULT_OK) {
               GeolocationManager.refreshCountry(this)
            } else {
               GeolocationManager.notifyLocationFailed()
            }
         }
         PermissionType.PLAY_SERVICES.value -> {}
         9196 -> {
            AuthResultHandler.instance.onResult(resultCode, data)
         }
      }
      // A stored callback also runs for any code; its removal is posted to the dispatcher, so the
      // entry stays in the map until that runs.
      activityCallbacks[requestCode]?.let{
         it(data)
         AppState.dispatcher.post { activityCallbacks.remove(requestCode) }
      }
      super.onActivityResult(requestCode, resultCode, data)
   }
   override fun onBackPressed() = BackHandler.shared.handle(this)
   override fun onConfigurationChanged(newConfig : Configuration) {
      // The home view hears about the change before the activity's own handling.
      getWebView().onConfigurationChanged(newConfig)
      super.onConfigurationChanged(newConfig)
      // The split flags are read from the configuration's text form, since both markers appear
      // there only in split-screen.
      this.inSplitSecondary = newConfig.toString().contains("split-screen-secondary")
      this.inSplitPrimary = !newConfig.toString().contains("split-screen-primary") && !this.inSplitSecondary
      // In multi-window mode the global layout listener keeps the insets current, so nothing more
      // is done here.
      if(this.isInMultiWindowMode){
         return
      }
      // Outside multi-window the insets are recomputed a tenth of a second later, once the new
      // configuration has reached the views.
      after(0.1f) {
         updateWindowInsets()
         DisplayState.notifyAllObservers()
      }
   }
   override fun onDestroy() {
      // Delegates are notified before the shared connection and config are closed. A copy is
      // walked because delegates unregister themselves from this callback.
      getDelegates().toList().forEach { delegate ->
         delegate.onHostDestroyed()
      }
      // After the delegates, the data connection is closed and the config delegate is cleared so
      // it no longer points at this activity.
      AppState.dataProcessor.onDisconnected()
      AppState.config.delegate = null
      MainModule.stop()
      PreferenceStore.flush()
      // Preferences are flushed before the cache directory is cleared and the termination event is
      // recorded.
      CacheCleaner.clear(cacheDir)
      Timer.record(LogTagEvent.Terminated)
      App.setActivity(null)
      // Disabled so no rotation checks are scheduled against a destroyed activity.
      orientationListener?.disable()
      super.onDestroy()
   }
   override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
      this.inSplitSecondary = newConfig.toString().contains("split-screen-secondary")
      this.inSplitPrimary = !newConfig.toString().contains("split-screen-primary") && !this.inSplitSecondary
      // Leaving multi-window restores full-screen insets a tenth of a second later; entering it is
      // left to the layout listener.
      if(!isInMultiWindowMode){
         after(0.1f) {
            updateWindowInsets()
            DisplayState.notifyAllObservers()
         }
      }
      super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
   }
   override fun onNewIntent(intent: Intent) {
      super.onNewIntent(intent)
      handleIntent(intent)
   }
   private fun handleIntent(intent: Intent) {
      val data = intent.data
      // The same noapp=1 rule as onCreate: the link goes to another browser and the process ends.
      if (data?.query?.contains("noapp=1") == true) {
         openInExternalBrowser(data)
         return
      }

      handleIntentUrl(intent)
      val delegates: ArrayList<ActivityCallbacks> = getDelegates()
      // The delegates learn of the intent on the main thread after this call returns, so URL
      // routing above has already started.
      CoroutineScope(Dispatchers.Main).launch {
         for(delegate in delegates) {
            delegate.onHostNewIntent(intent)
         }
      }
   }

   override fun onPause() {
      super.onPause()
      DortatixModule.instance.pause()
      // In-app messages are shown only while the activity is resumed; onResume registers the
      // manager again.
      BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)

   }
   override fun onRequestPermissionsResult(  requestCode: Int,  permissions: Array<String>,  grantResults: IntArray) {

      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      // Each callback runs once and is then removed; a result with no stored callback is only
      // logged.
      val callback = permissionCallbacks[requestCode]
      if (callback != null) {
         callback(grantResults)
         permissionCallbacks.remove(requestCode)
         return
      }
      AppState.logger.info("No callback for permissions request",mapOf("request: " to requestCode.toString()))
   }
   override fun onRestart() {
      AppVisibility.isInBackground = false
      AppState.logger.info("App entered foreground")
      AnrStateReporter.setInBackground(false)
      var delegates = getDelegates()
      // Delegates are resumed in reverse registration order, the same order onStop pauses them.
      for (index in delegates.indices.reversed()) {
         delegates[index].onHostResumed()
      }
      // The foreground flush and event happen only after onStop marked the app as backgrounded.
      if (this.wasInBackground) {
         this.wasInBackground = false
         PreferenceStore.flush()
         Timer.record(LogTagEvent.Foregrounded)
      }
      super.onRestart();
   }
   override fun onResume() {
      super.onResume()
      DortatixModule.instance.resume()
      BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this);

   }
   override fun onStop() {
      AppVisibility.onBackgrounded()
      AppState.logger.info("App entered background")
      AnrStateReporter.setInBackground(true)
      var delegates = getDelegates()
      // Delegates are paused in reverse registration order before preferences are flushed and the
      // background event is recorded.
      for (index in delegates.indices.reversed()) {
         delegates[index].onHostPaused()
      }
      this.wasInBackground = true
      PreferenceStore.flush()
      Timer.record(LogTagEvent.Backgrounded)
      super.onStop();

   }
}
