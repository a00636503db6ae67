/*
 * Routes web navigation and handles file downloads for an app web view. URLs containing an
 * external prefix are launched as browsable intents, with a store-page fallback when an intent URI
 * names a package. Otherwise a one-shot return handler and a completion-notification rule are
 * checked before the base view's rules apply. Matching downloads are queued with DownloadManager,
 * and a receiver renders every PDF page into one tall image. That image is shown in a new zoomable
 * child web view. The reporting client is registered with the gate in onCreateChildren and removed
 * again in destroy.
 */
package com.calbeza.cardstack

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import androidx.core.content.ContextCompat
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.ScrollControlWebView
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.UrlFilter
import java.io.ByteArrayOutputStream

/**
 * Implements UrlFilter as well as BaseWebView, so the same instance serves as URL filter and as
 * its own create-window delegate.
 */
internal open class NavigatableWebView(context: Context) : BaseWebView(context), UrlFilter {
    private val webChromeClient: FullScreenChromeClient = FullScreenChromeClient(context)

    /**
     * This handler is consulted before any other routing in both shouldOverrideUrl and
     * shouldBlockUrl, and it is cleared once it reports a launch.
     */
    internal var navBrowserReturnHandler: ExternalUrlLauncher? = null

    /**
     * Backs the user-agent overrides below; the base view reads it through getCustomUserAgent.
     */
    private var customAgent: String = ""

    override fun getCustomUserAgent() = customAgent

    override fun setCustomUserAgent(value: String) { customAgent = value }

    // Both supertypes provide height; the base view's value is used.
    override var height: Float
        get() = super<BaseWebView>.height
        set(value) {
            super<BaseWebView>.height = value
        }

    /**
     * The reporting client is installed and added as a delegate for both logging keys before super
     * runs. Destroy casts the client back to remove that same instance, so replacing the client
     * elsewhere would make that cast throw.
     */
    final override fun onCreateChildren() {
        setWebviewClient(ReportingWebViewClient(this))
        AppState.gate?.addDelegate(ConfigKey.WebviewHttpLogging, getWebviewClient() as ReportingWebViewClient)
        AppState.gate?.addDelegate(ConfigKey.WebviewLoadLogging, getWebviewClient() as ReportingWebViewClient)
        // Downloads first reach ApkDownloadListener, which is constructed with the PDF listener.
        getWebview().setDownloadListener(ApkDownloadListener(context, this, PDFDownloadListener(context, this)))
        getWebview().webChromeClient = webChromeClient
        setWebViewCreateWindowDelegate(this)
        super.onCreateChildren()
    }

