/*
 * Finds the installed XR runtime package and checks its install state, its camera permission and
 * its overlay permission, then shows prompts that send the user to the runtime or to system
 * settings. GetFoundPackageName asks a content provider once for the runtime's package name and
 * caches it in a static field, with a default name as fallback. CheckPackage looks that name up
 * with its permission lists and falls back to a legacy id, and every permission check and prompt
 * builds on its result. Each prompt method first stores the calling activity in a static field,
 * which showAlertDialog reads, and static flags allow only one dialog of each kind on screen at a
 * time.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class RuntimeChecker {
    private static final String AUTHORITY = "com.qualcomm.qti.openxrruntime_broker";
    private static final String PROJECTION_PACKAGE_NAME = "package_name";
    private static final String RUNTIME_PATH = "runtime";

    /**
     * Legacy runtime id, tried by CheckPackage and Check whenever the preferred package is not
     * installed.
     */
    private static String _oldPackageID = "com.qualcomm.qti.openxrruntime";
    /**
     * Default runtime id, cached as the found name when the provider can't be read, and probed
     * directly by Check.
     */
    private static String _packageID = "com.qualcomm.qti.spaces.services";
    /**
     * Null until the first GetFoundPackageName call and never null afterwards, because the
     * fallback is cached too.
     */
    private static String _foundPackageID;

    /**
     * Last activity passed to a prompt method; showAlertDialog builds on it and reads its
     * night-mode setting, so it must be set before any dialog is shown.
     */
    private static Activity _callingActivity;

    /**
     * Each of the three flags is true while its dialog is on screen. The prompt method sets it
     * after showing the dialog and either button clears it.
     */
    private static boolean _isCameraPermissionsAlert;
    private static boolean _isDisplayingOverlayAlert;
    private static boolean _isOrcAlert;

    /**
     * Reports whether the runtime is installed and shows no UI when it is missing.
     */
    public static boolean CheckInstalled(Activity activity, Context context) {
        return Check(activity, context,null);
    }

    private static boolean Check(Activity activity, Context context, DialogOptions dialogOptions) {
        // GetFoundPackageName never returns null, so the runtime counts as found only when the
        // package that it names, or the legacy one, is installed.
        if (CheckPackage(activity) != null) {
            return true;
        } else {
            // Check the current package id first, then the legacy one
            try {
                // This probe uses _packageID itself, so it can still succeed when the provider
                // named a different package that is not installed.
                context
                        .getPackageManager()
                        .getPackageInfo(_packageID, 0);
                return true;

            } catch (
                    PackageManager.NameNotFoundException e) {
                try {
                    context
                            .getPackageManager()
                            .getPackageInfo(_oldPackageID, 0);
                    return true;

                } catch (
                        PackageManager.NameNotFoundException f) {
                    // show() does not block, so false is returned while the dialog is still open.
                    // The dialog can't be cancelled, and its one button finishes the activity.
                    if (dialogOptions != null) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                                .setTitle(dialogOptions.Title)
                                .setMessage(dialogOptions.Message)
                                .setCancelable(false)
                                .setNegativeButton(dialogOptions.QuitButtonTitle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                    }
                                });

                        dialog.show();
                    }

                    return false;
                }
            }
        }
    }

    /**
     * Same check as CheckInstalled, but shows the quit dialog when neither package id is
     * installed.
     */
    public static boolean CheckInstalledWithDialog(Activity activity, Context context, DialogOptions dialogOptions) {
        return Check(activity, context,dialogOptions);
    }

    /**
     * Only the runtime package's grants are read, never the caller's, and the result is false when
     * the runtime is missing or requests nothing.
     */
    public static boolean CheckCameraPermissions(Activity activity) {
        boolean hasCameraPermissions = false;
        PackageInfo packageInfo = CheckPackage(activity);
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String permission : packageInfo.requestedPermissions) {
                if (permission.contains(android.Manifest.permission.CAMERA)) {
                    // requestedPermissionsFlags runs parallel to requestedPermissions, so indexOf
                    // turns the matched name back into the index of its flag word.
                    int permissionBits = packageInfo.requestedPermissionsFlags[Arrays.asList(packageInfo.requestedPermissions).indexOf(permission)];
                    if ((permissionBits & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                        hasCameraPermissions = true;
                    }
                    // Only the first requested permission whose name contains the camera
                    // permission decides the result, granted or not.
                    break;
                }
            }
        }

        return hasCameraPermissions;
    }

    /**
     * Returns true only if the runtime requests SYSTEM_ALERT_WINDOW and the app-op mode for the
     * runtime's uid and package is MODE_ALLOWED. A default or ignored mode yields false.
     */
    public static boolean CheckOverlayPermissions(Activity activity) {
        PackageInfo packageInfo = CheckPackage(activity);
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            Log.v("RuntimeChecker", "Checking permissions for the OpenXR runtime (package: " + packageInfo.packageName + ")");
            for (String permission : packageInfo.requestedPermissions) {
                if (permission.equals((Manifest.permission.SYSTEM_ALERT_WINDOW))) {
                    // Overlay access is recorded as an app op rather than in the
                    // requested-permission flags, so the op mode is queried here.
                    AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                    if ((appOpsManager.unsafeCheckOpNoThrow(
                            "android:system_alert_window", packageInfo.applicationInfo.uid,
                            packageInfo.packageName)) == AppOpsManager.MODE_ALLOWED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * GET_PERMISSIONS fills requestedPermissions and its flags, which the callers need. Returns
     * null when neither the found package nor the legacy one can be read.
     */
    public static PackageInfo CheckPackage(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(GetFoundPackageName(activity), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to the legacy runtime package id
            try {
                return activity.getPackageManager().getPackageInfo(_oldPackageID, PackageManager.GET_PERMISSIONS);
            } catch (Exception f) {
                f.printStackTrace();
            }
        }

        return null;
    }

    private static String GetFoundPackageName(Context context) {
        // The provider is queried at most once while the class stays loaded. Later calls return
        // the cached name even if the runtime changes.
        if (_foundPackageID == null) {
            try {
                final Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(AUTHORITY).path(RUNTIME_PATH).build();

                final String[] projection = {PROJECTION_PACKAGE_NAME};

                try (Cursor cursor =
                             context.getContentResolver().query(uri, projection, null, null, null)) {
                    if (cursor != null) {
                        // On an empty cursor moveToFirst returns false and getString throws. The
                        // outer catch handles that, and the default name is then used.
                        cursor.moveToFirst();
                        final int packageNameColumnIndex = cursor.getColumnIndexOrThrow(PROJECTION_PACKAGE_NAME);
                        _foundPackageID = cursor.getString(packageNameColumnIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (_foundPackageID == null) {
                Log.d("RuntimeChecker", "Problem discovering package_name dynamically, reverting to default name");

                _foundPackageID = _packageID;
            }
        }
        return _foundPackageID;
    }

    /**
     * Returns true whether it shows the dialog or one is already open. It returns false, with no
     * dialog, only when the runtime or its permission list is missing. It never checks the current
     * grant, so CheckCameraPermissions is what tells callers whether to prompt.
     */
    public static boolean RequestCameraPermissions(final Activity activity, SimpleDialogOptions dialogOptions) {
        if (_isCameraPermissionsAlert)
            return true;

        _callingActivity = activity;

        PackageInfo info = CheckPackage(activity);
        if (info != null && info.requestedPermissions != null) {
            // Missing options are replaced with built-in English text. Individual null fields in
            // supplied options are left as they are, and showAlertDialog then omits the matching
            // button.
            if (dialogOptions == null) {
                Log.i("RuntimeChecker", "No dialog options provided - using some sensible defaults.");
                dialogOptions = new SimpleDialogOptions();
                dialogOptions.Title = "OpenXR Runtime permissions";
                dialogOptions.Message = "Camera permissions for the OpenXR runtime are not granted. Some features might not work. Would you like to grant the camera permissions now? If you select yes, this application will close and you will need to re-start it.";
                dialogOptions.PositiveButtonText = "Yes";
                dialogOptions.NegativeButtonText = "Not Now";
            }

            // The dialog is shown as non-cancelable so that only the two buttons can close it.
            // Back or an outside tap would leave the flag set, and later calls would return true
            // without showing anything.
            showAlertDialog(dialogOptions.Title, dialogOptions.Message, dialogOptions.PositiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final PackageManager pm = activity.getPackageManager();
                    // If the runtime has no launcher activity, the dialog just closes and the
                    // calling activity keeps running.
                    Intent launchIntent = pm.getLaunchIntentForPackage(info.packageName);
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                        activity.finish();
                    }
                    _isCameraPermissionsAlert = false;
                }
            }, dialogOptions.NegativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _isCameraPermissionsAlert = false;
                }
            }, false);

            _isCameraPermissionsAlert = true;

            return true;
        }

        return false;
    }

    /**
     * Follows the same flow and return rules as RequestCameraPermissions, but the positive button
     * opens the system overlay-permission screen instead of the runtime.
     */
    public static boolean RequestOverlayPermissions(final Activity activity, SimpleDialogOptions dialogOptions) {
        if (_isDisplayingOverlayAlert)
            return true;

        _callingActivity = activity;

        PackageInfo info = CheckPackage(activity);
        if (info != null && info.requestedPermissions != null) {
            if (dialogOptions == null) {
                Log.i("RuntimeChecker", "No dialog options provided - using some sensible defaults.");
                dialogOptions = new SimpleDialogOptions();
                dialogOptions.Title = "OpenXR Runtime permissions";
                dialogOptions.Message = "The 'Display over other apps' permission is required for the OpenXR runtime to render XR content. Select 'Configure' to grant this permission manually by selecting 'Snapdragon Spaces' from the list shown.";
                dialogOptions.PositiveButtonText = "Configure";
                dialogOptions.NegativeButtonText = "Not Now";
            }

            showAlertDialog(dialogOptions.Title, dialogOptions.Message, dialogOptions.PositiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package: URI limits the settings screen to the runtime package, and the
                    // calling activity is finished right after it is launched.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + info.packageName));

                    activity.startActivityForResult(intent, 0);
                    activity.finish();

                    _isDisplayingOverlayAlert = false;
                }
            }, dialogOptions.NegativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _isDisplayingOverlayAlert = false;
                }
            }, false);

            _isDisplayingOverlayAlert = true;

            return true;
        }

        return false;
    }

    /**
     * dialogOptions must not be null because no defaults are built here. The positive button only
     * closes the dialog, while the negative one finishes the activity.
     */
    public static boolean ShowOlderRuntimeDialog(final Activity activity, final SimpleDialogOptions dialogOptions) {
        if (_isOrcAlert)
            return true;

        _callingActivity = activity;

        PackageInfo info = CheckPackage(activity);
        // Like the other prompts, it shows nothing and returns false unless the runtime package is
        // found with a permission list.
        if (info != null && info.requestedPermissions != null) {
            showAlertDialog(dialogOptions.Title, dialogOptions.Message, dialogOptions.PositiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    _isOrcAlert = false;
                }
            }, dialogOptions.NegativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();

                    _isOrcAlert = false;
                }
            }, false);

            _isOrcAlert = true;

            return true;
        }

        return false;
    }

    /**
     * Convenience overload that makes the dialog cancelable.
     */
    private static void showAlertDialog(String title, String message, String positiveButton, DialogInterface.OnClickListener positiveCallback, String negativeButton, DialogInterface.OnClickListener negativeCallback) {
        showAlertDialog(title, message, positiveButton, positiveCallback, negativeButton, negativeCallback, true);
    }

    /**
     * _callingActivity must already be set, since the builder and the theme choice both use it.
     */
    private static void showAlertDialog(String title, String message, String positiveButton, DialogInterface.OnClickListener positiveCallback, String negativeButton, DialogInterface.OnClickListener negativeCallback, boolean isCancelable) {
        int theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;

        // Picks the device-default dark theme when the calling activity's configuration reports
        // night mode, and the light theme otherwise.
        boolean isDarkMode = (_callingActivity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (isDarkMode) {
            theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(_callingActivity, theme).setTitle(title).setMessage(message);
        // A button is added only when both its label and its callback are non-null. With none, the
        // dialog has no buttons.
        if (positiveButton != null && positiveCallback != null) {
            dialog.setPositiveButton(positiveButton, positiveCallback);
        }
        if (negativeButton != null && negativeCallback != null) {
            dialog.setNegativeButton(negativeButton, negativeCallback);
        }
        dialog.setCancelable(isCancelable);
        dialog.show();
    }
}
