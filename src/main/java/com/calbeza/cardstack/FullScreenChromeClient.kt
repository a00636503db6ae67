/*
 * onShowCustomView and onHideCustomView work as a pair. Showing attaches the page's view over the
 * activity's decor view, hides the system bars, and saves the previous UI visibility, orientation
 * and callback in fields. Hiding undoes these steps and tells the page the view is gone. File
 * uploads keep their callback in a public companion field, so it outlives this instance. Camera
 * requests go through the app's permission flow and are answered later from its results.
 */
package com.calbeza.cardstack

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.calbeza.sportsbook.AppDelegate
import com.calbeza.sportsbook.PermissionType

/**
 * WebChromeClient that shows fullscreen views requested by web content, asks for the
 * camera permission when a page wants video capture, and opens the media picker when
 * web content requests a file upload.
 */
class FullScreenChromeClient(val context: Context) : WebChromeClient() {

    companion object {
        /** Pending file upload callback set by onShowFileChooser. */
        var pendingFileCallback: ValueCallback<Array<Uri>>? = null

        /**
         * Only the first result decides, and an empty array or a code other than denied or granted
         * leaves the request unanswered.
         */
        private fun onCameraPermissionResult(request: PermissionRequest, grantResults: IntArray) {
            if (grantResults.isNotEmpty()) {
                when (grantResults[0]) {
                    PackageManager.PERMISSION_DENIED -> request.deny()
                    // Grants every resource the page asked for, not only video capture.
                    PackageManager.PERMISSION_GRANTED -> request.grant(request.resources)
                }
            }
        }
    }

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * This default is used when the window or decor view is missing. On API 30 and up it receives
     * the decor view's visibility, and below that it receives the system UI flags.
     */
    private var savedSystemUiVisibility: Int = 4
    /**
     * Stays -1, the unspecified orientation, until the first show.
     */
    private var requestedOrientation: Int = -1

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Without an Activity context, nothing is attached and the callback is not stored.
        val activity = context as? Activity ?: return

        // A second request while a view is showing hides the current one before the new view is
        // shown.
        if (customView != null) {
            onHideCustomView()
        }

        customView = view

        // Hide system bars for fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On this branch the value is not read back, because onHideCustomView shows the bars
            // through the insets controller instead.
            savedSystemUiVisibility = activity.window?.decorView?.visibility ?: 4
            (activity.window?.decorView as FrameLayout).addView(
                customView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            activity.window?.let { WindowCompat.getInsetsController(it, it.decorView).hide(WindowInsetsCompat.Type.systemBars()) }
        } else {
            @Suppress("DEPRECATION")
            savedSystemUiVisibility = activity.window?.decorView?.windowSystemUiVisibility
                ?: 4

            (activity.window?.decorView as FrameLayout).addView(
                customView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            // These immersive flags hide the status and navigation bars and lay content out as if
            // the bars were absent, so the view covers the whole screen.
            @Suppress("DEPRECATION")
            activity.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
            )
        }

        // The orientation is read after the view is attached and kept so that hiding can put it
        // back.
        requestedOrientation = activity.requestedOrientation
        // The callback is stored last, and onHideCustomView calls it once and then clears it.
        customViewCallback = callback
    }

    override fun onHideCustomView() {
        val activity = context as? Activity ?: return

        // Remove the custom view
        (activity.window?.decorView as FrameLayout).removeView(customView)
        // Clearing the field lets the next onShowCustomView skip its own hide step.
        customView = null

        // Restore system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window?.let { WindowCompat.getInsetsController(it, it.decorView).show(WindowInsetsCompat.Type.systemBars()) }
        } else {
            // Below API 30, the flags saved in onShowCustomView are written back.
            @Suppress("DEPRECATION")
            activity.window?.decorView?.systemUiVisibility = savedSystemUiVisibility
        }

        activity.requestedOrientation = requestedOrientation
        // The callback is null when hide runs with no view showing, so the call is then skipped.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A newer upload request replaces the stored callback.
        pendingFileCallback = filePathCallback

        // If the launcher is null, no picker opens, yet true is still returned, so the callback
        // stays pending.
        AppDelegate.activityResultLauncher
            ?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))

        // Returning true tells WebView that the callback will be answered later.
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // On devices with no camera, every permission request is denied at once, whatever it asks
        // for.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            request?.deny()
            return
        }

        if (request != null) {
            val resources = request.resources
            // Requests without video capture are denied.
            if (resources != null && resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                // The request is held until the permission callback delivers the results.
                AppDelegate.requestPermission(context, PermissionType.CAMERA) { results ->
                    onCameraPermissionResult(request, results)
                }
            } else {
                request.deny()
            }
        }
    }
}
