/*
 * Gives a single view of committed content that does not depend on API level: a content URI, its
 * description and an optional link URI. The outer class holds one implementation in mImpl, chosen
 * when it is built. On API 25 and up it wraps the platform InputContentInfo and passes every call
 * to it. Below that, a plain holder keeps the three values, does nothing on requestPermission and
 * returns null from unwrap. Callers read all data through mImpl.
 */
package R;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;

public final class InputContentInfoCompat {
    public final InputContentInfoImpl mImpl;

    public static final class InputContentInfoApi25 implements InputContentInfoImpl {

        @NonNull
        public final InputContentInfo mObject;

        /**
         * The cast lets callers pass the platform object typed as Object; any other type throws
         * ClassCastException here.
         */
        public InputContentInfoApi25(@NonNull Object obj) {
            this.mObject = (InputContentInfo) obj;
        }

        @Override
        @NonNull
        public final Uri getContentUri() {
            return this.mObject.getContentUri();
        }

        @Override
        @NonNull
        public final ClipDescription getDescription() {
            return this.mObject.getDescription();
        }

        @Override
        public final Uri getLinkUri() {
            return this.mObject.getLinkUri();
        }

        @Override
        public final void requestPermission() {
            // The platform call asks for temporary read access to the content URI.
            this.mObject.requestPermission();
        }

        @Override
        @NonNull
        public final Object unwrap() {
            return this.mObject;
        }

        /**
         * Builds a new platform object from its parts; the outer three-argument constructor uses
         * this on API 25 and up.
         */
        public InputContentInfoApi25(@NonNull Uri uri, @NonNull ClipDescription clipDescription, Uri uri2) {
            this.mObject = new InputContentInfo(uri, clipDescription, uri2);
        }
    }

    public interface InputContentInfoImpl {
        @NonNull
        Uri getContentUri();

        @NonNull
        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object unwrap();
    }

    public static final class InputContentInfoBase implements InputContentInfoImpl {
        @NonNull
        public final Uri mContentUri;
        @NonNull
        public final ClipDescription mDescription;
        public final Uri mLinkUri;

        public InputContentInfoBase(@NonNull Uri contentUri, @NonNull ClipDescription description, Uri linkUri) {
            this.mContentUri = contentUri;
            this.mDescription = description;
            this.mLinkUri = linkUri;
        }

        @Override
        @NonNull
        public final Uri getContentUri() {
            return this.mContentUri;
        }

        /**
         * Does nothing, because without the platform object there is no permission request to
         * make.
         */
        @Override
        public final void requestPermission() {}

        @Override
        public final Uri getLinkUri() {
            return this.mLinkUri;
        }

        @Override
        public final Object unwrap() {
            // Returns null because this holder has no platform object behind it.
            return null;
        }

        @Override
        @NonNull
        public final ClipDescription getDescription() {
            return this.mDescription;
        }
    }

    public InputContentInfoCompat(@NonNull Uri uri, @NonNull ClipDescription clipDescription, Uri uri2) {
        // The implementation is fixed here, and every later getter goes through it.
        if (Build.VERSION.SDK_INT >= 25) {
            this.mImpl = new InputContentInfoApi25(uri, clipDescription, uri2);
        } else {
            this.mImpl = new InputContentInfoBase(uri, clipDescription, uri2);
        }
    }

    /**
     * Does not check the API level; ContentCommitConnection calls it only after checking for API
     * 25 or higher.
     */
    public InputContentInfoCompat(@NonNull InputContentInfoApi25 inputContentInfoApi25) {
        this.mImpl = inputContentInfoApi25;
    }
}