    final override fun shouldOverrideUrl(
        urlString: String,
        isMainFrame: Boolean
    ): Boolean {

        // A prefix may match anywhere in the URL, not only at its start. Any URL that matches is
        // consumed here.
        externalUrlPrefixes.forEach {
            if (urlString.contains(it)) {
                val intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME)
                try {
                    context.startActivity(intent.apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Only an app that takes browser links may open it, as a browser does.
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector leaves resolution to the action, data
                        // and categories, so the URI itself cannot target a specific component.
                        component = null
                        selector = null
                    })
                }
                catch (e: ActivityNotFoundException) {
                    if (urlString.contains("package=")) {
                        val packageString = urlString.split("package=")[1].split(";")[0]
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageString")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                        )
                    } else {
                        AppState.logger.error("Failed to open custom domain or load appstore link - package name not in URL string. URL string: ", mapOf("urlString" to "$urlString"))
                    }
                }
                return true
            }
        }

        // The return handler gets the URL first and is dropped once it has handled one.
        navBrowserReturnHandler?.let { handler ->
            if (handler.launchExternal(context, urlString)) {
                navBrowserReturnHandler = null
                return true
            }
        }

        // A successful completehopper notification is handed to navigation instead of being loaded here.
        if (urlString.contains("state=True") && urlString.split("?")[0].contains("members/services/notifications/completehopper")) {
            // The path is matched only in the text before the first "?", while "state=True" may
            // appear anywhere, including the query.
            NavigationManager.navigate(urlString)
            return true
        }

        // Anything not handled above falls through to the base view's override rules.
        return super.shouldOverrideUrl(urlString, isMainFrame)
    }

    /**
     * A URL is blocked only when the return handler launches it, and the handler is cleared in
     * that case, as in shouldOverrideUrl.
     */
    final override fun shouldBlockUrl(url: String): Boolean {
        navBrowserReturnHandler?.let { handler ->
            if (handler.launchExternal(context, url)) {
                navBrowserReturnHandler = null
                return true
            }
        }
        super<UrlFilter>.shouldBlockUrl(url)
        return false
    }

    /**
     * Removes the same client instance that onCreateChildren registered, before the base teardown
     * runs.
     */
    final override fun destroy() {
        AppState.gate?.removeDelegate(ConfigKey.WebviewHttpLogging, getWebviewClient() as ReportingWebViewClient)
        AppState.gate?.removeDelegate(ConfigKey.WebviewLoadLogging, getWebviewClient() as ReportingWebViewClient)
        super.destroy()
    }

    /**
     * Acts only on URLs containing "statement" or "taxformapi"; this listener ignores any other
     * download.
     */
    class PDFDownloadListener(
        val context: Context,
        val webview: BaseWebView
    ) : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {

            if (url != null && (url.contains("statement") || url.contains("taxformapi"))) {
                // Every matching download uses the same fixed file name in the public Downloads
                // directory.
                val request = DownloadManager.Request(Uri.parse(url)).apply {
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ExamplecoActivityStatement.pdf")
                    addRequestHeader("cookie", CookieManager.getInstance().getCookie("localhost"))
                    setMimeType(mimetype)
                    setAllowedOverRoaming(true)
                    setAllowedOverMetered(true)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                }
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val downloadID = downloadManager.enqueue(request)

                // Android 14 (API 34) and later require an explicit export flag for receivers
                // registered at runtime, so those releases go through ContextCompat.
                if (Build.VERSION.SDK_INT > 33) {
                    ContextCompat.registerReceiver(
                        context,
                        PDFDownloadComplete(downloadManager, downloadID, webview),
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        ContextCompat.RECEIVER_EXPORTED
                    )
                } else {
                    context.registerReceiver(
                        PDFDownloadComplete(downloadManager, downloadID, webview),
                        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    )
                }
            }
        }

        class PDFDownloadComplete(
            private val downloadManager: DownloadManager,
            private val downloadID: Long,
            private val webview: BaseWebView
        ) : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                // A null intent, or broadcasts for other downloads, return early; a missing extra
                // defaults to -1.
                if (intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadID) return
                // Unregisters on the first matching broadcast, so each receiver handles a single
                // download.
                context?.unregisterReceiver(this)
                val file = downloadManager.openDownloadedFile(downloadID)
                val pdfRender = PdfRenderer(file)

                // All pages are stacked in one bitmap whose height is one scaled view height per
                // page; a 1080x1920 view with 3 pages gives a 1080x5760 bitmap.
                val bitmap = Bitmap.createBitmap(
                    ScaledViewGroup.scaleByLayout(webview.width).toInt(),
                    (ScaledViewGroup.scaleByLayout(webview.height) * pdfRender.pageCount).toInt(),
                    Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(bitmap)

                for (i in 0..<pdfRender.pageCount) {
                    val drawBitmap = Bitmap.createBitmap(
                        ScaledViewGroup.scaleByLayout(webview.width).toInt(),
                        ScaledViewGroup.scaleByLayout(webview.height).toInt(),
                        Bitmap.Config.ARGB_8888)
                    val page = pdfRender.openPage(i)
                    // With no clip or transform, each page is scaled to fill the view-sized
                    // bitmap.
                    page.render(drawBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // Page i is drawn i view heights down, so page 2 of a 1920-high view starts at
                    // y=3840.
                    canvas.drawBitmap(drawBitmap, 0f, ScaledViewGroup.scaleByLayout(webview.height) * i, null)
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next openPage call.
                    page.close()
                }

                pdfRender.close()

                val outStream =  ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, outStream)
                val b64 = android.util.Base64.encodeToString(outStream.toByteArray(), android.util.Base64.DEFAULT)
                // A null context ends the method here, after the rendering work has already been
                // done.
                val pdfView = ScrollControlWebView(context ?: return)
                pdfView.settings.setSupportZoom(true)
                pdfView.settings.setBuiltInZoomControls(true)
                pdfView.settings.setDisplayZoomControls(false)
                pdfView.layout(0, 0, ScaledViewGroup.scaleByLayout(webview.width).toInt(), ScaledViewGroup.scaleByLayout(webview.height).toInt())
                // The new view is attached to the host before the inner web view's own child views
                // are cleared.
                webview.addView(pdfView)
                webview.getWebview().removeAllViews()
                // The max-width uses the unscaled host width, while the bitmap was sized from the
                // scaled width.
                pdfView.loadData("<head><title>exampleco</title></head><img style=\"max-width:${webview.width}px;\" src=\"data:image/jpeg;base64,${java.net.URLEncoder.encode(b64,"UTF-8")}\" />", "text/html;", null)
            }
        }
    }

    companion object {
        /**
         * shouldOverrideUrl tests these with contains, in list order.
         */
        private val externalUrlPrefixes = listOf(
            "bankid:///",
            "intent:"
        )
    }
}
