/*
 * Holds shared constants for the doctor messaging screens, such as intent extra keys, request and
 * result codes, and item and creator type strings. It also provides static helpers for the app
 * version, loading a gallery image at reduced size, SD card state, and number and date formatting.
 * showLocalAlbum resolves a picked image to a file path, reads only its bounds, then decodes it
 * scaled through getSampleSize. The result is left in the shared mBitmap field. The date helpers
 * build a new SimpleDateFormat on each call, so they use the device's default locale.
 */
package com.rendatia.expertclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这里用来存放ImDoctor常用的静态变量
 *
 */
public class ImDoctorUtil {

    public static final String IMPT_VOICE_FILEEND = ".amr";

    /**
     * Evaluated once when the class loads, so the path reflects the external storage directory at
     * that moment; it ends with a slash, ready for a file name to be appended.
     */
    public static final String IMPT_VOICE_PATH = Environment
            .getExternalStorageDirectory().toString() + "/bh/tmp/";// 录音文件的储存路径

    /**
     * Shared by every caller; each showLocalAlbum call overwrites it with its newest result.
     */
    public static Bitmap mBitmap = null;

    public static final String createUtype_doctor = "doctor";// 问答里的创建者类型,用于区分病人或医生
    public static final String createUtype_patient = "patient";

    // 下面四种类型表明了在答案模块里,每个item的类型.
    public static final String newsType_image = "image";
    public static final String newsType_voice = "voice";
    public static final String newsType_text = "text";
    public static final String newsType_template = "template";// 模板类型

    public static String ASK_STATUS_ANSWER = "0";// 问题可以回答
    public static String ASK_STATUS_ANSWERING = "1";// 问题正在回答
    public static String ASK_STATUS_MYANSWER = "2";// 问题是我自己正在回答的

    public static final String IMPT_DOCTOR_ASSESSCOUNT = ".IMPT_DOCTOR_ASSESSCOUNT";

    public static final String IM_DOCTOR_INTRODUCTION = "IM_DOCTOR_INTRODUCTION";
    public static final String USERPHONENUM = "USERPHONENUM";
    public static String KEYWORDS = "KEYWORDS";
    public static final String ANSWERSTATUS = "ANSWERSTATUS";
    public static final String CONSULTID = "CONSULTID";

    public static final int REQUESTCODE_FINISH_PHONE = 200;// 结束电话咨询
    public static final int REQUESTCODE_FINISH_PICMEG = 300;// 结束图文会话
    public static final int REQUESTCODE_FINISH_INFO = 400;// 修改个人资料
    public static final int RESULTCODE_FINISH_OK = 64;// 电话咨询的刷新操作
    public static final String IM_DOCTORID = "IM_DOCTORID";// 电话咨询时，传输数据
    public static final String IM_ASSESS = "IM_ASSESS";
    public static final String IM_ASKTOLIST = "IM_ASKTOLIST";// 判断是否为待回复列表的标识变量。
    public static final String IM_QUESTION_TYPE = "IM_QUESTION_TYPE";// 问题类型
    public static final String IM_QUESTION_TYPE_FREE = "IM_QUESTION_TYPE_FREE";
    public static final String IM_QUESTION_TYPE_PAY = "IM_QUESTION_TYPE_PAy";

    public static String LISTTYPE_KEY = "ListType";//我的咨询页传输使用
    public static String TYPE_KEY_IMAGETEXT = "imagetext";//图文咨询key
    public static String TYPE_KEY_PHONE = "phone";//电话咨询key

    public static String TYPE_KEY_ASSESS = "assess";//图文待医生回复key

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersion(Context context) {
        // Looks up this app's own package and returns its versionName; on NameNotFoundException
        // the trace is printed and null is returned, so callers must handle null.
        PackageManager manager = context.getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 按70,70计算采样率加载相册图片
     *
     * @param mIntent
     * @param context
     * @return
     */
    public static Bitmap showLocalAlbum(Intent mIntent, Context context) {
        // Expects an Intent whose data URI is a MediaStore image, as returned by a gallery pick;
        // the DATA column of the first row gives the file path on disk.
        Uri selectedImage = mIntent.getData();
        /** 根据URI查询到相对路径 */
        Cursor cursor = context.getContentResolver().query(selectedImage, null,
                null, null, null);
        cursor.moveToFirst();
        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        int outWidth = 0;
        int outHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // First pass decodes bounds only: decodeFile returns null and just fills outWidth and
        // outHeight, so mBitmap is briefly null here.
        options.inJustDecodeBounds = true;
        mBitmap = BitmapFactory.decodeFile(imgPath, options);
        outWidth = options.outWidth;
        outHeight = options.outHeight;

        // Example: a 500×300 image against 70×70 gives 500/70 = 7 and 300/70 = 4 with integer
        // division, so inSampleSize becomes 7.
        double scale = getSampleSize(outWidth, outHeight, 70, 70);
        int value = (int) scale;
        options.inJustDecodeBounds = false;
        options.inSampleSize = value;
        mBitmap = BitmapFactory.decodeFile(imgPath, options);
        return mBitmap;
    }

    /**
     * Stays 1 when the image already fits both required sides; otherwise the larger per-axis ratio
     * wins. Because the ratios are integer quotients, a 100×60 image against 70×70 gives 100/70 =
     * 1, so it still loads at full size.
     */
    public static double getSampleSize(int outWidth, int outHeight,
                                       int reqWidth, int reqHeight) {
        double size = 1;
        if (outWidth > reqWidth || outHeight > reqHeight) {
            // 整数相除
            double xScale = outWidth / reqWidth;
            double yScale = outHeight / reqHeight;
            size = Math.max(xScale, yScale);
        }
        return size;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 去掉小数点后无意义的0
     * 例如: 08.00 --> 08 ; 08.20 --> 08.2; 08.05 --> 08.05 ; 08.09 --> 08.09; 10.02 --> 10.02
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {

        // Only strings with a dot after the first character are trimmed, so whole numbers such as
        // 100 keep their zeros and a string starting with a dot is returned unchanged.
        if (s.indexOf(".") > 0) {

            // Removes the run of trailing zeros, then a dot left bare at the end: 08.00 becomes
            // 08. and then 08, while 08.20 becomes 08.2.
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    public static String strTodate(String str) {
        // Parses a compact year-month-day string and reformats it as the full weekday name, then
        // month and day with the 月 and 日 markers and two trailing spaces; a parse failure returns
        // the empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdFormatPhoneTime = new SimpleDateFormat(
                "EEEE MM月dd日  ");
        String time = "";
        try {
            Date date = sdf.parse(str);
            time = sdFormatPhoneTime.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取当前日期和时间
     */
    public static String getCurDateTime() {
        // The text has no spaces or colons and ends with three millisecond digits, so calls a
        // millisecond apart give different strings.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss_SSS");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
}
