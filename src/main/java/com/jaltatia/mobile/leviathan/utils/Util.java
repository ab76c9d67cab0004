/*
 * Provides static, stateless helpers for toasts, password format checks, phone masking, quote
 * trimming, price truncation and guarded logging. It also writes and reads text files in a
 * "yicaxie" folder on external storage. Those storage methods act only when storage is mounted;
 * otherwise they do nothing, return false or return an empty string.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class Util {

    /**
     * Accepts only 6 to 16 ASCII letters or digits: "abc123" passes, while "abc12" (five
     * characters) and "abc-123" fail. A null Pw throws NullPointerException from Pattern.matches.
     */
    public static boolean isValidPassword(String Pw) {
        String strPw = "^[0-9a-zA-Z]{6,16}$"; //6-16位英文和数字的组合
        return Pattern.matches(strPw, Pw);
    }

    public static void showShortToast(Context context, String message){
        // Null or empty messages are skipped here, unlike in the other toast helpers.
        if ( TextUtils.isEmpty(message) ) {
            return;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }

    public static void showShortToast(Context context, int msgId){

        // msgId is a string resource id that Toast resolves to its text.
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message){

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int msgId){

        Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
    }

    // 隐藏手机号中间的数字
    public static String hideMiddlePhone(String phone) {
        // Null becomes empty. A string longer than 7 characters keeps its first 3 characters and
        // everything from index 7, with indices 3 to 6 replaced by four asterisks: "12345678901"
        // becomes "123****8901". Shorter input is returned unchanged.
        phone = checkNullStr(phone);

        int len = phone.length();

        if (len > 7) {
            return phone.substring(0, 3) + "****" + phone.substring(7, len);
        }
        return phone;
    }
    public static String escapeYinHao(String lll) {
        // Strips at most one leading and one trailing double quote, and null becomes empty. A lone
        // quote becomes empty after the first strip, so the trailing check finds nothing more.
        lll = checkNullStr(lll);

        if (lll.startsWith("\"")) {
            lll = lll.substring(1);
        }
        if (lll.endsWith("\"")) {
            lll = lll.substring(0, lll.length() - 1);
        }

        return lll;
    }
    public static String transformToNormalJsonFromStr(String str) {
        // Turns each slash followed by a double quote into a plain quote, so {/"a/":1} becomes
        // {"a":1}. The pattern is a regex, but neither character is special in it.
        return checkNullStr(str).replaceAll("/\"", "\"");
    }

    /**
     * Parse the decimal, deserted the digital after .
     * @param price
     * @return the digital of int.
     */
    public static int escapeDecimalForPrice(String price) {
        // Parses the text as a float and truncates toward zero: "12.99" gives 12 and "-3.7" gives
        // -3. Null or unparseable input logs a warning and returns 0, and values beyond int range
        // clamp to Integer.MAX_VALUE or MIN_VALUE.
        int intPrice = 0;
        float floatPrice = 0;
        try {
            floatPrice = Float.parseFloat(price);
            intPrice = (int) floatPrice;
        } catch (Exception e) {
            Log.w("Util", "escapeDecimalForPrice");
        }
        return intPrice;
    }
    
    /**
     * 打日志
     * @param tag
     * @param msg
     */
    public static void LogI(String tag, String msg) {
        // Logs only when both tag and msg are non-null and non-empty.
        if (!isEmpty(tag) && !isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 将字符串写入到文本文件中
     */
    public static void writeSDFile(String fileName, String write_str) throws IOException {
        // Creates one "yicaxie" directory level under the external storage root when needed and
        // replaces the file's content. getBytes uses the platform default charset, UTF-8 on
        // Android, which matches the UTF-8 decoding in readFile.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdcardDir.getPath() + "/yicaxie");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] bytes = write_str.getBytes();
            fos.write(bytes);
            fos.close();
        }
    }

    /**
     * 判断sd卡上的文件夹是否存在
     */
    public static boolean hasFile(String destFile) {
        // Looks up destFile relative to the external storage root itself, not the "yicaxie" folder
        // used by writeSDFile and readFile. It returns true for files and directories alike.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir =Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir, destFile);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 读取文本文件中的内容
     */
    public static String readFile(String fileName) {
        // Creates the folder and an empty file when they are absent, so a first read returns ""
        // and leaves that empty file behind. The buffer is sized by available() and filled by a
        // single read. Any IOException is swallowed and yields "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File sdcardDir =Environment.getExternalStorageDirectory();
                File dir = new File(sdcardDir.getPath() + "/yicaxie");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileInputStream finStream = new FileInputStream(file);
                byte[] buffer = new byte[finStream.available()];
                finStream.read(buffer);

                String res = EncodingUtils.getString(buffer, "UTF-8");
                finStream.close();
                return res;
            } catch (IOException e) {
            }
        }
        return "";
    }
   
    public static String checkNullStr(String str) {
        // Maps null to the empty string, which lets the string helpers above call methods on their
        // input without a null check.
        return str == null ? "" : str;
    }

}
