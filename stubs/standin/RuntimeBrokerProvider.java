package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the OpenXR runtime's broker, a provider that the runtime app brings to a device:
 * a query on content://com.qualcomm.qti.openxrruntime_broker/runtime answers one row whose
 * package_name column holds the runtime package that this provider was given. It writes nothing.
 */
public class RuntimeBrokerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.qualcomm.qti.openxrruntime_broker";
    private static final String RUNTIME_PATH = "runtime";
    private static final String PACKAGE_NAME = "package_name";

    private final String runtimePackage;

    public RuntimeBrokerProvider(String runtimePackage) {
        this.runtimePackage = runtimePackage;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Any other path answers null, as a provider does for a URI that it does not serve.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!RUNTIME_PATH.equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {PACKAGE_NAME});
        cursor.addRow(new Object[] {runtimePackage});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
