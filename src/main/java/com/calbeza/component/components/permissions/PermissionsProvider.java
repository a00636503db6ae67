/*
 * Groups Android runtime permissions into named sets with request codes, checks them against a
 * Context, and asks the user for them. checkPermissions stops at the first permission that is not
 * granted. It puts the whole group's names, its request code and the caller's ResultReceiver into
 * a Bundle, wraps that Bundle in a UIEventMessage_PermissionsRequest of type PERMISSIONS_REQUEST,
 * and returns true. isPermissionsGranted answers the same question for an arbitrary array without
 * building anything. requestPermissions passes the request straight to ActivityCompat for an
 * Activity.
 */
package com.calbeza.component.components.permissions;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.calbeza.component.uiEvents.UIEventMessageType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionsProvider {
    /**
     * Both location entries share 501, so a result carrying this code does not say whether
     * approximate or precise location was asked for.
     */
    @Deprecated
    public static final int LOCATION_REQUEST_CODE = 501;
    @Deprecated
    public static final int STORAGE_REQUEST_CODE = 502;
    @Deprecated
    public static final int CAMERA_REQUEST_CODE = 503;
    private static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    /**
     * Each entry lists the manifest permissions that are requested together and the code that
     * identifies the request's result.
     */
    public enum Permission {
        APPROXIMATE_LOCATION(
                new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                PermissionsProvider.LOCATION_REQUEST_CODE
        ),
        PRECISE_LOCATION(
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                PermissionsProvider.LOCATION_REQUEST_CODE
        ),
        WRITE_EXTERNAL_STORAGE(
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                PermissionsProvider.STORAGE_REQUEST_CODE
        ),
        CAMERA(
                new String[]{android.Manifest.permission.CAMERA},
                PermissionsProvider.CAMERA_REQUEST_CODE
        );

        /**
         * requiresPermissionFromApiLevel set to 0 means no minimum API level is known.
         */
        Permission(String[] permissions, int requestCode, int requiresPermissionFromApiLevel) {
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.requiresPermissionFromApiLevel = requiresPermissionFromApiLevel;
        }

        /**
         * Every listed entry uses this constructor, so their level is 0.
         */
        Permission(String[] permissions, int requestCode) {
            this(permissions, requestCode, 0);
        }

        private final String[] permissions;
        private final int requestCode;
        private final int requiresPermissionFromApiLevel;

        public final String[] get() {
            return this.permissions;
        }

        public final int getRequestCode() {
            return this.requestCode;
        }

        /**
         * Returns true only when a non-zero level is set and the device is at or above it. With
         * level 0 it is false on any device; with level 23 on SDK 30 it would be true, and on SDK
         * 21 false.
         */
        public final boolean requiresPermissionCheck() {
            final int sdkInt = Build.VERSION.SDK_INT;
            final int requiresPermissionFromApiLevel = this.requiresPermissionFromApiLevel;
            return sdkInt >= requiresPermissionFromApiLevel && requiresPermissionFromApiLevel != 0;
        }
    }

    /**
     * Used only for checkSelfPermission; no Activity is needed to check grant status.
     */
    private final Context context;

    public PermissionsProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Returns false when every permission in the group is granted, including an empty group. The
     * ResultReceiver is not null-checked and is stored in the Bundle as given.
     */
    public final boolean checkPermissions(Permission permission, ResultReceiver resultReceiver) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        boolean requestPermissions = false;

        for (String permissionsArray : permission.get()) {
            if (context.checkSelfPermission(permissionsArray) != PackageManager.PERMISSION_GRANTED) {
                final Bundle intent = new Bundle();
                // The full group is stored, not only the missing permission; for PRECISE_LOCATION
                // with only coarse granted, both fine and coarse names go into the Bundle.
                intent.putStringArray(UIEventMessage_PermissionsRequest.PERMISSIONS_REQUEST_ARRAY_KEY, permission.get());
                intent.putInt(UIEventMessage_PermissionsRequest.PERMISSIONS_REQUEST_CODE_KEY, permission.getRequestCode());
                intent.putParcelable(UIEventMessage_PermissionsRequest.PERMISSIONS_RESULT_RECEIVER_KEY, resultReceiver);
                new UIEventMessage_PermissionsRequest<>(UIEventMessageType.PERMISSIONS_REQUEST, intent);
                requestPermissions = true;
                // One missing permission is enough to build the request, so the remaining ones are
                // not checked.
                break;
            }
        }
        return requestPermissions;
    }

    /**
     * Every entry must be granted for true; an empty array yields true, and the loop stops at the
     * first denial.
     */
    public final boolean isPermissionsGranted(String[] permissionsArray) {
        Intrinsics.checkNotNullParameter(permissionsArray, "permissionsArray");
        boolean isPermissionsGranted = true;

        for (String permission : permissionsArray) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                break;
            }
        }
        return isPermissionsGranted;
    }

    /**
     * The system delivers the outcome to the Activity's onRequestPermissionsResult under
     * requestCode. The receiver is returned unchanged and is neither invoked nor checked here.
     */
    public final ResultReceiver requestPermissions(
            Activity activityContext,
            String[] permissionsArray,
            int requestCode,
            ResultReceiver resultReceiver
    ) {
        Intrinsics.checkNotNullParameter(activityContext, "activityContext");
        Intrinsics.checkNotNullParameter(permissionsArray, "permissionsArray");
        androidx.core.app.ActivityCompat.requestPermissions(activityContext, permissionsArray, requestCode);
        return resultReceiver;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
