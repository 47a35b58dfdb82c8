package com.meltenia.publiclock.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltenia.publiclock.base.PublicLockApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {

    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * The object as a Gson JSON request body.
     */
    public static RequestBody getBody(Object object) {
        String jsonStr = new Gson().toJson(object);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
    }

    /**
     * True when the device the app is connected to (PublicLockApplication.mDevice, set by
     * BleService on CONNECTED and cleared on disconnect) has this address. mac may lack colons.
     */
    public static boolean checkisConnect(Context context, String mac) {
        PublicLockApplication application = (PublicLockApplication) context.getApplicationContext();
        if (application.mDevice == null || mac == null) {
            return false;
        }
        return application.mDevice.getAddress().equalsIgnoreCase(getRealAddress(mac));
    }

    /**
     * Inserts the colons, e.g. A1B2C3D4E5F6 becomes A1:B2:C3:D4:E5:F6. A mac that already has
     * colons is returned as it is.
     */
    public static String getRealAddress(String mac) {
        if (mac.contains(":")) {
            return mac;
        }
        StringBuilder stringBuilder = new StringBuilder(mac);
        stringBuilder.insert(10, ":");
        stringBuilder.insert(8, ":");
        stringBuilder.insert(6, ":");
        stringBuilder.insert(4, ":");
        stringBuilder.insert(2, ":");
        return stringBuilder.toString();
    }

    /**
     * True when the package is installed.
     */
    public static boolean isSoftwareInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 valid, 1 not a mobile number, 2 length is not 11, 3 empty.
     */
    public static int checkPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return 3;
        }
        if (phone.length() != 11) {
            return 2;
        }
        if (!phone.matches("^1\\d{10}$")) {
            return 1;
        }
        return 0;
    }

    /**
     * Current time. type 0: yyyy-MM-dd HH:mm:ss, type 1: yyyy-MM-dd HH:mm.
     */
    public static String getDateTime(int type) {
        String pattern = type == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Requests the permissions not granted yet, with request code 100.
     */
    public static void checkPermissions(Activity activity, String[] permissions) {
        List<String> needs = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        if (needs.size() > 0) {
            ActivityCompat.requestPermissions(activity, needs.toArray(new String[needs.size()]),
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String getJson(String fileName, Context context) {
        try {
            InputStream is = context.getAssets().open(fileName);
            return new String(readAll(is), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] File2byte(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG named name in dir, creating dir if needed.
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The media-store content uri of an image file, inserting it when it is not there yet.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * 6 to 12 characters of letters and digits, with at least one of each.
     */
    public static boolean realPwd(String pwd) {
        return pwd != null && pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
